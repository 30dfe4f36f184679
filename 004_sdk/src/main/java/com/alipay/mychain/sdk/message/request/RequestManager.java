/*
 * Sends requests to the chain network either on the caller's thread or on a request executor
 * group, and passes event-handler registration straight to the network. The synchronous path
 * returns the network's reply, or null when the reply is null or the send throws. The asynchronous
 * path runs the same blocking send on the request pool, then hands the result to the
 * ResponseManager, which runs the callback on its own pool. The network, the pool and the response
 * manager come from the constructor and are shared by every call.
 */
package com.alipay.mychain.sdk.message.request;

import com.alipay.mychain.sdk.api.callback.ICallback;
import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.message.response.ResponseManager;
import com.alipay.mychain.sdk.network.client.network.INetwork;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.util.concurrent.EventExecutorGroup;

public class RequestManager {
    private final ILogger logger = LoggerFactory.getLogger();

    private INetwork network;

    EventExecutorGroup requestThreadPool;

    private ResponseManager responseManager;


    public RequestManager(INetwork network, EventExecutorGroup requestThreadPool,
                          ResponseManager responseManager) {
        this.network = network;
        this.requestThreadPool = requestThreadPool;
        this.responseManager = responseManager;
    }

    /**
     * Blocks the caller while the network's synchronous send runs with the given timeout. Null is
     * returned both when the network gives back null and when it throws, so the return value alone
     * cannot tell these two cases apart.
     */
    public Response sendSyncTransaction(final BaseRequest baseRequest, final int timeout) {
        logger.info("Method: sendSyncTransaction(BaseRequest baseRequest, int timeout)");

        try {
            Response response = network.sendSyncMessage(baseRequest, timeout);
            if (response != null) {
                logger.debug("Method: sendSyncTransaction response:" + response.toString());
                return response;
            }
            logger.error("Method: network.sendSyncMessage not perform or return error");
            return null;
        } catch (Exception e) {
            logger.error("Method: bizThreadPoolHandle exception: ", e);
            return null;
        }
    }

    /**
     * Returns at once without waiting for the send. When the request pool is already shutting
     * down, no task is queued, only an error is logged, and the callback is never called.
     */
    public void sendAsyncTransaction(final BaseRequest baseRequest,
                                     final int timeout,
                                     final ICallback callback) {

        if (!requestThreadPool.isShuttingDown()) {
            requestThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    Response result = null;
                    // If the send throws, result stays null and the callback is still scheduled
                    // with that null, so every submitted task reaches the response manager.
                    try {
                        result = network.sendSyncMessage(baseRequest, timeout);
                    } catch (Exception e) {
                        logger.error("Method: sendAsyncTransaction exception: ", e);
                    }
                    logger.info("Method: sendAsyncTransaction callback.onResponse");
                    responseManager.run(callback, result);
                }
            });
        } else {
            logger.error("Method: requestThreadPool is down");
        }
    }

    public void registerEventHandler(MessageType messageType, EventManager eventManager) {
        network.registerEventHandler(messageType, eventManager);

    }

    public void unregisterEventHandler(MessageType messageType) {
        network.unregisterEventHandler(messageType);
    }
}
