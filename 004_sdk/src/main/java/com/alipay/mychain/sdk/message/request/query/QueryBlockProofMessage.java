/*
 * Builds the block-proof query request, which names a block either by hash or by number. Each
 * constructor sets one of the two selectors and leaves the other at its default: a fresh Identity
 * or zero. encode and toJson always emit both, so the receiving side also sees the unused selector
 * in its default form. encode hands an RLP list of the number and then the hash to the base
 * encoder, and toJson wraps both under "params".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.LinkedList;

public class QueryBlockProofMessage extends AbstractQueryRequest {
    private Identity hash = new Identity();
    BigInteger blockNumber = BigInteger.ZERO;

    public QueryBlockProofMessage(Identity hash) {
        this.hash = hash;
    }

    /**
     * blockNumber must not be negative
     */
    public QueryBlockProofMessage(BigInteger blockNumber) {
        // Only a negative number is rejected; zero passes, and a null argument fails here with a
        // NullPointerException from compareTo.
        if (blockNumber.compareTo(BigInteger.ZERO) == -1) {
            throwInvalidParameters("blockNumber should not less then 0");
        }
        this.blockNumber = blockNumber;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_BLOCK_PROOF;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        // The field order is part of the encoded form: the number comes first, then the hash
        // bytes.
        data.add(RLP.encodeBigInteger(blockNumber));
        data.add(RLP.encodeElement(hash.getValue()));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject paraObject = new JSONObject();
        paraObject.put("hash", getHash().hexStrValue());
        paraObject.put("block_number", getBlockNumber());
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }


    public Identity getHash() {
        return hash;
    }

    public void setHash(Identity hash) {
        this.hash = hash;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }
}
