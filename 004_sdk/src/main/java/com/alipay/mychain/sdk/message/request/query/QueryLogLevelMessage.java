/*
 * Admin request of the log-level type. It adds no fields and uses the base request's encoding and
 * JSON.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

public class QueryLogLevelMessage extends AbstractQueryRequest {


    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL;
    }


    @Override
    public String toString() {
        return "QueryLogLevelMessage{}";
    }
}
