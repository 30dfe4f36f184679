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

import java.util.List;

import javax.net.ssl.SSLEngine;

/**
 * Builds each new client channel's pipeline: TLS first when a context exists, then the byte[]
 * encoder, then the caller's handlers in list order, and the message handler last.
 */
public class ClientInitializer extends ChannelInitializer<Channel> {

    private final ISslOption sslOption;
    private final INetworkEventHandler networkEventHandler;
    private List<ChannelHandler> handlers;

    public ClientInitializer(ISslOption sslOption,
                             INetworkEventHandler networkEventHandler,
                             List<ChannelHandler> handlers) {
        this.sslOption = sslOption;
        this.networkEventHandler = networkEventHandler;
        this.handlers = handlers;
    }

    @Override
    protected void initChannel(Channel ch) throws Exception {
        ChannelPipeline channelPipeline = ch.pipeline();
        // A new SslContext is built for every channel; if building throws, this channel's
        // initialization fails.
        ClientSslContext clientSslContext = new ClientSslContext(sslOption);
        SslContext sslContext = clientSslContext.createSslContext();
        if (sslContext != null) {
            SSLEngine engine = sslContext.newEngine(ch.alloc());
            engine.setUseClientMode(true);
            // Added first so that every later handler works on plaintext.
            channelPipeline.addLast("ssl", sslContext.newHandler(ch.alloc()));
        }
        channelPipeline.addLast("decoder", new ByteArrayEncoder());

        // 业务自定义拦截器
        for (ChannelHandler handler : handlers) {
            // Handlers are added unnamed in list order; the same instances go into every channel,
            // so each must be @Sharable or Netty rejects the second channel.
            channelPipeline.addLast(handler);
        }
        // ChannelDuplexHandler处理Server向推送的消息
        channelPipeline.addLast("msg_duplex_handler", new MessageDuplexHandler(networkEventHandler));

    }

}
