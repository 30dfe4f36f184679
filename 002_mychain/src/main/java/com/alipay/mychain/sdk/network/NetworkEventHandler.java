package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.network.netty.INetEventHandler;

public class NetworkEventHandler implements INetEventHandler {
    private IProcessor processor;

    public NetworkEventHandler(IProcessor processor) {
        this.processor = processor;
    }

    /**
     * when receives a message, onMessage() will be called to deal with the message.
     * @param msg the message to be processed, handed on to the processor.
     */
    @Override
    public void onMessage(Object msg) {
        // With no processor, incoming messages are dropped silently. Otherwise msg is passed on as
        // received.
        if (processor != null) {
            processor.pushMessage(msg);
        }
    }
}
