/*
 * Wraps a BaseClientImp chosen by the subclass and forwards every INetwork call to it, logging
 * init, connect and shutdown. The method names map onto the client as follows: init goes to init,
 * connect to initChannel, and handshake to handShake. The MychainEnv passed in is used only to
 * clear its handshake flag when the network shuts down.
 */
package com.alipay.mychain.sdk.network.client.network;

import com.alipay.mychain.sdk.api.callback.ICallback;
import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.netty.BaseClientImp;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

public class BaseNetwork implements INetwork {

    private final ILogger LOGGER = LoggerFactory.getLogger();

    /**
     * The client that does all the transport work. Each method here forwards to it and returns its
     * result unchanged.
     */
    private BaseClientImp nettyClient;

    /**
     * Shared configuration. Shutdown resets its handshake flag, so anything else reading the flag
     * sees that the node connection is gone.
     */
    private MychainEnv env;

    public BaseNetwork(final MychainEnv env, final BaseClientImp nc) {
        this.env = env;
        this.nettyClient = nc;
    }

    /**
     * 初始化底层的通道
     */
    @Override
    public boolean init() {
        LOGGER.info("Method:init()");
        return nettyClient.init();
    }

    /**
     * 连接节点
     */
    @Override
    public boolean connect() {
        LOGGER.info("Method:connect()");
        return nettyClient.initChannel();
    }

    /**
     * Blocks for at most the given timeout and returns whatever Response the client produces for
     * the request.
     */
    @Override
    public Response sendSyncMessage(final BaseRequest request, final int timeout) {
        final Response response = nettyClient.sendRequest(request, timeout);
        return response;
    }

    /**
     * 和BaseClientImp.shutdown()不同，这里是更高层次的业务，
     * 会清除掉一些标识洗，如handshaked等
     */
    @Override
    public boolean shutDown() {
        LOGGER.info("tcp network shutDown()");
        // The flag is cleared before the client shuts down and whatever that returns, so the env
        // reports not handshaked even when shutdown fails.
        env.setHandShaked(false);
        return nettyClient.shutdown();
    }

    @Override
    public void registerEventHandler(MessageType messageType, EventManager eventManager) {
        nettyClient.registerEventHandler(messageType, eventManager);
    }

    @Override
    public void unregisterEventHandler(MessageType messageType) {
        nettyClient.unregisterEventHandler(messageType);
    }

    @Override
    public boolean handshake() {
        return nettyClient.handShake();
    }

    /**
     * Returns at once. The result or failure is delivered later through the callback.
     */
    @Override
    public void sendAsyncRequest(final BaseRequest request, final int timeout,
                                 final ICallback iCallback) {
        nettyClient.sendAsyncRequest(request, timeout, iCallback);
    }

}
