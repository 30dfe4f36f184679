package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IAsyncCallback;
import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
import com.alipay.mychain.sdk.api.callback.IEventCallback;
import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.ralralin.unionsdk.task.TimerTaskManager;

/**
 * Network layer used by the SDK. Every method except startup is expected to tolerate a failed or
 * absent startup.
 */
public interface INetwork {

    /**
     * startup network.
     *
     * @param networkOption network configuration
     * @param sslOption     ssl configuration
     * @return true, success; false, fail
     */
    boolean startup(NetworkOption networkOption, ISslOption sslOption, TimerTaskManager timerTaskManager,
                    ILogger logger);

    /**
     * shutdown network.
     *
     * @return true, success; false, fail
     */
    boolean shutDown();

    /**
     * send sync request.
     *
     * @param request request
     * @param hash    transaction or block data hash
     * @param timeout timeout
     * @return response
     */
    Response sendSyncRequest(Request request, Hash hash, int timeout);

    /**
     * send async request.
     *
     * @param request  request
     * @param hash     transaction or block data hash
     * @param callback async callback
     * @param timeout  timeout
     * @return error code in the definitions which individually descripts details
     */
    int sendAsyncRequest(Request request, Hash hash, IAsyncCallback callback, int timeout);

    /**
     * register connection event handler.
     *
     * @param eventHandler event handler
     */
    boolean registerConnectionEventHandler(IConnectionCallback eventHandler);

    /**
     * register event handler.
     *
     * @param type   message type
     * @param handle event handler
     */
    boolean registerEventHandler(MessageType type, IEventCallback handle);

    /**
     * un-register event handler.
     *
     * @param type message type
     */
    boolean unRegisterEventHandler(MessageType type);


    /**
     * Time in ms of the last matched response, or 0 when there is no connection.
     */
    long getLastActiveTime();

    /**
     * The heartbeat calls this with DISCONNECTED after repeated failed replies.
     */
    void checkAndSetStatus(ChannelStatus status);

    /**
     * Falls back to the local clock when not connected.
     */
    long getSystemTimestamp();
}
