/*
 * Builds the receipt query from a hash given as an Identity or as a string. Each form can
 * optionally take a group id that goes into the RLP header. encode sends the hash bytes as the one
 * parameter after the AbstractQueryRequest header. toJson sends the hash's hex form under "hash"
 * and leaves the group id out.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

/**
 * Asks for the receipt of a transaction, by the transaction's hash: [hash].
 */
public class QueryTransactionReceiptMessage extends AbstractQueryRequest {

    private Identity hash;

    public QueryTransactionReceiptMessage(Identity hash) {
        this.hash = hash;
    }

    /**
     * The group is applied through setGroupId, so it reaches the AbstractQueryRequest header
     * rather than a field of this class.
     */
    public QueryTransactionReceiptMessage(Identity hash, Fixed20ByteArray groupId) {
        this.hash = hash;
        setGroupId(groupId);
    }

    /**
     * A shortcut from a hash string: parsing the text is left to Identity(String), and the group
     * stays at its default.
     */
    public static QueryTransactionReceiptMessage buildQuery(String txHash) {
        return new QueryTransactionReceiptMessage(new Identity(txHash));
    }

    /**
     * Same as the one-argument form, but the group id is passed on to the two-argument
     * constructor.
     */
    public static QueryTransactionReceiptMessage buildQuery(String txHash, Fixed20ByteArray groupId) {
        return new QueryTransactionReceiptMessage(new Identity(txHash), groupId);
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT;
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
