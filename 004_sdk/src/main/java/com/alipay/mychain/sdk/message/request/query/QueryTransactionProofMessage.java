/*
 * Builds the transaction-proof query from one hash. encode sends its bytes as the only parameter
 * after the AbstractQueryRequest header, and toJson sends its hex form under "hash". No group
 * constructor exists, so the group id is the default unless setGroupId is called.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

/**
 * Asks for a transaction with the proof that its block holds it, by the transaction's hash: [hash].
 */
public class QueryTransactionProofMessage extends AbstractQueryRequest {

    /**
     * Stored as given; a null makes encode and toJson throw a NullPointerException.
     */
    private Identity hash;

    public QueryTransactionProofMessage(Identity hash) {
        this.hash = hash;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_PROOF;
    }

    public Identity getHash() {
        return hash;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(hash.getValue()));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject paraObject = new JSONObject();
        paraObject.put("hash", hash.hexStrValue());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
