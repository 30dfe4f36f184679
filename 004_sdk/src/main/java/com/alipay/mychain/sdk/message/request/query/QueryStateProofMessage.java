/*
 * Builds the state-proof request for one identity at a block chosen by number, by hash, or both.
 * Each constructor sets id plus whichever selectors it takes, and the rest stay at zero or a
 * default Identity. encode always sends id, block number and hash in that fixed order as an RLP
 * list to the base encoder. toJson reports the same three values under "params".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.LinkedList;

public class QueryStateProofMessage extends AbstractQueryRequest {
    private Identity id = new Identity();
    private BigInteger blockNumber = BigInteger.ZERO;
    private Identity hash = new Identity();

    public Identity getId() {
        return id;
    }

    public void setId(Identity id) {
        this.id = id;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    public Identity getHash() {
        return hash;
    }

    public void setHash(Identity hash) {
        this.hash = hash;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_STATE_PROOF;
    }

    /**
     * blockNumber must not be negative
     */
    public QueryStateProofMessage(Identity id, BigInteger blockNumber) {
        // Only this constructor checks the number: a negative value is rejected, and zero is
        // accepted.
        if (blockNumber.compareTo(BigInteger.ZERO) == -1) {
            throwInvalidParameters("blockNumber should greater then 0");
        }
        this.id = id;
        this.blockNumber = blockNumber;
    }

    /**
     * Leaves blockNumber at zero, so a hash-only request still encodes a number field of zero.
     */
    public QueryStateProofMessage(Identity id, Identity hash) {
        this.id = id;
        this.hash = hash;
    }

    /**
     * Takes all three values with no check on the number.
     */
    public QueryStateProofMessage(Identity id, BigInteger blockNumber, Identity hash) {
        this.id = id;
        this.blockNumber = blockNumber;
        this.hash = hash;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject para = new JSONObject();
        para.put("hash", getHash().hexStrValue());
        para.put("id", getId().hexStrValue());
        // The number is written as a decimal string, so 42 becomes "42"; the block-proof request
        // writes it as a number value instead.
        para.put("block_number", getBlockNumber().toString());
        jsonObject.put("params", para);
        return super.toJson(jsonObject);
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(id.getValue()));
        data.add(RLP.encodeBigInteger(blockNumber));
        data.add(RLP.encodeElement(hash.getValue()));
        return super.encode(data);
    }
}
