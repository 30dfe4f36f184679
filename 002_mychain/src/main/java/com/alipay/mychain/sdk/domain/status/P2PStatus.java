/*
 * Holds a snapshot of peer-to-peer counts, five long totals, plus a list of NodeStatus entries,
 * and converts it to and from RLP and JSON. The RLP form is a six-element list: the five counts in
 * declaration order, then a nested list whose items are each a NodeStatus's own two-element list.
 * fromRlp reads back by the same positions, so the two methods must change together. The JSON form
 * uses snake_case keys and puts the entries under "node_status". Instances come from builder, or
 * from a default-constructed object filled by fromRlp or fromJson.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class P2PStatus extends MychainObject {
    private long totalNodeCount;
    private long totalConsensusNodeCount;
    private long totalNonConsensusNodeCount;
    private long totalConnectedConsensusNodeCount;
    private long totalConnectedNonConsensusNodeCount;
    /**
     * Held by reference: builder stores the caller's list and getNodeStatuses returns it directly,
     * so a change made on either side shows up in later encodings.
     */
    private List<NodeStatus> nodeStatuses;

    /**
     * Copies the arguments as given; nothing checks that the counts agree with each other or with
     * the size of nodeStatuses.
     */
    public static P2PStatus builder(
            long totalNodeCount,
            long totalConsensusNodeCount,
            long totalNonConsensusNodeCount,
            long totalConnectedConsensusNodeCount,
            long totalConnectedNonConsensusNodeCount,
            List<NodeStatus> nodeStatuses
    ) {
        P2PStatus p2PStatus = new P2PStatus();
        p2PStatus.totalNodeCount = totalNodeCount;
        p2PStatus.totalConsensusNodeCount = totalConsensusNodeCount;
        p2PStatus.totalNonConsensusNodeCount = totalNonConsensusNodeCount;
        p2PStatus.totalConnectedConsensusNodeCount = totalConnectedConsensusNodeCount;
        p2PStatus.totalConnectedNonConsensusNodeCount = totalConnectedNonConsensusNodeCount;
        p2PStatus.nodeStatuses = nodeStatuses;
        return p2PStatus;
    }

    public long getTotalNonConsensusNodeCount() {
        return totalNonConsensusNodeCount;
    }

    public long getTotalConnectedConsensusNodeCount() {
        return totalConnectedConsensusNodeCount;
    }

    public long getTotalConnectedNonConsensusNodeCount() {
        return totalConnectedNonConsensusNodeCount;
    }

    public long getTotalNodeCount() {
        return totalNodeCount;
    }

    public long getTotalConsensusNodeCount() {
        return totalConsensusNodeCount;
    }

    public List<NodeStatus> getNodeStatuses() {
        return nodeStatuses;
    }


    @Override
    public byte[] toRlp() {
        byte[] totalNodeCountBytes = Rlp.encodeLong(totalNodeCount);
        byte[] totalConsensusNodeCountBytes = Rlp.encodeLong(totalConsensusNodeCount);
        byte[] totalNonConsensusNodeCountBytes = Rlp.encodeLong(totalNonConsensusNodeCount);
        byte[] totalConnectedConsensusNodeCountBytes = Rlp.encodeLong(totalConnectedConsensusNodeCount);
        byte[] totalConnectedNonConsensusNodeCountBytes = Rlp.encodeLong(totalConnectedNonConsensusNodeCount);

        // Each entry is encoded on its own first. With two entries the result is the list [count0,
        // count1, count2, count3, count4, [ns0, ns1]], and an empty list still yields a sixth
        // element, the empty nested list. Unlike toJson, this loop needs nodeStatuses to be
        // non-null.
        List<byte[]> data = new ArrayList<byte[]>();
        for (NodeStatus item : this.nodeStatuses) {
            data.add(item.toRlp());
        }
        return Rlp.encodeList(
                totalNodeCountBytes,
                totalConsensusNodeCountBytes,
                totalNonConsensusNodeCountBytes,
                totalConnectedConsensusNodeCountBytes,
                totalConnectedNonConsensusNodeCountBytes,
                Rlp.encodeList(data));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Positions 0 to 4 are the counts in the order toRlp wrote them.
        this.totalNodeCount = ByteUtils.byteArrayToLong(rlpList.get(0).getRlpData());
        this.totalConsensusNodeCount = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
        this.totalNonConsensusNodeCount = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
        this.totalConnectedConsensusNodeCount = ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData());
        this.totalConnectedNonConsensusNodeCount = ByteUtils.byteArrayToLong(rlpList.get(4).getRlpData());

        this.nodeStatuses = new ArrayList<NodeStatus>();
        // Element 5 is cast to RlpList and each of its items is cast again, since every NodeStatus
        // was written as a nested list.
        RlpList data = (RlpList) rlpList.get(5);
        for (RlpElement element : data) {
            NodeStatus item = new NodeStatus();
            item.fromRlp((RlpList) element);
            this.nodeStatuses.add(item);
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("total_node_count", this.totalNodeCount);
        jsonObject.put("total_consensus_node_count", this.totalConsensusNodeCount);
        jsonObject.put("total_non_consensus_node_count", this.totalNonConsensusNodeCount);
        jsonObject.put("total_connected_consensus_node_count", this.totalConnectedConsensusNodeCount);
        jsonObject.put("total_connected_non_consensus_node_count", this.totalConnectedNonConsensusNodeCount);
        JSONArray jsonArray = new JSONArray();
        // A null list is written as an empty "node_status" array, so the key is always present in
        // the output.
        if (this.nodeStatuses != null) {
            for (NodeStatus item : this.nodeStatuses) {
                JSONObject tmpJsonObject = new JSONObject();
                item.toJson(tmpJsonObject);
                jsonArray.add(tmpJsonObject);
            }
        }
        jsonObject.put("node_status", jsonArray);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // getLong returns a boxed Long that is unboxed into the long field, so each of these five
        // keys has to be present.
        this.totalNodeCount = jsonObject.getLong("total_node_count");
        this.totalConsensusNodeCount = jsonObject.getLong("total_consensus_node_count");
        this.totalNonConsensusNodeCount = jsonObject.getLong("total_non_consensus_node_count");
        this.totalConnectedConsensusNodeCount = jsonObject.getLong("total_connected_consensus_node_count");
        this.totalConnectedNonConsensusNodeCount = jsonObject.getLong("total_connected_non_consensus_node_count");
        // The list is replaced even when "node_status" is missing, which leaves it empty rather
        // than null; each array item is cast to JSONObject.
        this.nodeStatuses = new ArrayList<NodeStatus>();
        JSONArray jsonArray = jsonObject.getJSONArray("node_status");
        if (jsonArray != null) {
            Iterator<Object> it = jsonArray.iterator();
            while (it.hasNext()) {
                NodeStatus object = new NodeStatus();
                object.fromJson((JSONObject) it.next());
                this.nodeStatuses.add(object);
            }
        }
    }

}
