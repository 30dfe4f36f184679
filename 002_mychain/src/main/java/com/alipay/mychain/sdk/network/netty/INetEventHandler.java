package com.alipay.mychain.sdk.network.netty;

/**
 * 网络事件处理器
 */
public interface INetEventHandler {
    /**
     * Receives each inbound message handed on by the pipeline's final handler.
     */
    void onMessage(final Object msg);
}
