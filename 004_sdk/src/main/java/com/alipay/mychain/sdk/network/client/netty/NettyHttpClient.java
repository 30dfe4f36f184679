/*
 * Implements the HTTPS transport over Netty using two connections to the same address: a block
 * push channel for block event requests and a main channel for all other requests.
 * tryConnectWithRetryTimes opens the push channel first and the main channel second, toggling
 * isMainChannel so initBootstrap installs a separate Http2ClientInitializer for each. sendRequest
 * wraps each request's JSON in an HTTP POST, picks the channel from the request's method name, and
 * registers the request with that initializer's response handler. No handshake message is
 * exchanged; handShake only sets the environment flags.
 */
package com.alipay.mychain.sdk.network.client.netty;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.network.client.https.Http2ClientInitializer;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.ssl.OpenSsl;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.TrustManagerFactory;

/**
 * https通讯实现类
 */
public class NettyHttpClient extends BaseClientImp {
    /**  Debugging variables */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Installed on the main channel; its response handler records pending requests sent over
     * channel.
     */
    private Http2ClientInitializer mainChannelInitializer;

    /**
     * Installed on blockPushChannel; sendRequest registers block event requests with its response
     * handler.
     */
    private Http2ClientInitializer bushChannelInitializer;

    public Channel blockPushChannel;

    /**
     * Read by initBootstrap to choose which initializer the bootstrap gets;
     * tryConnectWithRetryTimes sets it to false before the push channel attempt and to true before
     * the main one.
     */
    private AtomicBoolean isMainChannel = new AtomicBoolean(false);

    public NettyHttpClient(MychainEnv clientConfig) {
        super(clientConfig);
    }

    @Override
    protected boolean initSslContext() {
        try {
            TrustManagerFactory trustManagerFactory = createTrustManager(trustStoreStream, trustStorePassword);
            // Uses the OpenSSL provider only when Netty reports ALPN support for it, otherwise the
            // JDK provider; unlike the TCP client it sets no protocol version.
            SslProvider provider = OpenSsl.isAlpnSupported() ? SslProvider.OPENSSL : SslProvider.JDK;
            sslContext = SslContextBuilder.
                    forClient()
                    .sslProvider(provider)
                    .keyManager(certStream, keyStream, keyPassword)
                    .trustManager(trustManagerFactory)
                    .build();
            return true;
        } catch (Exception exception) {
            LOGGER.error(String.format("Init SslContext exception:{%s} ,errorCode : {%s}",
                    exception.getMessage(), MychainSdkErrorCodeEnum.SDK_INIT_SSL_CONTEXT_FAILED.getErrorCode()));
            // Failure is reported through the false return, with the exception message and the
            // SDK_INIT_SSL_CONTEXT_FAILED code logged rather than rethrown.
            return false;
        }
    }

    @Override
    protected void initThreadPools() {
        super.initThreadPools();
        // When a handler already exists, the new one takes over its request and event handler
        // maps, so pending requests and registered event handlers carry over to the new pools.
        if (messageHandler == null) {
            messageHandler = new MessageHandler(bizThreadPool, this);
        } else {
            messageHandler = new MessageHandler(bizThreadPool, messageHandler.getRequestMap(),
                    messageHandler.getEventHandlerMap(), this);
        }
        // A fresh Bootstrap is created here, so initSocketConfigure reapplies the socket options
        // to it; the channel handler is added later by initBootstrap.
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class);
        initSocketConfigure();
    }

    @Override
    protected void initBootstrap() {
        if(isMainChannel.get()){
            // Both initializers share the same messageHandler and differ only in the last flag,
            // which is true for the main channel.
            mainChannelInitializer = new Http2ClientInitializer(sslContext, Integer.MAX_VALUE, messageHandler, true);
            bootstrap.handler(mainChannelInitializer);
        }else {
            bushChannelInitializer = new Http2ClientInitializer(sslContext, Integer.MAX_VALUE, messageHandler, false);
            bootstrap.handler(bushChannelInitializer);
        }
    }

    @Override
    protected void initSocketConfigure() {
        try {
            // Buffer sizes of zero or below are not set, leaving the operating system defaults.
            if (socketSendBufferSize > 0) {
                bootstrap.option(ChannelOption.SO_SNDBUF, socketSendBufferSize);
            }
            if (socketRecvBufferSize > 0) {
                bootstrap.option(ChannelOption.SO_RCVBUF, socketRecvBufferSize);
            }
            if (tcpNoDelay) {
                /*  禁用nagle算法 */
                bootstrap.option(ChannelOption.TCP_NODELAY, true);
            }
            // Keep-alive is always on for HTTPS connections, unlike the TCP client.
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        } catch (Exception e) {
            throwSystemError("InitSocketConfigure exception :{%s}: ", e);
        }
    }

    /**
     * https方式不发送握手报文，直接标记为握手成功
     * @return boolean
     */
    @Override
    public boolean handShake() {
        // Setting the handshake as done and clearing the in-progress flag is all this transport
        // does before requests can be sent.
        mychainEnv.setHandShaked(true);
        mychainEnv.setHandShakeing(false);
        LOGGER.info("Hand shake success");
        return true;
    }

    /**
     * 先连接落块推送通道，再连接主通道
     */
    @Override
    protected Channel tryConnectWithRetryTimes(SocketAddress address) {
        /*  关闭老连接，新建新连接 */
        if (null != blockPushChannel && blockPushChannel.isActive()) {
            // An active push channel from an earlier connect is closed before a new one is opened,
            // so only one push connection is in use.
            blockPushChannel.close();
        }

        isMainChannel.set(false);
        // make a block push channel connection.
        blockPushChannel = super.tryConnectWithRetryTimes(address);
        // If the push channel cannot be opened, the main channel is never attempted and null is
        // returned.
        if (blockPushChannel == null) {
            LOGGER.info("tryConnectWithRetryTimes",  "blockPushChannel connected error");
            return null;
        } else {
            LOGGER.info("tryConnectWithRetryTimes",
                    String.format("blockPushChannel connected success ,status {%b}", blockPushChannel.isActive()));
        }
        // make a main channel connection.
        isMainChannel.set(true);
        // Only the main channel is returned to the caller; a null here still leaves the push
        // channel connected.
        Channel channel = super.tryConnectWithRetryTimes(address);
        if ( channel != null) {
            LOGGER.info("tryConnectWithRetryTimes", String.format("main channel connected success ,status {%b}",
                    channel.isActive()));
        } else {
            LOGGER.info("tryConnectWithRetryTimes",  "main channel connected error");
        }

        LOGGER.info("tryConnectWithRetryTimes",
                String.format("blockPushChannel channel connected success ,status {%b}", blockPushChannel.isActive()));
        return channel;
    }

    @Override
    protected Boolean isChannelActive() {
        try {
            boolean chanelStatus = false;
            if (null != blockPushChannel) {
                if (blockPushChannel.isActive()) {
                    chanelStatus = true;
                } else {
                    chanelStatus = false;
                }
            }
            LOGGER.info(this.TAG, "blockPushChannel status:" + chanelStatus);
            // The push channel status is only logged and is overwritten here, so the result
            // depends only on whether the main channel is non-null and active.
            if (null != channel && channel.isActive()) {
                LOGGER.info(TAG, "isChannelActive(),remoteAddress = " + channel.remoteAddress());
                chanelStatus = true;
            } else {
                chanelStatus = false;
            }
            LOGGER.info(this.TAG, "isChannelActive() status:" + chanelStatus);
            return chanelStatus;
        } catch (Exception e) {
            throwSystemError("Charge isChannelActive exception: {%s}", e);
            return false;
        }
    }

    /**
     * 将请求以JSON报文体的HTTP POST方式，通过对应的通道发送
     * @param requestContext   BaseRequest
     */
    @Override
    protected void sendRequest(RequestContext requestContext) {
        LOGGER.info(TAG, " send(final BaseRequest baseRequest)");

        try {
            if (ClientState.SHUTDOWN == clientStateRef.get()) {
                throwSystemError("Mychain client has shutdown!", null);
            }
            FullHttpRequest request = new DefaultFullHttpRequest(
                    HttpVersion.HTTP_1_1, HttpMethod.POST, channel.remoteAddress().toString());
            request.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON);
            request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
            JSONObject jsonObject = requestContext.getBaseRequest().toJson();
            /* 放到'params'中，真正后端所需的报文体 */
            JSONObject params = jsonObject.getJSONObject("params");
            params.put("sequence", requestContext.getBaseRequest().getSequenceId());

            LOGGER.debug("=================https request data ========================");
            LOGGER.debug(jsonObject.toJSONString());

            request.content().clear().writeBytes(
                    Unpooled.wrappedBuffer(jsonObject.toJSONString().getBytes(CharsetUtil.UTF_8)));
            // Content-Length is the byte count of the UTF-8 body, not the character count; a body
            // of 10 ASCII characters plus one two-byte character is 12 bytes.
            request.headers().set(HttpHeaderNames.CONTENT_LENGTH, request.content().readableBytes());
            ChannelFuture sendFuture = null;
            // Routing uses the JSON method field, compared case-insensitively with the block event
            // request method; all other requests, and block requests when there is no push
            // channel, use the main channel.
            if (null != blockPushChannel && MessageType.MSG_TYPE_EVENT_REQ_BLOCK.getMethodName().equalsIgnoreCase(jsonObject.getString("method"))) {
                if (!blockPushChannel.isActive()) {
                    LOGGER.error(String.format("blockPushChannel is down, Send baseRequest fail, seqNo is: {%d}",
                            requestContext.getBaseRequest().getSequenceId()));
                    // A block request on a down push channel is dropped after logging; it is not
                    // registered, so no response is awaited for it.
                    return;
                }
                sendFuture = blockPushChannel.writeAndFlush(request);
                LOGGER.debug(String.format("blockPushChannel begin send message, seqNo is: {%d}",
                        requestContext.getBaseRequest().getSequenceId()));
                // Registering under the sequence id together with the send future lets the push
                // channel's response handler match the reply; each send also prunes requests that
                // have timed out.
                requestContext.setSendFuture(sendFuture);
                // register a request to channel cache map.
                bushChannelInitializer.responseHandler().put(requestContext.getBaseRequest().getSequenceId(), sendFuture,
                        requestContext);
                // remove the time out responses
                bushChannelInitializer.responseHandler().removeTimeoutRequest();

            } else {
                // Main channel path: the same registration and pruning, but on the main
                // initializer's response handler.
                sendFuture = channel.writeAndFlush(request);
                requestContext.setSendFuture(sendFuture);
                // register a request to channel cache map.
                mainChannelInitializer.responseHandler().put(requestContext.getBaseRequest().getSequenceId(), sendFuture, requestContext);
                // remove the time out responses
                mainChannelInitializer.responseHandler().removeTimeoutRequest();
            }


            // The listener only logs the outcome of the write; a failed write is not retried here.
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
        } catch (NullPointerException nullPointException) {
            // A NullPointerException, for example from a null channel or missing params, goes to
            // throwSystemError; any other exception is only logged.
            throwSystemError("BaseRequest send null point exception: {}", nullPointException);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
        }
    }
}
