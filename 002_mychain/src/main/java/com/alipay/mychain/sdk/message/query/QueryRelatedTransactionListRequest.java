/*
 * Request for a page of related transactions for one receiver identity, filtered by a deposit
 * flag. In RLP the four payload fields follow the base Request encoding in a fixed order. In JSON
 * they sit under snake_case keys, with the receiver written as a hex string. A caller can check
 * isValid before calling toRlp or toJson, and both of those dereference the receiver.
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

public class QueryRelatedTransactionListRequest extends Request {
    private Identity receiverId;
    private long depositFlag = 0;
    private long startIndex = 0;
    /**
     * size is an int while startIndex and depositFlag are longs, and this decides which RLP
     * encoders and decoders are used below.
     */
    private int size = 0;

    public QueryRelatedTransactionListRequest(Identity receiverId, long depositFlag,
            long startIndex, int size) {
        super(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST);
        this.receiverId = receiverId;
        this.depositFlag = depositFlag;
        this.startIndex = startIndex;
        this.size = size;
    }

    public QueryRelatedTransactionListRequest() {
        super(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST);
    }

    public Identity getReceiverId() {
        return this.receiverId;
    }

    public long getDepositFlag() {
        return this.depositFlag;
    }

    public long getStartIndex() {
        return this.startIndex;
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public boolean isValid() {
        // The null check comes first so that short-circuiting stops before hexStrValue is called
        // on a null receiver. A receiver whose hex matches Hash.ZERO's hex in any letter case is
        // rejected. Zero is accepted for each numeric field, and any negative value fails.
        return super.isValid() && this.receiverId != null
               && !this.receiverId.hexStrValue().equalsIgnoreCase(Hash.ZERO.hexStrValue())
               && this.depositFlag >= 0 && this.startIndex >= 0 && this.size >= 0;
    }

    @Override
    public byte[] toRlp() {
        byte[] txReceiverIdRlp = Rlp.encodeElement(this.receiverId.getValue());
        byte[] depositFlagRlp = Rlp.encodeLong(this.depositFlag);
        byte[] startIndexRlp = Rlp.encodeLong(this.startIndex);
        byte[] sizeRlp =  Rlp.encodeInt(this.size);
        // RLP layout: 0 is the base list, 1 the receiver bytes, 2 the deposit flag, 3 the start
        // index and 4 the size. fromRlp depends on these positions.
        return Rlp.encodeList(super.toRlp(), txReceiverIdRlp, depositFlagRlp, startIndexRlp,
            sizeRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.receiverId = new Identity(rlpList.get(1).getRlpData());
        this.depositFlag = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
        this.startIndex = ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData());
        // size was written with encodeInt, so it is read back as an int.
        this.size = ByteUtils.byteArrayToInt(rlpList.get(4).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("receiver_id", ByteUtils.toHexString(this.receiverId.getValue()));
        jsonObject.put("deposit_flag", this.depositFlag);
        jsonObject.put("start_index", this.startIndex);
        jsonObject.put("size", this.size);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // Takes the hex string that toJson wrote. The numeric keys below use the get...Value
        // forms, which give 0 when a key is absent.
        this.receiverId = new Identity(jsonObject.getString("receiver_id"));
        this.depositFlag = jsonObject.getLongValue("deposit_flag");
        this.startIndex = jsonObject.getLongValue("start_index");
        this.size = jsonObject.getIntValue("size");
    }
}
