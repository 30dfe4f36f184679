/*
 * Stand-in for the chain node (part of ChainNodeStub): the answer to one kind of message.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.nio.charset.StandardCharsets;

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
     * An HTTP request {"method", "params"}; returns the reply JSON bytes (by default the
     * SERVICE_NOT_SUPPORT error, as for a method without a handler).
     */
    default byte[] onJson(JSONObject request, NodeSession session) {
        return ChainNodeStub.notSupportedJson(request.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
