package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IConnectionCallback;

import java.io.Closeable;

/**
 * network connection interface define.
 *
 */
public interface IConnection extends Closeable {

    /**
     * connect to server.
     *
     * @param endTime the endtime of send and receive responses, return false if timeout, unit of
     *                endTime is ms
     * @return true, success; false, fail
     */
    boolean connect(final Long endTime);

    /**
     * Graceful close; disConnectForce is used when the chain reports out of service.
     */
    boolean disConnect();

    void disConnectForce();

    /**
     * Called on each matched response; the heartbeat idle check reads this time.
     */
    void updateLastActiveTime();

    boolean registerEventHandler(IConnectionCallback eventHandler);
}
