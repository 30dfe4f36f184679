package com.alipay.mychain.sdk.network.netty;

/**
 * 网络事件处理器
 */
public interface INetEventHandler {
    /**
     * Receives each inbound message handed on by the pipeline's final handler, with the "ip:port"
     * of the node it came from.
     */
    void onMessage(final Object msg, final String endpoint);

    /**
     * Called when the channel fails or closes; may be called more than once for one loss.
     */
    void onError();
}
