package com.alipay.mychain.sdk.message.query;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;

/**
 * Client heartbeat (998); carries no fields beyond the base request. Answered by
 * QueryHeartBeatResponse.
 */
public class QueryHeartBeatRequest extends Request {

    public QueryHeartBeatRequest() {
        // The message type alone marks a heartbeat; there is no payload.
        super(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT);
    }
}
