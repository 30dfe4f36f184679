/*
 * Request for the number of related transactions a receiver identity has under a given deposit
 * flag. Its receiver and flag fields, their validation, their RLP positions and their JSON keys
 * match the related-transaction list request, without the paging fields. Encoding puts the base
 * Request first, then the receiver, then the flag.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class QueryRelatedTransactionListSizeRequest extends Request {
    private Identity receiverId;
    private long depositFlag = 0;

    public QueryRelatedTransactionListSizeRequest(Identity receiverId, long depositFlag) {
        super(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST_SIZE);
        this.receiverId = receiverId;
        this.depositFlag = depositFlag;
    }

    public QueryRelatedTransactionListSizeRequest() {
        super(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST_SIZE);
    }

    public Identity getReceiverId() {
        return this.receiverId;
    }

    public long getDepositFlag() {
        return this.depositFlag;
    }

    @Override
    public boolean isValid() {
        // Null is checked before hexStrValue, so a missing receiver returns false instead of
        // throwing. A receiver matching Hash.ZERO's hex in any letter case fails, and so does a
        // negative flag.
        return super.isValid() && this.receiverId != null
               && !this.receiverId.hexStrValue().equalsIgnoreCase(Hash.ZERO.hexStrValue())
               && this.depositFlag >= 0;
    }

    @Override
    public byte[] toRlp() {
        // Needs a non-null receiver, which isValid checks.
        byte[] txReceiverIdRlp = Rlp.encodeElement(this.receiverId.getValue());
        byte[] depositFlagRlp = Rlp.encodeLong(this.depositFlag);
        return Rlp.encodeList(super.toRlp(), txReceiverIdRlp, depositFlagRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.receiverId = new Identity(rlpList.get(1).getRlpData());
        // The flag is at index 2, after the base list at 0 and the receiver at 1.
        this.depositFlag = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("receiver_id", ByteUtils.toHexString(this.receiverId.getValue()));
        jsonObject.put("deposit_flag", this.depositFlag);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.receiverId = new Identity(jsonObject.getString("receiver_id"));
        // A missing deposit_flag gives 0 through getLongValue.
        this.depositFlag = jsonObject.getLongValue("deposit_flag");
    }
}
