/*
 * Response holding one long deposit-flag value for related-transaction queries. In RLP the value
 * follows the nested base Response encoding, and in JSON it sits under the deposit_flag key. There
 * is no setter, so the value comes only from the constructor or a decode.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class QueryRelatedTransactionDepositFlagResponse extends Response {
    private long depositFlag = 0l;

    /**
     * The argument is named count but is stored as the deposit flag.
     */
    public QueryRelatedTransactionDepositFlagResponse(long count) {
        super(MessageType.MSG_TYPE_QUERY_RESP_RELATED_TX_DEPOSIT_FLAG);
        this.depositFlag = count;
    }

    public QueryRelatedTransactionDepositFlagResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_RELATED_TX_DEPOSIT_FLAG);
    }

    public long getDepositFlag() {
        return depositFlag;
    }

    @Override
    public byte[] toRlp() {
        byte[] timestampRlp = Rlp.encodeLong(this.depositFlag);
        return Rlp.encodeList(super.toRlp(), timestampRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        // Reads element 1, which matches the order toRlp writes.
        this.depositFlag = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("deposit_flag", this.depositFlag);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // getLongValue gives 0 when the key is absent, the same as the field default.
        this.depositFlag = jsonObject.getLongValue("deposit_flag");
    }
}
