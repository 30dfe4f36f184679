/*
 * Stand-in for the chain node (part of ChainNodeStub): the 001/002 client's session messages, the
 * TLS handshake, the node clock query and the heartbeat.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.network.ClientHandshakeResponse;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampResponse;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.security.SecureRandom;

final class SessionHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SessionHandlers() {
    }

    static void register(ChainNodeStub node) {
        // The handshake reply is the whole frame body, [base, sessionId, node time], with no type
        // in front: the client hands the first frame of a link to its handshake callback.
        final RequestHandler handshake = new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                byte[] sessionId = new byte[32];
                RANDOM.nextBytes(sessionId);
                session.getAttributes().put("sessionId", sessionId);
                return new ClientHandshakeResponse(sessionId, session.getNode().now());
            }
        };
        node.register(MessageType.MSG_TYPE_HAND_SHAKE, new NodeHandler() {
            @Override
            public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                byte[] reply = handshake.onFrame(frameBody, envelope, session);
                return ((RlpList) ((RlpList) Rlp.decode2(reply).get(0)).get(1)).getRlpData();
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_TS, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return new QueryNodeTimestampResponse(session.getNode().now());
            }
        });
        node.register(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return responseTo(request);
            }
        });
    }
}
