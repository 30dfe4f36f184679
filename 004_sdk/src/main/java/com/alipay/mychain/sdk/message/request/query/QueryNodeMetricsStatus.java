/*
 * Builds the account-transaction metrics status request for a time window and a node, sent as
 * MSG_TYPE_STATUS_REQ_ACC_TX_METRICS. Its encoding matches the metrics query: the node id, start
 * time and end time go as an RLP list to the base encoder. toJson puts the same three values under
 * "params".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryNodeMetricsStatus extends AbstractQueryRequest {
    private Identity nodeId = new Identity();
    private long startTime;
    private long endTime;

    public QueryNodeMetricsStatus(long startTime, long endTime) {
        // Only this two-argument constructor checks the times. It rejects a zero or negative start
        // or end, and it leaves nodeId at its default Identity.
        if (startTime <= 0 || endTime <= 0) {
            throwInvalidParameters("startTime and endTime should be valid");
        }
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_ACC_TX_METRICS;
    }

    @Override
    public byte[] encode() {
        byte[] hash = RLP.encodeElement(nodeId.getValue());

        LinkedList<byte[]> data = new LinkedList<>();
        data.add(hash);
        // The times are sent as fixed 64-bit unsigned integers, converted to BigInteger before RLP
        // encoding, in start-then-end order.
        data.add(RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getStartTime()).getValue()));
        data.add(RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getEndTime()).getValue()));

        return super.encode(data);
    }

    public Identity getNodeId() {
        return nodeId;
    }

    /**
     * Assigns the values without any check, so a start time of 0 is stored unchanged.
     */
    public QueryNodeMetricsStatus(long startTime, long endTime, Identity nodeId) {
        this.nodeId = nodeId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setNodeId(Identity nodeId) {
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
