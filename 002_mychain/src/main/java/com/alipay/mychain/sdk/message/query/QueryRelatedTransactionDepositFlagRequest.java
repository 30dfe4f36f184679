/*
 * Sends a receiver identity and a transaction hash as the two items after the base request, as raw
 * bytes in RLP and as hex strings in JSON. The no-arg constructor exists for decoding, which fills
 * both fields. Both encoders call methods on these fields, so they need the values isValid
 * demands.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Request for the deposit flag under which a transaction is related to a receiver. The receiver
 * and the transaction hash follow the base request fields.
 */
public class QueryRelatedTransactionDepositFlagRequest extends Request {
    private Identity receiverId;
    private Hash txHash;

    public QueryRelatedTransactionDepositFlagRequest(Identity receiverId, Hash txHash) {
        super(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_DEPOSIT_FLAG);
        this.receiverId = receiverId;
        this.txHash = txHash;
    }

    public QueryRelatedTransactionDepositFlagRequest() {
        super(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_DEPOSIT_FLAG);
    }

    public Identity getReceiverId() {
        return this.receiverId;
    }

    public Hash getTxHash() {
        return this.txHash;
    }

    @Override
    public boolean isValid() {
        // Besides the base checks, requires a receiver whose hex string differs, ignoring case,
        // from that of Hash.ZERO, and a non-null hash; the null test on the receiver comes first
        // so hexStrValue is never called on null.
        return super.isValid() && this.receiverId != null
               && !this.receiverId.hexStrValue().equalsIgnoreCase(Hash.ZERO.hexStrValue())
               && this.txHash != null;
    }

    @Override
    public byte[] toRlp() {
        // The order here, base then receiver then hash, is the order fromRlp reads items 0, 1 and
        // 2.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeElement(this.receiverId.getValue()),
            Rlp.encodeElement(this.txHash.getValue()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.receiverId = new Identity(rlpList.get(1).getRlpData());
        this.txHash = new Hash(rlpList.get(2).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("receiver_id", this.receiverId.hexStrValue());
        jsonObject.put("tx_hash", this.txHash.hexStrValue());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.receiverId = new Identity(jsonObject.getString("receiver_id"));
        this.txHash = new Hash(jsonObject.getString("tx_hash"));
    }
}
