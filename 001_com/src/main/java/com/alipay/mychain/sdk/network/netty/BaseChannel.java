/*
 * Wraps one ITransport for a single remote endpoint and tracks with an atomic flag whether it is
 * usable. The expected order is setTransport, then start() to open the transport, then connect(),
 * which records the endpoint and sets the flag on success. sendRequest() writes objects onto the
 * transport's current channel without waiting for the result. disConnect() closes the channel and
 * stop() closes the transport, and both clear the flag; a send that finds the channel inactive
 * clears it too.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.utils.SocketAddressUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BaseChannel {
    protected ILogger logger;
    /**
     * Starts false and becomes true only after a successful connect.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private ITransport transport;
    protected InetSocketAddress remoteSocketAddress;

    protected BaseChannel(ILogger logger) {
        this.logger = logger;
    }

    /**
     * With no transport set, the NullPointerException is caught and logged like any open failure,
     * so start() never throws.
     */
    public void start() {
        logger.info("[basechannel] channel start ...endpoint:{}", SocketAddressUtil.parseAddress(remoteSocketAddress));
        try {
            transport.open();
        } catch (Exception e) {
            logger.error("[basechannel] channel start failed. endpoint:{}, e:{}", SocketAddressUtil.parseAddress(remoteSocketAddress), e.getMessage());
        }
    }

    public void stop() {
        logger.info("[basechannel] channel stop.endpoint:{}", SocketAddressUtil.parseAddress(remoteSocketAddress));
        try {
            // Cleared before closing so isRunning() reports false even if close throws.
            isRunning.set(false);
            if (transport != null) {
                transport.close();
            }
        } catch (Exception e) {
            logger.error("[basechannel] channel stop failed. endpoint:{}, e:{}", SocketAddressUtil.parseAddress(remoteSocketAddress), e.getMessage());
        }
    }

    public ITransport transport() {
        return transport;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * Returns before the write completes, and the outcome is only logged by the listener. A null
     * object or a missing channel is dropped with an error log, and nothing is sent.
     */
    public void sendRequest(final Object obj) {
        if (obj == null) {
            logger.error("[basechannel] obj is null. endpoint:{}", SocketAddressUtil.parseAddress(remoteSocketAddress));
            return;
        }
        final Channel channel = transport().channel();
        if (channel == null) {
            logger.error("[basechannel] channel is null. endpoint:{}", SocketAddressUtil.parseAddress(remoteSocketAddress));
            return;
        }

        // An inactive channel also marks this wrapper as not running, so callers polling
        // isRunning() can reconnect.
        if (!channel.isActive()) {
            logger.error("[basechannel] channel is not active. endpoint:{}", channel == null ? "null" : SocketAddressUtil.parseAddress(channel.remoteAddress()));
            isRunning.set(false);
            return;
        }
        // writeAndFlush is asynchronous, so the returned future is handled by a listener instead
        // of being awaited.
        ChannelFuture sendFuture = channel.writeAndFlush(obj);
        sendFuture.addListener(new GenericFutureListener<Future<? super Void>>() {
            public void operationComplete(Future<? super Void> future) {
                if (future.isSuccess()) {
                    logger.debug("[basechannel] Send request success.endpoint:{}", SocketAddressUtil.parseAddress(remoteSocketAddress));
                } else {
                    logger.error("sendMsgStatus={} | chainUseBtn={} | destEndpoint={} | [basechannel]Send request failed，the ssl file may be incorrect. cause={}",
                            false,
                            false,
                            channel == null ? "null" : SocketAddressUtil.parseAddress(channel.remoteAddress()),
                            ExceptionUtils.getStackTrace(future.cause()));
                }
            }
        });
    }


    /**
     * The address is recorded even when the connect fails, so later log lines still name the
     * endpoint.
     */
    public boolean connect(final InetSocketAddress inetSocketAddress, int timeout) {
        setRemoteSocketAddress(inetSocketAddress);
        if (transport().connect(inetSocketAddress, timeout)) {
            isRunning.set(true);
            return true;
        } else {
            logger.debug("[basechannel] channel connect failed. endpoint:{}", SocketAddressUtil.parseAddress(inetSocketAddress));
            return false;
        }
    }

    protected ITransport getTransport() {
        return transport;
    }

    public void setTransport(ITransport transport) {
        // A null transport throws here, before the field is assigned.
        logger.info("[basechannel] set transport : {}, endpoint:{}", transport.getClass().getName(), SocketAddressUtil.parseAddress(remoteSocketAddress));
        this.transport = transport;
    }

    /**
     * Only acts while running, so a second call or a call after a failed connect does nothing. The
     * flag is cleared first, so a concurrent call sees it false and skips the close.
     */
    public void disConnect() {
        if (isRunning.get()) {
            isRunning.set(false);
            transport().disConnection();
        }
    }

    public InetSocketAddress getRemoteSocketAddress() {
        return remoteSocketAddress;
    }

    public void setRemoteSocketAddress(InetSocketAddress remoteSocketAddress) {
        this.remoteSocketAddress = remoteSocketAddress;
    }
}
