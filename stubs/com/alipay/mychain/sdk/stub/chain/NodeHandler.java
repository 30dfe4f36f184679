/*
 * Stand-in for the chain node (part of ChainNodeStub): the answer to one kind of message.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Answers the messages of the types it is registered for with ChainNodeStub.register. A null
 * answer sends nothing back.
 */
public interface NodeHandler {

    /**
     * A TCP frame body, already RLP-decoded as envelope = [type, body]; returns the reply body
     * (without the 16-byte head).
     */
    byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session);

    /**
     * An HTTP request {"method", "params"}; returns the reply JSON bytes.
     */
    default byte[] onJson(JSONObject request, NodeSession session) {
        return null;
    }
}
