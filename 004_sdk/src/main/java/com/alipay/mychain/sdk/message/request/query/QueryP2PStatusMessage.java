/*
 * Builds the peer-to-peer status request for one node. The node id is its only payload: encode
 * passes a one-item RLP list to the base encoder, and toJson gives the id in hex under
 * "params"."node_id".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryP2PStatusMessage extends AbstractQueryRequest {

    private Identity nodeId = new Identity();

    public QueryP2PStatusMessage(Identity nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Keeps the default Identity, so encode and toJson send that default instead of failing for a
     * missing id.
     */
    public QueryP2PStatusMessage() {

    }

    public Identity getNodeId() {
        return nodeId;
    }

    public void setNodeId(Identity nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_P2P;
    }

    @Override
    public String toString() {
        // Unlike the consensus and sync status requests, this text leaves out the base class's
        // toString.
        return "QueryP2PStatusMessage{" +
                "nodeId=" + nodeId +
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
