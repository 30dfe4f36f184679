/*
 * Carries a node's timestamp as the payload of a response tagged MSG_TYPE_QUERY_RESP_TS. Encoding
 * puts the base Response fields first, as the first RLP element or the first JSON keys, and then
 * appends the timestamp. Each decoder reads the fields back in that same layout.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class QueryNodeTimestampResponse extends Response {

    /**
     * Stays 0 after the no-argument constructor until it is set or decoded.
     */
    private long timestamp;
    
    public QueryNodeTimestampResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_TS);
    }

    public QueryNodeTimestampResponse(long timestamp) {
        super(MessageType.MSG_TYPE_QUERY_RESP_TS);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
    public byte[] toRlp() {
        byte[] timestampRlp = Rlp.encodeLong(this.timestamp);        
        return Rlp.encodeList(super.toRlp(), timestampRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList)rlpList.get(0));
        // The timestamp is at index 1 because toRlp wrote the nested base list at index 0.
        this.timestamp = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
    }
    
    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("timestamp", timestamp);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // If the timestamp key is missing, getLong gives null, and null cannot be unboxed into
        // this long field.
        this.timestamp = jsonObject.getLong("timestamp");
    }
}
