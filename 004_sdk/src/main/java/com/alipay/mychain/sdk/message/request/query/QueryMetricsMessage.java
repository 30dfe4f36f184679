/*
 * Builds the metrics query for a time window, optionally for one node. The constructors require
 * both times to be positive, but the setters accept any value. encode sends the node id, start
 * time and end time, in that order, as an RLP list to the base encoder. toJson reports the same
 * three values under "params".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryMetricsMessage extends AbstractQueryRequest {
    private long startTime;
    private long endTime;
    private Identity nodeId = new Identity();

    public QueryMetricsMessage(long startTime, long endTime) {
        // Each bound is checked on its own. A zero or negative value for either one is passed to
        // throwInvalidParameters, but a start later than the end, for example start 200 and end
        // 100, is not checked.
        if (startTime <= 0 || endTime <= 0) {
            throwInvalidParameters("startTime and endTime should be valid");
        }
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public QueryMetricsMessage(long startTime, long endTime, Identity nodeId) {
        if (startTime <= 0 || endTime <= 0) {
            throwInvalidParameters("startTime and endTime should be valid");
        }
        this.startTime = startTime;
        this.endTime = endTime;
        this.nodeId = nodeId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Identity getNodeId() {
        return nodeId;
    }

    public void setNodeId(Identity nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_QUERY_METRICS;
    }

    @Override
    public byte[] encode() {
        // If no node id came from the constructor or the setter, the default Identity's bytes are
        // encoded here.
        byte[] hash = RLP.encodeElement(nodeId.getValue());

        LinkedList<byte[]> data = new LinkedList<>();
        data.add(hash);
        // Each long is wrapped as a fixed 64-bit unsigned integer, and its BigInteger value is
        // RLP-encoded.
        data.add(RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getStartTime()).getValue()));
        data.add(RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getEndTime()).getValue()));

        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject para = new JSONObject();
        para.put("node_id", getNodeId().hexStrValue());
        para.put("start_time", getStartTime());
        para.put("end_time", getEndTime());
        jsonObject.put("params", para);
        return super.toJson(jsonObject);
    }
}
