/*
 * Carries one transaction hash after the base request and, through the base class, an optional
 * group id. The no-arg constructor is for decoding; fromRlp or fromJson then sets the hash from
 * raw bytes or a hex string.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;

/**
 * Request for the receipt of a transaction by its hash, which follows the base request fields; the group id is
 * optional.
 */
public class QueryTransactionReceiptRequest extends Request {
    private Hash hash;

    public QueryTransactionReceiptRequest() {
        super(MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT);
    }

    public QueryTransactionReceiptRequest(Hash hash) {
        super(MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT);
        this.hash = hash;
    }

    /**
     * Chains to the hash constructor, so the message type is set in one place, then stores the
     * group id through the base class setter.
     */
    public QueryTransactionReceiptRequest(Hash hash, BaseFixedSizeByteArray.Fixed20ByteArray groupId) {
        this(hash);
        this.setGroupId(groupId);
    }

    public Hash getHash() {
        return this.hash;
    }

    @Override
    public boolean isValid() {
        // Adds only a non-null hash to the base checks; toRlp and toJson need it, since they call
        // methods on the hash.
        return super.isValid() && this.hash != null;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(super.toRlp(), Rlp.encodeElement(this.hash.getValue()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.hash = new Hash(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("hash", this.hash.hexStrValue());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.hash = new Hash(jsonObject.getString("hash"));
    }
}
