/*
 * Builds the sync-status request for one node. Its only payload is the node id: encode hands a
 * single RLP element to the base encoder, and toJson reports the id in hex under
 * "params"."node_id".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QuerySyncStatusMessage extends AbstractQueryRequest {

    private Identity nodeId = new Identity();

    public QuerySyncStatusMessage(Identity nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * With no argument, nodeId stays a new default Identity, and that default is what encode and
     * toJson send.
     */
    public QuerySyncStatusMessage() {

    }



    public Identity getNodeId() {
        return nodeId;
    }

    public void setNodeId(Identity nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_SYNC;
    }

    @Override
    public String toString() {
        // Puts the base class's toString output after the node id.
        return "QuerySyncStatusMessage{" +
                "nodeId=" + nodeId +
                ", super=" + super.toString() +
                '}';
    }

    @Override
    public byte[] encode() {
        byte[] hash = RLP.encodeElement(nodeId.getValue());
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(hash);
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject para = new JSONObject();
        para.put("node_id", getNodeId().hexStrValue());
        jsonObject.put("params", para);
        return super.toJson(jsonObject);
    }


}
