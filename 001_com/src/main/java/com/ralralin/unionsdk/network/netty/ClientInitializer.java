/*
 * Builds the pipeline of each new client channel: an optional TLS handler first, then a byte-array
 * encoder, then the caller's handlers in list order, and last a MessageDuplexHandler that passes
 * connection events and inbound byte arrays to the network event handler. createSslContext is
 * called once for every channel being set up, so each channel gets its own SslContext and
 * SSLEngine. Outbound byte arrays travel from the tail through the encoder and, when TLS is on,
 * the SSL handler before reaching the socket.
 */
package com.ralralin.unionsdk.network.netty;

import com.ralralin.unionsdk.env.ISslOption;
import com.ralralin.unionsdk.network.INetworkEventHandler;
import com.ralralin.unionsdk.network.netty.channel.MessageDuplexHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslHandler;

import java.net.InetSocketAddress;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

public class ClientInitializer extends ChannelInitializer<Channel> {

    private final ISslOption sslOption;
    private final INetworkEventHandler networkEventHandler;
    /**
     * These handler instances are added to every channel this initializer sets up, between the
     * encoder and the duplex handler; Netty only lets one instance join several pipelines when it
     * is marked Sharable.
     */
    private List<ChannelHandler> handlers;
    private final InetSocketAddress remoteAddress;

    public ClientInitializer(ISslOption sslOption,
                             INetworkEventHandler networkEventHandler,
                             List<ChannelHandler> handlers,
                             InetSocketAddress remoteAddress) {
        this.sslOption = sslOption;
        this.networkEventHandler = networkEventHandler;
        this.handlers = handlers;
        this.remoteAddress = remoteAddress;
    }

    @Override
    protected void initChannel(Channel ch) throws Exception {
        ChannelPipeline channelPipeline = ch.pipeline();
        ClientSslContext clientSslContext = new ClientSslContext(sslOption);
        SslContext sslContext = clientSslContext.createSslContext();
        if (sslContext != null) {
            // The relay's certificate must name the host and address it is reached at.
            SSLEngine engine = sslContext.newEngine(ch.alloc(), remoteAddress.getHostString(), remoteAddress.getPort());
            engine.setUseClientMode(true);
            SSLParameters sslParameters = engine.getSSLParameters();
            // The HTTPS algorithm makes the handshake check the server certificate against the
            // host string given to newEngine; the change lives on a copy of the parameters and
            // only takes effect once written back on the next line.
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            engine.setSSLParameters(sslParameters);
            // Placed first so that every later handler works on plaintext while the socket carries
            // only encrypted bytes.
            channelPipeline.addLast("ssl", new SslHandler(engine));
        }
        // Turns outbound byte[] messages into buffers before they reach the SSL handler or the
        // socket.
        channelPipeline.addLast("decoder", new ByteArrayEncoder());

        // 业务自定义拦截器
        for (ChannelHandler handler : handlers) {
            channelPipeline.addLast(handler);
        }
        // ChannelDuplexHandler处理Server向推送的消息
        channelPipeline.addLast("msg_duplex_handler", new MessageDuplexHandler(networkEventHandler));

    }

}
