/*
 * Builds the full-block query on both paths from either a hash or a number. Whichever constructor
 * runs sets one field, and the other keeps its default. encode sends the number and then the hash
 * after the AbstractQueryRequest header, and toJson sends both under "block_number" and "hash".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.LinkedList;

/**
 * Asks for a block by hash or by number: [blockNumber, hash]. The field not given is 0 or 32 zero
 * bytes, so the node picks by "hash is not zero".
 */
public class QueryBlockMessage extends AbstractQueryRequest {

    private Identity hash = new Identity();

    private long blockNumber = 0;

    /**
     * The hash is stored unchecked; a null here makes encode and toJson throw a
     * NullPointerException.
     */
    public QueryBlockMessage(Identity hash) {
        this.hash = hash;
    }

    /**
     * A number below 0 throws SDK_INVALID_PARAMETER through throwInvalidParameters, so the object
     * is never built with it.
     */
    public QueryBlockMessage(long blockNumber) {
        if (blockNumber < 0) {
            throwInvalidParameters("blockNumber should not less then 0");
        }
        this.blockNumber = blockNumber;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_BLOCK;
    }

    public Identity getHash() {
        return hash;
    }

    public long getBlockNumber() {
        return blockNumber;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        // The order number, then hash must match the order the node reads. The hash constructor
        // leaves the number at 0.
        data.add(RLP.encodeBigInteger(BigInteger.valueOf(blockNumber)));
        data.add(RLP.encodeElement(hash.getValue()));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject paraObject = new JSONObject();
        paraObject.put("hash", hash.hexStrValue());
        paraObject.put("block_number", blockNumber);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
