/*
 * Wraps every connection event of a Netty channel so that inbound messages and connection loss
 * both reach one INetEventHandler. Reads are not passed further down the pipeline; each message
 * goes to onMessage with the peer's "ip:port" text as its source. Disconnect, close, inactivity
 * and caught exceptions all end in onError, after the event has been passed on or the channel
 * closed. Registration and activation events are only logged and forwarded. Exceptions are logged
 * with a message picked from the text of the cause, and then the channel is closed.
 */
package com.alipay.mychain.sdk.network.netty.handler;

import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.network.netty.INetEventHandler;
import com.alipay.mychain.sdk.utils.NetUtils;
import com.alipay.mychain.sdk.utils.SocketAddressUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MessageDuplexHandler extends ChannelDuplexHandler {

    /**
     * Receives each inbound message with its source key, and an onError notice on each
     * connection-ending path in this handler.
     */
    private final INetEventHandler netEventHandler;
    private final ILogger logger;

    public MessageDuplexHandler(INetEventHandler netEventHandler, ILogger logger) {
        this.netEventHandler = netEventHandler;
        this.logger = logger;
    }

    @Override
    public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress,
                        SocketAddress localAddress, ChannelPromise promise) throws Exception {
        // Addresses are read from the channel itself, not from the remoteAddress and localAddress
        // arguments. They are logged as they stand before the connect is forwarded unchanged.
        String localAddr = SocketAddressUtil.parseAddress(ctx.channel().localAddress());
        String remoteAddr = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        logger.debug("[messageduplix] connect, localAddress:{}, remoteAddr:{}", localAddr, remoteAddr);
        super.connect(ctx, remoteAddress, localAddress, promise);
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        logger.debug("[messageduplix] disconnect to: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        // The outbound disconnect is forwarded before the listener is told, so onError runs after
        // the request is already on its way through the pipeline.
        super.disconnect(ctx, promise);
        netEventHandler.onError();
    }

    @Override
    public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        logger.debug("[messageduplix] closed: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        // As with disconnect, the close is forwarded first and the listener is notified
        // afterwards.
        super.close(ctx, promise);
        netEventHandler.onError();
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        logger.debug("[messageduplix] channel registered: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        logger.debug("[messageduplix] channel unregistered: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelUnregistered(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        logger.debug("[messageduplix] channel active: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        logger.debug("[messageduplix] channel inactive: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelInactive(ctx);
        // Together with close and exceptionCaught, this means onError can be reached more than
        // once for the same connection.
        netEventHandler.onError();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Both start as null so that, if resolving or logging fails part way, the catch-block log
        // shows whichever address had already been resolved.
        String localAddress = null;
        String remoteAddress = null;
        try {
            localAddress = SocketAddressUtil.parseAddress(ctx.channel().localAddress());
            remoteAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());

            errorLog(cause, localAddress, remoteAddress);

            Channel channel = ctx.channel();
            // Closing here forwards a close through the pipeline, so this handler's own close and,
            // later, channelInactive will also run for an active channel.
            if (channel != null) {
                channel.close();
            }
        } catch (Exception e) {
            logger.error("[MessageDuplexHandler]exceptionCaught() caught exception: local: {}, remote: {}", localAddress, remoteAddress, e);
        }
        // Kept outside the try so the listener is notified even when logging or closing throws.
        netEventHandler.onError();
    }

    /**
     * Picks the log message in this order. First it checks the exception message for
     * KEY_VALUES_MISMATCH. Next it checks the full stack trace text, which also contains nested
     * "Caused by" sections, for the chain-construction failure. Any other cause with a message
     * gets the generic line with its stack trace. A null cause, or a cause whose message is null,
     * gets a short line with only the two addresses.
     */
    private void errorLog(Throwable cause, String localAddress, String remoteAddress) {
        boolean causeAndCauseMsgIsNotNull = cause != null && cause.getMessage() != null;
        if(causeAndCauseMsgIsNotNull && cause.getMessage().contains("KEY_VALUES_MISMATCH")) {
            logger.error("[MessageDuplexHandler] client.key or client.crt may not belong to this chain or damaged, caught exception: local: {}, remote: {}, cause: {}\n StackTrace: {}", localAddress, remoteAddress, cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        } else if (causeAndCauseMsgIsNotNull  && ExceptionUtils.getStackTrace(cause).contains("Unable to construct a valid chain")) {
            logger.error("[MessageDuplexHandler] trustCa may not belong to this chain, caught exception: local: {}, remote: {}, cause: {}\n StackTrace: {}", localAddress, remoteAddress, cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        } else if(causeAndCauseMsgIsNotNull) {
            logger.error("[MessageDuplexHandler] the ssl file may be incorrect, caught exception: local: {}, remote: {}, cause: {}\n StackTrace: {}", localAddress, remoteAddress, cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        } else {
            logger.error("[MessageDuplexHandler] the ssl file may be incorrect, caught exception: local: {}, remote: {}", localAddress, remoteAddress);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast requires the remote address to be an InetSocketAddress; any other address type
        // makes this throw ClassCastException.
        InetSocketAddress inetSocketAddress = (InetSocketAddress)ctx.channel().remoteAddress();
        // super.channelRead is not called, so the message stops here and reaches later inbound
        // handlers only through the listener. The source key is the IP text, a colon and the port.
        netEventHandler.onMessage(msg, NetUtils.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort());
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Pure pass-through; writes leave this handler unchanged.
        super.write(ctx, msg, promise);
    }

}
