/*
 * Query request for the node's timestamp with no parameters. encode returns the base class's
 * no-argument encoding unchanged, and toString gives a fixed label.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

/**
 * 查询节点时间戳
 */
public class QueryNodeTimestampMessage extends AbstractQueryRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_TS;
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }

    @Override
    public String toString() {
        return "QueryNodeTimestampMessage{}";
    }
}
