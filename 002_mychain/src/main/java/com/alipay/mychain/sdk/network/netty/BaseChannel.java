/*
 * Base channel over an ITransport that tracks in an atomic flag whether it is connected and passes
 * lifecycle calls and sends to the transport. setTransport must be called first. start opens the
 * transport, and connect marks the channel running only on success. sendRequest writes
 * asynchronously and only logs the result. disConnect and stop clear the flag before closing the
 * connection or the transport's thread pools.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.logging.ILogger;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class BaseChannel {
    protected ILogger logger;
    /**
     * True only between a successful connect and the next stop, disConnect, or send that finds the
     * channel inactive.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private ITransport transport;

    public BaseChannel(ILogger logger) {
        this.logger = logger;
    }

    public void start() {
        logger.info("channel start ...");
        try {
            // Exceptions from open are logged and not rethrown, so a failed start shows only in
            // the log.
            transport.open();
        } catch (Exception e) {
            logger.error("channel start failed. e:{}", e.getMessage());
        }
    }

    public void stop() {
        logger.info("channel stop.");
        try {
            isRunning.set(false);
            if (transport != null) {
                transport.close();
            }
        } catch (Exception e) {
            logger.error("channel stop failed. e:{}", e.getMessage());
        }
    }

    public ITransport transport() {
        return transport;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * 发送请求数据
     *
     * @param obj 数据
     */
    public void sendRequest(Object obj) {
        if (obj == null) {
            logger.error("obj is null.");
            return;
        }

        Channel channel = transport().channel();
        if (channel == null) {
            logger.error("channel is null.");
            return;
        }

        // An inactive channel clears the running flag but is not closed; it stays the transport's
        // channel until a later connect replaces it.
        if (!channel.isActive()) {
            logger.error("channel is not active.");
            this.isRunning.set(false);
            return;
        }

        // The write completes on the event loop, and the listener only logs the outcome, so this
        // method returns regardless of delivery.
        ChannelFuture sendFuture = channel.writeAndFlush(obj);
        sendFuture.addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) {
                if (future.isSuccess()) {
                    logger.debug("Send request success.");
                } else {
                    logger.error("Send request failed. cause:{}", ExceptionUtils.getStackTrace(future.cause()));
                }
            }
        });
    }

    /**
     * 连接服务端
     *
     * @param address 服务器地址
     * @param timeout 连接超时时间（毫秒）
     * @return 是否连接成功
     */
    public boolean connect(InetSocketAddress address, int timeout) {
        if (transport().connect(address, timeout)) {
            this.isRunning.set(true);
            return true;
        }
        logger.debug("channel connect failed.");
        return false;
    }

    protected ITransport getTransport() {
        return this.transport;
    }


    public void setTransport(ITransport transport) {
        this.logger.info("set transport : " + transport.getClass().getName());
        this.transport = transport;
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        // Acts only while running, so repeated calls do nothing.
        if (this.isRunning.get()) {
            this.isRunning.set(false);
            transport().disConnection();
        }
    }
}
