/*
 * Response that returns a single long count for a related-transaction list size query. The count
 * is appended after the nested base Response encoding in RLP and stored under the size key in
 * JSON. fromRlp and fromJson read it back from those same places.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class QueryRelatedTransactionListSizeResponse extends Response {
    private long size = 0l;

    public QueryRelatedTransactionListSizeResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_RELATED_TX_LIST_SIZE);
    }

    /**
     * There is no setter, so this constructor or a decode is the only way to set the count.
     */
    public QueryRelatedTransactionListSizeResponse(long count) {
        super(MessageType.MSG_TYPE_QUERY_RESP_RELATED_TX_LIST_SIZE);
        this.size = count;
    }

    public long getSize() {
        return size;
    }

    @Override
    public byte[] toRlp() {
        byte[] sizeRlp = Rlp.encodeLong(this.size);
        return Rlp.encodeList(super.toRlp(), sizeRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.size = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("size", this.size);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // An absent size key gives 0, which matches the field default.
        this.size = jsonObject.getLongValue("size");
    }
}
