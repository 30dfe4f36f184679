/*
 * Builds the consensus-status request for one node. The node id is the only payload: encode places
 * its RLP element as the single item passed to the base encoder, and toJson reports it as hex
 * under "params"."node_id".
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

public class QueryConsensusStatusMessage extends AbstractQueryRequest {

    private Identity nodeId = new Identity();

    public QueryConsensusStatusMessage(Identity nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Leaves nodeId as the freshly constructed default Identity, so this request still encodes one
     * element, made from the default value's bytes.
     */
    public QueryConsensusStatusMessage(){

    }

    public Identity getNodeId() {
        return nodeId;
    }

    public void setNodeId(Identity nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_CONSENSUS;
    }

    @Override
    public String toString() {
        // Puts the base class's toString output after the node id.
        return "QueryConsensusStatusMessage{" +
                "nodeId=" + nodeId +
                ", super=" + super.toString() +
                '}';
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject paraObject = new JSONObject();
        paraObject.put("node_id", nodeId.hexStrValue());
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }

    @Override
    public byte[] encode() {
        byte[] hash = RLP.encodeElement(nodeId.getValue());
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(hash);
        return super.encode(data);
    }

}
