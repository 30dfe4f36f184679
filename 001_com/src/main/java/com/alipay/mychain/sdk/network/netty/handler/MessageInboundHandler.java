/*
 * Inbound-only counterpart of the duplex handler. It hands each read message to an
 * INetEventHandler, keyed by the peer's "ip:port". It reports connection loss through onError,
 * either when the channel goes inactive or, for a channel that is not active, directly from
 * exceptionCaught. Because the base class releases every message after channelRead0 returns,
 * reference-counted messages are retained first, so the listener receives a usable object.
 */
package com.alipay.mychain.sdk.network.netty.handler;

import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.network.netty.INetEventHandler;
import com.alipay.mychain.sdk.utils.NetUtils;
import com.alipay.mychain.sdk.utils.SocketAddressUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.ReferenceCounted;

import java.net.InetSocketAddress;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MessageInboundHandler extends SimpleChannelInboundHandler<Object> {


    private final INetEventHandler netEventHandler;
    private final ILogger logger;

    public MessageInboundHandler(INetEventHandler netEventHandler, ILogger logger) {
        this.netEventHandler = netEventHandler;
        this.logger = logger;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        logger.debug("channel active: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelActive(ctx);
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {

        logger.debug("channel read: {}", ctx.toString());

        // SimpleChannelInboundHandler releases the message once channelRead0 returns. The extra
        // retain keeps a reference-counted message alive after that release, leaving the listener
        // holding one reference it must release itself. Messages that are not reference-counted
        // pass through untouched.
        if (msg instanceof ReferenceCounted) {
            ((ReferenceCounted) msg).retain();
        }
        InetSocketAddress inetSocketAddress = (InetSocketAddress)ctx.channel().remoteAddress();
        // The source key is built the same way as in the duplex handler, and the same
        // InetSocketAddress cast applies.
        netEventHandler.onMessage(msg, NetUtils.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        logger.debug("channel inactive: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelInactive(ctx);
        // The inactive event is forwarded before the listener is notified, so later handlers see
        // it first.
        netEventHandler.onError();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        String localAddress = SocketAddressUtil.parseAddress(ctx.channel().localAddress());
        String remoteAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        // Logs the cause's message and full stack trace before the channel is closed.
        logger.error("caught exception, local: {}, remote: {}, cause: {}\n{}", localAddress, remoteAddress, cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        // Closing an active channel fires channelInactive(), which calls onError(); otherwise it is called here.
        boolean wasActive = ctx.channel().isActive();
        ctx.channel().close();
        if (!wasActive) {
            netEventHandler.onError();
        }
    }
}
