/*
 * Bundles a node's reported role and state with a report time and block height, and moves them
 * between RLP and JSON through the same three fields. NodeInfo encodes itself and is nested as the
 * first item, so each decoder builds a fresh NodeInfo and hands it the nested part. Instances come
 * from builder, or from the implicit no-arg constructor followed by a decoder.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

/**
 * What a node reports on a health check: its node info (role and state), the time of the report
 * in ms and its latest block number. RLP [nodeInfo, timestamp, latestBlockNumber].
 */
public class HostStatus extends MychainObject {

    private NodeInfo nodeInfo;

    private long timestamp;

    /**
     * Starts at zero so an instance from the no-arg constructor still encodes; builder and both
     * decoders overwrite it.
     */
    private BigInteger latestBlockNumber = BigInteger.ZERO;

    public static HostStatus builder(NodeInfo nodeInfo, long timestamp, BigInteger latestBlockNumber) {
        HostStatus hostStatus = new HostStatus();
        hostStatus.nodeInfo = nodeInfo;
        hostStatus.timestamp = timestamp;
        hostStatus.latestBlockNumber = latestBlockNumber;
        return hostStatus;
    }

    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BigInteger getLatestBlockNumber() {
        return latestBlockNumber;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(nodeInfo.toRlp(), Rlp.encodeLong(timestamp), Rlp.encodeBigInteger(latestBlockNumber));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        nodeInfo = new NodeInfo();
        // The cast needs the first item to be a nested list, which is how toRlp writes nodeInfo.
        nodeInfo.fromRlp((RlpList) rlpList.get(0));
        timestamp = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
        latestBlockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        JSONObject info = new JSONObject();
        nodeInfo.toJson(info);
        jsonObject.put("node_info", info);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("latest_block_number", latestBlockNumber);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        nodeInfo = new NodeInfo();
        nodeInfo.fromJson(jsonObject.getJSONObject("node_info"));
        timestamp = jsonObject.getLongValue("timestamp");
        // With a key absent, getLongValue yields 0 for the timestamp, while getBigInteger yields
        // null for the block number, replacing its zero default.
        latestBlockNumber = jsonObject.getBigInteger("latest_block_number");
    }

    @Override
    public String toString() {
        return "HostStatus{nodeRole=" + nodeInfo.getNodeRoleEnum() + ", nodeState="
            + nodeInfo.getContractNodeStatusEnum() + ", timestamp=" + timestamp
            + ", latestBlockNumber=" + latestBlockNumber + '}';
    }
}
