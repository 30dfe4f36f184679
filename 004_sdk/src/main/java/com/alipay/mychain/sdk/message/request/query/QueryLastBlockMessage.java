/*
 * Query request for the latest block with no parameters. encode delegates to the base class's
 * no-argument form, and toString wraps the base class's own text.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

/**
 * 查询最新区块消息
 */
public class QueryLastBlockMessage extends AbstractQueryRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_LAST_BLOCK;
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }

    @Override
    public String toString() {
        return "QueryLastBlockMessage{" +
                "super=" + super.toString() +
                '}';
    }
}
