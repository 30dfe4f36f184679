/*
 * Pipeline for raw TCP connections: an optional ssl handler, the MessageEncoder and MessageDecoder
 * pair, and a MessageDuplexHandler given the shared event handler and logger.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.network.MessageDecoder;
import com.alipay.mychain.sdk.network.MessageEncoder;
import com.alipay.mychain.sdk.network.netty.handler.MessageDuplexHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.handler.ssl.SslContext;

public class TcpClientTransport extends AbstractClientTransport {

    private INetEventHandler eventHandler;

    public TcpClientTransport(INetEventHandler eventHandler, NetworkOption networkOption, ISslOption sslOption,
            ILogger logger) {
        super(networkOption, sslOption, logger);
        this.eventHandler = eventHandler;
    }

    @Override
    protected void initChannelHandlers() {

        ClientSslContext clientSslContext = new ClientSslContext(this.sslOption,   this.logger);
        // A null context, from a missing SSL option or trust store, leaves the connection
        // unencrypted.
        final SslContext sslContext = clientSslContext.createSslContext();
        if (sslContext != null) {
            this.addChannelHandler("ssl", new IChannelHandler() {
                @Override
                public ChannelHandler getHandler(Channel channel) {
                    return sslContext.newHandler(channel.alloc());
                }
            });
        }
        // Registration order is pipeline order: inbound bytes pass ssl and then the decoder before
        // the duplex handler, and outbound messages pass the encoder and then ssl.
        this.addChannelHandler("encoder", new IChannelHandler() {

            @Override
            public ChannelHandler getHandler(Channel channel) {
                return new MessageEncoder(logger);
            }
        });
        this.addChannelHandler("decoder", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                return new MessageDecoder(logger);
            }
        });

        this.addChannelHandler("tcp_msg_handler", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                // Sits last and handles both directions, so it receives decoded messages and sees
                // writes before the encoder; a fresh instance is made per channel.
                return new MessageDuplexHandler(eventHandler, logger);
            }
        });

    }


}
