/*
 * Stand-in for the chain node (part of ChainNodeStub): the node as a chain node of the relay. In
 * relay mode the 001 client sends each request as a client-chain message to "bid_<chain>/<nid>";
 * the node takes it from the relay, answers it with the same handlers as on its sockets and sends
 * the reply back the same way.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.google.protobuf.ByteString;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.event.BtnClientChainEventMessage;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity.ClientChainMessage;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The node's URI on the relay is its relay client's node URI: a node group "bid_&lt;chain&gt;" and
 * node id &lt;nid&gt; give "bid_&lt;chain&gt;/&lt;nid&gt;", the form ChainConfig names chain nodes
 * in. A body starting with '{' is a JSON request, any other an RLP frame body.
 */
public final class RelayLink {

    private final ChainNodeStub node;

    private final BtnClient btnClient;

    /** client URI -> its session */
    private final Map<String, NodeSession> sessions = new ConcurrentHashMap<>();

    private RelayLink(ChainNodeStub node, BtnClient btnClient) {
        this.node = node;
        this.btnClient = btnClient;
    }

    /**
     * Starts btnClient (registering the node on its relay) and answers what reaches it there.
     */
    public static RelayLink join(ChainNodeStub node, BtnClient btnClient) {
        final RelayLink link = new RelayLink(node, btnClient);
        btnClient.listenClientChainMessage(new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                link.answer(((BtnClientChainEventMessage) message).getClientChainMessage());
            }
        });
        if (!btnClient.startup()) {
            throw new IllegalStateException("stub node: could not register on the relay");
        }
        return link;
    }

    public String getNodeUri() {
        return btnClient.getTotalClientNodeIdUrl();
    }

    private void answer(ClientChainMessage request) {
        byte[] body = request.getRawData().toByteArray();
        NodeSession session = sessions.computeIfAbsent(new String(request.getClientUriFrom().toByteArray()),
            client -> new NodeSession(node, null));
        byte[] reply = (body.length > 0 && body[0] == '{') ? node.answerJson(body, session)
            : node.answerFrame(body, session);
        if (null == reply || node.isSilent()) {
            return;
        }
        btnClient.clientChainMessage(ClientChainMessage.newBuilder()
            .setClientUriFrom(ByteString.copyFrom(getNodeUri().getBytes()))
            .setClientUriTo(request.getClientUriFrom())
            .setRawDataType(request.getRawDataType())
            .setRawData(ByteString.copyFrom(reply)).build());
    }

    /**
     * Leaves the relay.
     */
    public void leave() {
        btnClient.shutDown();
    }
}
