package com.ralralin.unionsdk.event;

/**
 * Both methods default to no-ops, so implementers override only what they need.
 */
public interface IConnectionCallback {
    /**
     * 监听连接
     * @param eventMessage
     */
    default void onConnect(EventMessage eventMessage){}

    /**
     * 监听断开
     * @param eventMessage
     */
    default void onDisConnect(EventMessage eventMessage){}
}
