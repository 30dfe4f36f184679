/*
 * Operations a client needs to talk to a chain node. These cover setup, connecting, handshaking,
 * sending requests synchronously or with a callback within a timeout, registering an event handler
 * per message type, and shutting down. Each boolean result reports whether that step succeeded.
 */
package com.alipay.mychain.sdk.network.client.network;

import com.alipay.mychain.sdk.api.callback.ICallback;
import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;

public interface INetwork {
    public boolean init();

    public boolean connect();

    public Response sendSyncMessage(BaseRequest request, int timeout);

    public boolean shutDown();

    public void registerEventHandler(MessageType messageType, EventManager eventManager);

    public void unregisterEventHandler(MessageType messageType);

    public boolean handshake();

    public void sendAsyncRequest(BaseRequest request, int timeout, ICallback iCallback);
}
