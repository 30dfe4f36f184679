package com.alipay.mychain.sdk.message;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.message.request.query.AbstractQueryRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.security.SecureRandom;
import java.util.LinkedList;

/**
 * The first request on a new channel: [-1, [[[-1], seq, groupId], nonce]], the request layout of
 * the queries with a 32-byte random client nonce as its one field. The node answers with the body
 * [[[sessionId]]], which is paired by type, not by sequence id.
 */
public class HandShake extends AbstractQueryRequest {

    private static final int NONCE_LENGTH = 32;

    private final byte[] nonce = new byte[NONCE_LENGTH];

    /**
     * env is not read. Each instance draws its own 32 random bytes when it is built.
     */
    public HandShake(MychainEnv env) {
        new SecureRandom().nextBytes(nonce);
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_HAND_SHAKE;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        // The nonce is the only field after the common header. super.encode adds the type, the
        // sequence id and the group id.
        data.add(RLP.encodeElement(nonce));
        return super.encode(data);
    }
}
