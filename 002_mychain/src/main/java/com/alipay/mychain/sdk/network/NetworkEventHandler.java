package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.network.netty.INetEventHandler;

public class NetworkEventHandler implements INetEventHandler {
    private IProcessor processor;
    private NetworkConnection connection;
    private ILogger logger;

    public NetworkEventHandler(IProcessor processor, NetworkConnection connection, ILogger logger) {
        this.processor = processor;
        this.connection = connection;
        this.logger = logger;
    }

    /**
     * when receives a message, onMessage() will be called to deal with the message.
     * @param msg the message to be processed, handed on to the processor.
     * @param endpoint "ip:port" of the node the message came from.
     */
    @Override
    public void onMessage(Object msg, String endpoint) {
        // With no processor, incoming messages are dropped silently. Otherwise msg is passed on as
        // received.
        if (processor != null) {
            processor.pushMessage(msg, endpoint);
        }
    }

    /**
     * A failed or closed channel marks the connection disconnected, so the next send reconnects.
     */
    @Override
    public void onError() {
        if (connection != null) {
            logger.debug("onError, channel lost, endpoint: {}", connection.getToEndpoint());
            connection.checkAndSetStatus(ChannelStatus.DISCONNECTED);
        }
    }
}
