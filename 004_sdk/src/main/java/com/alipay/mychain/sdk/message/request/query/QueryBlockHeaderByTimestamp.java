/*
 * Builds the header-by-time query from one long timestamp, sent unchanged on both paths: as an RLP
 * big integer after the AbstractQueryRequest header, or as a JSON number under "timestamp".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.LinkedList;

/**
 * Asks for the header of the block made at a time, or the last one before it: [timestamp].
 */
public class QueryBlockHeaderByTimestamp extends AbstractQueryRequest {

    private long timestamp;

    /**
     * No range check is made, so a negative value is stored and encoded as given.
     */
    public QueryBlockHeaderByTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        // Goes through BigInteger rather than encodeInt, so values beyond the int range, such as
        // 1700000000000, are sent whole.
        data.add(RLP.encodeBigInteger(BigInteger.valueOf(timestamp)));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject paraObject = new JSONObject();
        paraObject.put("timestamp", timestamp);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
