/*
 * Builds the TPS and latency query from a node id and a time window. Both constructors store the
 * timestamps without checks, and only the three-argument one replaces the default node id. encode
 * sends the node id bytes, then start and end as RLP big integers, after the AbstractQueryRequest
 * header. toJson uses the keys node_id, start and end in the same roles.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.LinkedList;

/**
 * Asks a node for its TPS and latency over [start, end]: [nodeId, start, end]. Without a node id
 * 32 zero bytes are sent, which means the node answering.
 */
public class QueryTpsLatencyMessage extends AbstractQueryRequest {

    /**
     * The two-argument constructor keeps this default Identity, so encode always has bytes to
     * send.
     */
    private Identity nodeId = new Identity();

    private long startTimestamp;

    private long endTimestamp;

    /**
     * start and end are not compared, so a window with start after end is sent as given.
     */
    public QueryTpsLatencyMessage(Identity nodeId, long startTimestamp, long endTimestamp) {
        this.nodeId = nodeId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public QueryTpsLatencyMessage(long startTimestamp, long endTimestamp) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_TPS_LATENCY_METRICS;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(nodeId.getValue()));
        // Both bounds pass through BigInteger.valueOf, so full 64-bit values are kept. Their order
        // on the wire is start, then end.
        data.add(RLP.encodeBigInteger(BigInteger.valueOf(startTimestamp)));
        data.add(RLP.encodeBigInteger(BigInteger.valueOf(endTimestamp)));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject paraObject = new JSONObject();
        paraObject.put("node_id", nodeId.hexStrValue());
        paraObject.put("start", startTimestamp);
        paraObject.put("end", endTimestamp);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
