/*
 * Builds the receipt-proof request for the hash held in blockHash. encode sends that hash as the
 * single RLP element of the list handed to the base encoder, and toJson reports it under
 * "params"."hash".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryReceiptProofMessage extends AbstractQueryRequest {
    private Identity blockHash = new Identity();

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_RECEIPT_PROOF;
    }

    /**
     * The constructor replaces the default Identity. Passing null makes later encode and toJson
     * calls fail when they read the value.
     */
    public QueryReceiptProofMessage(Identity blockHash) {
        this.blockHash = blockHash;
    }

    public Identity getBlockHash() {
        return blockHash;
    }

    public void setBlockHash(Identity blockHash) {
        this.blockHash = blockHash;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(blockHash.getValue()));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject para = new JSONObject();
        para.put("hash", getBlockHash().hexStrValue());
        jsonObject.put("params", para);
        return super.toJson(jsonObject);
    }
}
