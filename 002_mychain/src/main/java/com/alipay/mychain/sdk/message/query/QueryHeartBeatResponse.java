package com.alipay.mychain.sdk.message.query;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;

/**
 * Reply to the client heartbeat (999); the base response alone.
 */
public class QueryHeartBeatResponse extends Response {

    public QueryHeartBeatResponse() {
        // Only the message type is set; no payload.
        super(MessageType.MSG_TYPE_RESP_CLIENT_HEARTBEAT);
    }
}
