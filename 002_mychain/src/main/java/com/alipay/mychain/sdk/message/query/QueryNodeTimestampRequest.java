package com.alipay.mychain.sdk.message.query;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;

/**
 * Asks the node for its clock; carries no fields beyond the base request. Answered by
 * QueryNodeTimestampResponse.
 */
public class QueryNodeTimestampRequest extends Request {

    public QueryNodeTimestampRequest() {
        // No payload; the message type alone asks for the clock.
        super(MessageType.MSG_TYPE_QUERY_REQ_TS);
    }
}
