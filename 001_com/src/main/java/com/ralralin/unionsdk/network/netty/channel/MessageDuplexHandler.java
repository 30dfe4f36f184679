/*
 * Sits at the tail of each client pipeline, logs channel lifecycle events, and forwards them to
 * one INetworkEventHandler. Inbound byte arrays go to onMessage, tagged with their "ip:port"
 * source. Disconnect, close, inactivity and caught exceptions each call onError with the parsed
 * remote address. Because only the final event-handler reference is kept, a single instance can
 * serve many pipelines. One teardown can reach onError more than once, for example a close
 * followed by channelInactive, so the event handler may get several error notices for the same
 * address.
 */
package com.ralralin.unionsdk.network.netty.channel;

import com.ralralin.unionsdk.network.INetworkEventHandler;
import com.ralralin.unionsdk.utils.SocketAddressUtil;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.DecoderException;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sharable lets Netty add this one instance to several pipelines; that works here because the
 * handler holds no state per channel.
 */
@ChannelHandler.Sharable
public class MessageDuplexHandler extends ChannelDuplexHandler {

    private final INetworkEventHandler networkEventHandler;
    private static final Logger logger = LoggerFactory.getLogger(MessageDuplexHandler.class);

    public MessageDuplexHandler(INetworkEventHandler networkEventHandler) {
        this.networkEventHandler = networkEventHandler;
    }

    @Override
    public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) throws Exception {
        // The logged addresses are read from the channel before the connect request is passed on,
        // not from the method's parameters.
        String localAddr = SocketAddressUtil.parseAddress(ctx.channel().localAddress());
        String remoteAddr = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        logger.info("【MessageDuplexHandler】 connect, localAddress:{}, remoteAddr:{}",
                localAddr, remoteAddr);
        // The call must be passed on; without it the request never reaches the transport and the
        // promise never completes.
        super.connect(ctx, remoteAddress, localAddress, promise);
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        logger.info("【MessageDuplexHandler】 disconnect to: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.disconnect(ctx, promise);
        String parseAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        // onError runs right after the disconnect is handed on, without waiting for its promise to
        // complete.
        networkEventHandler.onError(parseAddress); // notify error
    }

    @Override
    public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        logger.info("【MessageDuplexHandler】 closed: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.close(ctx, promise);
        String parseAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        // Like disconnect, this reports the error as soon as the close request is handed on, not
        // when the close finishes.
        networkEventHandler.onError(parseAddress); // notify error
    }


    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        // 一般注册的时候会绑定对应到对应的eventLoop
        logger.info("【MessageDuplexHandler】 channel registered: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        logger.info("【MessageDuplexHandler】 channel unregistered: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelUnregistered(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        logger.info("【MessageDuplexHandler】 channel active: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        super.channelActive(ctx);
    }

    /**
     * Server主动关闭Channel时，Client会先接收到Inactive，因此在此处通知网络事件处理器
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        String parseAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        logger.info("【MessageDuplexHandler】 channel inactive: {}", SocketAddressUtil.parseAddress(ctx.channel().remoteAddress()));
        // onError runs before the event continues to Netty's tail, so the event handler learns the
        // peer is gone before anything further in the pipeline does.
        networkEventHandler.onError(parseAddress); // notify error
        super.channelInactive(ctx);
    }

    /**
     *
     * 这里是系统未捕获重抛上来的异常. 如果出现Decoder异常的情况，说明后续的数据可能停留在不可解析的
     * 位置，可以直接close掉Channel。Client端会收到Channel Inactive事件
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        String localAddress = SocketAddressUtil.parseAddress(ctx.channel().localAddress());
        String remoteAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        logger.error("【MessageDuplexHandler】 caught exception: local: {}, remote: {}, cause: {}\n{}", localAddress, remoteAddress, cause.getMessage(), ExceptionUtils.getStackTrace(cause));

        // 出现异常，关闭Channel, 如果是Client端Channel Close之后，可能会收到Inactive通知
        if (cause instanceof DecoderException) {
            // Only decode errors close the channel; because this handler is at the tail, that
            // close passes through its own close method and later channelInactive, and each of
            // them calls onError too.
            ctx.channel().close();
        }
        // Every exception is reported, whether or not the channel was closed, and because super is
        // not called it stops here instead of reaching Netty's tail.
        String parseAddress = SocketAddressUtil.parseAddress(ctx.channel().remoteAddress());
        networkEventHandler.onError(parseAddress); // notify error
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        super.write(ctx, msg, promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast assumes a transport with socket addresses, such as TCP; the source passed on is
        // the IP and port joined by a colon.
        InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
        logger.info("【MessageDuplexHandler】{}...channelRead....begin", SocketAddressUtil.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort());
        // The cast needs an earlier handler to have turned inbound buffers into byte[]; any other
        // type throws a ClassCastException, which Netty routes to exceptionCaught.
        byte[] orgData = (byte[]) msg;
        logger.info("【MessageDuplexHandler】{}...channelRead....receive msg length：{}", SocketAddressUtil.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort(), orgData.length);
        // The message is not passed on with fireChannelRead, so the event handler is its last
        // consumer; a byte[] has no reference count, so nothing needs releasing.
        networkEventHandler.onMessage(orgData,
                SocketAddressUtil.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort());
    }
}
