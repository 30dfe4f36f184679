package com.alipay.mychain.sdk.message.status;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;

/**
 * Health check of one node (202); carries no fields beyond the base request. Answered by
 * QueryHostStatusResponse.
 */
public class QueryHostStatusRequest extends Request {

    public QueryHostStatusRequest() {
        // No payload; the message type alone asks for host status.
        super(MessageType.MSG_TYPE_STATUS_REQ_HOST);
    }
}
