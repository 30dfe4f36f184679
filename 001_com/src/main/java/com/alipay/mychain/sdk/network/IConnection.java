/*
 * Contract for a closeable connection: connect before an absolute deadline, optionally through
 * BTN, disconnect normally or forcibly, refresh the last-activity time, and register a callback
 * for connection events.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IConnectionCallback;

import java.io.Closeable;

public interface IConnection extends Closeable {

    /**
     * 建立连接
     *
     * @return
     */
    boolean connect(Long connectionEndTime);

    /**
     * 通过BTN建立连接
     * @param connectionEndTime
     * @return
     */
    default boolean connectWithBtn(Long connectionEndTime) {
        // Implementations that do not override this report every BTN connect as failed.
        return false;
    }

    /**
     * 断开连接
     *
     * @return
     */
    boolean disConnect();

    /**
     * 断开连接，强制断开，无论连接处于什么状态
     */
    void disConnectForce();

    /**
     * 更新时间
     */
    void updateLastActiveTime();

    /**
     * 注册连接事件(断开、重连等)
     *
     * @param connectionCallback
     * @return
     */
    boolean registerEventHandler(IConnectionCallback connectionCallback);
}
