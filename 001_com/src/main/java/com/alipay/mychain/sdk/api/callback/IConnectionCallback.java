package com.alipay.mychain.sdk.api.callback;

/**
 * Connection events of a NetworkConnection. The endpoint is the InetSocketAddress of the node, or
 * the node id String in relay mode.
 */
public interface IConnectionCallback {
    /**
     * Cast the endpoint by mode: InetSocketAddress on socket links, String in relay mode.
     */
    void onConnect(Object endpoint);

    void onDisConnect(Object endpoint);
}
