/*
 * Query request for the latest block header. It carries no parameters, and encode delegates
 * straight to the base class's no-argument encoding without adding any request-specific fields.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

/**
 * 查询最新区块头消息
 */
public class QueryLastBlockHeaderMessage extends AbstractQueryRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_LAST_BLOCK_HEADER;
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }

    @Override
    public String toString() {
        return "QueryLastBlockHeaderMessage{}";
    }
}
