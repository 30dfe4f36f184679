/*
 * Builds the transaction-pool status query with the node id as its one parameter. encode sends the
 * id's bytes after the AbstractQueryRequest header, and toJson sends its hex form under "node_id".
 * BaseRequest then adds the method name.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.LinkedList;

/**
 * Asks a node for the state of the transaction pool: [nodeId]. The no-argument form sends 32 zero bytes, which
 * means the node answering.
 */
public class QueryTransactionCacheStatusMessage extends AbstractQueryRequest {

    /**
     * The default Identity lets the no-argument constructor produce an encodable request without
     * any input.
     */
    private Identity nodeId = new Identity();

    public QueryTransactionCacheStatusMessage() {
    }

    /**
     * A null argument replaces the default, and encode and toJson then throw a
     * NullPointerException.
     */
    public QueryTransactionCacheStatusMessage(Identity nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_TX_CACHE;
    }

    public Identity getNodeId() {
        return nodeId;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeElement(nodeId.getValue()));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject paraObject = new JSONObject();
        paraObject.put("node_id", nodeId.hexStrValue());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
