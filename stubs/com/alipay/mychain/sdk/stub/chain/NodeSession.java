/*
 * Stand-in for the chain node (part of ChainNodeStub): one client link as the node sees it.
 */
package com.alipay.mychain.sdk.stub.chain;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The node, the link's channel and whatever per-link state a handler keeps (e.g. whether the link
 * has shaken hands).
 */
public class NodeSession {

    private final ChainNodeStub node;

    private final Channel channel;

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    NodeSession(ChainNodeStub node, Channel channel) {
        this.node = node;
        this.channel = channel;
    }

    public ChainNodeStub getNode() {
        return node;
    }

    public Channel getChannel() {
        return channel;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
