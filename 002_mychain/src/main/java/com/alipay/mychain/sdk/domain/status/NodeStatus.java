/*
 * Pairs one node's NodeInfo with an integer connection flag and converts the pair to and from a
 * two-element RLP list and a JSON object, letting the nested NodeInfo handle its own fields in
 * both formats.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class NodeStatus extends MychainObject {
    private NodeInfo nodeInfo;
    /**
     * Stored as an int rather than a boolean; it defaults to 0 and is written and read as an
     * integer in both RLP and JSON.
     */
    private int isConnected = 0;


    public NodeStatus() {
    }

    public NodeStatus(NodeInfo nodeInfo, int isConnected) {
        this.nodeInfo = nodeInfo;
        this.isConnected = isConnected;
    }

    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(NodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public int getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(int isConnected) {
        this.isConnected = isConnected;
    }


    @Override
    public byte[] toRlp() {
        // nodeInfo must be set first, because the no-arg constructor leaves it null; its encoding
        // becomes element 0 of the list and isConnected element 1.
        byte[] nodeInfoBytes = nodeInfo.toRlp();
        byte[] isConnectedBytes = Rlp.encodeInt(isConnected);
        return Rlp.encodeList(nodeInfoBytes, isConnectedBytes);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        this.nodeInfo = new NodeInfo();
        // Element 0 is cast to RlpList, so it must be a nested list, which is what toRlp writes.
        this.nodeInfo.fromRlp((RlpList)rlpList.get(0));
        this.isConnected = ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData());

    }

    @Override
    public void toJson(JSONObject jsonObject) {
        JSONObject tmpJsonObject = new JSONObject();
        this.nodeInfo.toJson(tmpJsonObject );
        jsonObject.put("info", tmpJsonObject);
        jsonObject.put("isConnected", this.isConnected);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.nodeInfo  = new NodeInfo();
        this.nodeInfo.fromJson(jsonObject.getJSONObject("info"));
        // getIntValue yields 0 when the key is absent, the same value as the field default.
        this.isConnected = jsonObject.getIntValue("isConnected");

    }

}
