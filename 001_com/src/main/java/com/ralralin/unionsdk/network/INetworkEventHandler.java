package com.ralralin.unionsdk.network;

/**
 * Receives inbound messages and error notifications from the network layer, keyed by endpoint
 * address.
 */
public interface INetworkEventHandler {

    /**
     * Network callback interface
     *
     * @param msg            message to network reply
     * @param clientEndpoint client endpoint
     */
    public void onMessage(Object msg, String clientEndpoint);

    /**
     * onError
     *
     * @param parseAddress parseAddress
     */
    public void onError(String parseAddress);
}
