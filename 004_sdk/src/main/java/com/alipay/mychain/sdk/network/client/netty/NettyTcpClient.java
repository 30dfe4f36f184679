/*
 * Implements the TCP transport over Netty. It uses a TLS context with a fixed protocol version and
 * provider, and a pipeline of optional SslHandler, IdleStateHandler, MessageEncoder,
 * MessageDecoder and MessageHandler. initBootstrap rebuilds the event loop group and bootstrap on
 * each call and creates a new message handler for each channel, carrying over its pending requests
 * and event handlers. sendRequest writes RequestContext objects directly and leaves serializing
 * them to the encoder. handShake sends a HandShake message synchronously and records the outcome
 * in the MychainEnv.
 */
package com.alipay.mychain.sdk.network.client.netty;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.HandShake;
import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageDecoder;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageEncoder;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageHandler;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;

/**
 * Tcp通讯框架的加载类
 */
public class NettyTcpClient extends BaseClientImp {
    /**  Debugging variables */
    private final String TAG = this.getClass().getSimpleName();

    public NettyTcpClient(MychainEnv clientConfig) {
        super(clientConfig);
    }

    @Override
    protected boolean initSslContext () {
        try {
            TrustManagerFactory trustManagerFactory = createTrustManager(trustStoreStream ,trustStorePassword);
            // Restricts the context to the single protocol SSL_VER and the provider SSL_PROVIDER
            // from BaseConfig; any build failure is logged and reported by returning false.
            sslContext = SslContextBuilder.
                    forClient().keyManager(certStream,keyStream,keyPassword)
                    .trustManager(trustManagerFactory)
                    .protocols(new String[]{SSL_VER})
                    .sslProvider(SSL_PROVIDER)
                    .build();
            return true;
        } catch (Exception exception){
            LOGGER.error(String.format("Init SslContext exception:{%s} ,errorCode : {%s}",
                    exception.getMessage(), MychainSdkErrorCodeEnum.SDK_INIT_SSL_CONTEXT_FAILED.getErrorCode()));
            return false;
        }
    }

    @Override
    protected void initBootstrap() {
        try {
            // A group that is still running is shut down with no quiet period or timeout and
            // replaced by a single-thread group; a group that is already shut down is not replaced
            // here.
            if (!eventLoopGroup.isShutdown()) {
                eventLoopGroup.shutdownGracefully(0, 0, TimeUnit.MILLISECONDS);
                eventLoopGroup =  new NioEventLoopGroup(1, new DefaultThreadFactory("WorkThreadPool"));
            }
            if (null != getChannel() && channel.isOpen()) {
                channel.closeFuture();
            }
            // After this the client holds no channel until the next connect sets one.
            channel = null;
            bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class).handler(
                    new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            try {
                                ChannelPipeline pipeline = ch.pipeline();
                                // TLS is optional: with a null sslContext the pipeline starts at
                                // the idle handler and traffic is plain TCP.
                                if (null != sslContext) {
                                    SslHandler sslHandler = sslContext.newHandler(ch.alloc());
                                    pipeline.addLast(new ChannelHandler[]{sslHandler});
                                }
                                // The three idle values are in seconds, as the int
                                // IdleStateHandler constructor expects; with the defaults, idle
                                // events fire after 60 seconds without reads, without writes, or
                                // without either.
                                pipeline.addLast(new ChannelHandler[]{new IdleStateHandler(readIdleTime, writeIdleTime, allIdleTime)});
                                // Order matters: outbound writes pass the encoder before the
                                // SslHandler encrypts them, and inbound bytes are decrypted, then
                                // decoded, and reach messageHandler last.
                                pipeline.addLast(new ChannelHandler[]{new MessageEncoder()});
                                pipeline.addLast(new ChannelHandler[]{new MessageDecoder()});

                                // Each new channel gets a new handler, but the request and event
                                // handler maps move over, so responses to requests sent before a
                                // reconnect can still be matched.
                                if (null == messageHandler) {
                                    messageHandler = new MessageHandler(bizThreadPool, NettyTcpClient.this);
                                } else {
                                    messageHandler = new MessageHandler(bizThreadPool,
                                            messageHandler.getRequestMap(), messageHandler.getEventHandlerMap(), NettyTcpClient.this);
                                }
                                pipeline.addLast(new ChannelHandler[]{messageHandler});

                            } catch (Exception e) {
                                LoggerFactory.getLogger().error(e.getMessage(), e);
                                throwSystemError("Init bootstarp handler exception:{%s} ", e);
                            }
                        }
                    });
            // Socket options are applied to the bootstrap just built; nothing is reused from an
            // earlier bootstrap.
            initSocketConfigure();
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
            throwSystemError("InitBootstrap exception:{%s} ", e);
        }
    }

    @Override
    protected void sendRequest (final RequestContext requestContext) {
        LOGGER.debug(String.format("sendRequest(final RequestContext requestContext),sequenceId = {%d}", requestContext.getBaseRequest().getSequenceId()));
        // The RequestContext itself is written, and the MessageEncoder in the pipeline turns it
        // into bytes; channel is used as is, with no null or state check here.
        ChannelFuture sendFuture = channel.writeAndFlush(requestContext);
        requestContext.setSendFuture(sendFuture);
        // The listener only logs success or failure; it does not remove or complete the request.
        sendFuture.addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) {
                if (!(future.isSuccess())) {
                    LOGGER.error(String.format("Send baseRequest fail, seqNo is: {%d}, cause is: {%s}",
                            requestContext.getBaseRequest().getSequenceId(), future.cause()));
                } else {
                    LOGGER.info(String.format("Send baseRequest success, seqNo is: {%d}, timestamp is: {%d}",
                            requestContext.getBaseRequest().getSequenceId(),
                            System.currentTimeMillis()));
                }
            }
        });
    }

    /**
     * Socket参数配置
     */
    @Override
    protected void initSocketConfigure() {
        try {

            // As in the HTTPS client, non-positive sizes leave the operating system default; this
            // transport does not set SO_KEEPALIVE.
            if (socketSendBufferSize > 0) {
                bootstrap.option(ChannelOption.SO_SNDBUF, socketSendBufferSize);
            }
            if (socketRecvBufferSize > 0) {
                bootstrap.option(ChannelOption.SO_RCVBUF, socketRecvBufferSize);
            }
            if (tcpNoDelay) {
                bootstrap.option(ChannelOption.TCP_NODELAY, true);
            }
        } catch (Exception e) {
            throwSystemError("InitSocketConfigure exception :{%s}: ", e);
        }
    }

    /**
     * 发送握手请求，并将握手结果记录到mychainEnv中
     * @return boolean
     */
    @Override
    public boolean handShake() {
        // The in-progress flag is raised before sending and cleared on both outcomes below.
        mychainEnv.setHandShakeing(true);
        LOGGER.info(this.TAG, "handShake()");

        HandShake handShake = new HandShake(mychainEnv);
        //生成握手请求的seqNo
        handShake.generateSeqNo();

        // Waits up to getSendSyncTimeout; success needs a non-null response whose error code
        // equals SUCCESS, so a null response or any other code counts as failure.
        Response response = sendMessage(handShake, mychainEnv.getSendSyncTimeout().intValue());

        if ((response != null) && (response.getErrorCode().equals(MychainErrorCodeEnum.SUCCESS))) {
            mychainEnv.setHandShaked(true);
            mychainEnv.setHandShakeing(false);
            LOGGER.info("Hand shake success");
            return true;
        } else {
            mychainEnv.setHandShaked(false);
            mychainEnv.setHandShakeing(false);
            LOGGER.info("Hand shake error");
        }

        return false;
    }
}
