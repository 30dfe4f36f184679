/*
 * Builds the node-list reply from either wire form. Each decode starts a fresh reply and appends
 * one NodeInfo per entry, in the order the node sent them, and callers read the result through
 * getNodeInfos.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.status.NodeInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of the chain as the node knows them. Over TCP the payload is a list of
 * NodeInfo lists, over HTTP the array under "node_infos".
 */
public class ReplyContractNodesStatus extends Response {

    /**
     * Starts empty, so an empty RLP list, or a JSON reply without the array, yields an empty list
     * rather than null. The getter hands out this same list, so a caller's changes show in the
     * reply.
     */
    private List<NodeInfo> nodeInfos = new ArrayList<NodeInfo>();

    public static ReplyContractNodesStatus decode(RLPList rlpList) {
        ReplyContractNodesStatus reply = new ReplyContractNodesStatus();
        // Each element holds one NodeInfo's own encoding, and its bytes fill a new NodeInfo.
        for (RLPElement element : rlpList) {
            reply.nodeInfos.add(MychainObject.fromRlpData(new NodeInfo(), element.getRLPData()));
        }
        return reply;
    }

    public static ReplyContractNodesStatus decode(JSONObject jsonObject) {
        ReplyContractNodesStatus reply = new ReplyContractNodesStatus();
        JSONArray array = jsonObject.getJSONArray("node_infos");
        // The null check sits in the loop condition, so a missing "node_infos" key ends the loop
        // before any get.
        for (int i = 0; null != array && i < array.size(); i++) {
            reply.nodeInfos.add(MychainObject.fromJsonObject(new NodeInfo(), array.getJSONObject(i)));
        }
        return reply;
    }

    public List<NodeInfo> getNodeInfos() {
        return nodeInfos;
    }

    @Override
    public String toString() {
        return "ReplyContractNodesStatus{" + "nodeInfos=" + nodeInfos + ", super=" + super.toString() + '}';
    }
}
