/*
 * Builds and parses a query request that carries one timestamp, tagged with the
 * block-header-by-timestamp message type. The base Request fields go first and the timestamp
 * second, in both RLP and JSON, and each decode method mirrors its encode counterpart field for
 * field.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class QueryBlockHeaderByTimestampRequest extends Request {
    /**
     * Zero stands for unset, and isValid rejects it.
     */
    private long timestamp = 0;

    public QueryBlockHeaderByTimestampRequest() {
        super(MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS);
    }

    public QueryBlockHeaderByTimestampRequest(long timestamp) {
        super(MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isValid() {
        // Only a strictly positive timestamp passes, so a request from the no-argument constructor
        // fails until a value is set.
        return this.timestamp > 0;
    }

    @Override
    public byte[] toRlp() {
        byte[] timestampRlp = Rlp.encodeLong(this.timestamp);
        // Element 0 of the list is the nested base encoding and element 1 is the timestamp;
        // fromRlp reads them back at those indexes.
        return Rlp.encodeList(super.toRlp(), timestampRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.timestamp = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("timestamp", this.timestamp);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // getLong returns a boxed Long that is unboxed here, so the timestamp key must be present.
        this.timestamp = jsonObject.getLong("timestamp");
    }
}
