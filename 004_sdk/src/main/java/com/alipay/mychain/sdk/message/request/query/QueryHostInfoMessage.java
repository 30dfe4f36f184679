/*
 * Query request for the node's host information with no payload. encode forwards to the base
 * class's no-argument encoding, so no request-specific fields are added.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

/**
 * 查询节点的主机信息
 */
public class QueryHostInfoMessage extends AbstractQueryRequest {


    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_HOST_INFO;
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }

    @Override
    public String toString() {
        return "QueryHostInfoMessage{}";
    }
}
