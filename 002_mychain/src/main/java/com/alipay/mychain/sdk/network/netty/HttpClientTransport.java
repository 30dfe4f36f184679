/*
 * Builds the HTTP client pipeline for HttpChannel. Outbound FullHttpRequests are encoded to bytes.
 * Inbound bytes are decoded, optionally inflated and aggregated into whole responses before they
 * reach the final message handler, which receives the shared event handler.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.network.netty.handler.MessageInboundHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponseDecoder;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.stream.ChunkedWriteHandler;

/**
 * HTTP client transport. Pipeline order is ssl (if configured), request encoder, response decoder,
 * chunked writer, optional decompressor, aggregator, then the message handler.
 */
public class HttpClientTransport extends AbstractClientTransport {

    /**
     * Handed to every MessageInboundHandler this transport creates, so all its channels report to
     * the same handler.
     */
    private INetEventHandler eventHandler;

    public HttpClientTransport(INetEventHandler eventHandler, NetworkOption networkOption, ISslOption sslOption,
            ILogger logger) {
        super(networkOption, sslOption, logger);
        this.eventHandler = eventHandler;
    }

    @Override
    protected void initChannelHandlers() {

        // The SSL context is built once and shared, but each channel still gets its own handler
        // from newHandler, since an SSL handler holds per-connection state.
        ClientSslContext clientSslContext = new ClientSslContext(this.sslOption, this.logger);
        final SslContext sslContext = clientSslContext.createSslContext();
        if (sslContext != null) {
            // Registered first so it sits nearest the socket, encrypting after the encoder and
            // decrypting before the decoder.
            this.addChannelHandler("ssl", new IChannelHandler() {
                @Override
                public ChannelHandler getHandler(Channel channel) {
                    return sslContext.newHandler(channel.alloc());
                }
            });
        }

        this.addChannelHandler("encoder", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                return new HttpRequestEncoder();
            }
        });

        this.addChannelHandler("decoder", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                return new HttpResponseDecoder();
            }
        });

        // Lets chunked inputs be written as a stream; plain full requests pass through unchanged.
        this.addChannelHandler("chunked", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                return new ChunkedWriteHandler();
            }
        });

        // Added only when compression is enabled: it inflates compressed response bodies before
        // the aggregator joins them, so it sits ahead of the aggregator.
        if (this.networkOption.getEnableCompress()) {
            this.addChannelHandler("decompressor", new IChannelHandler() {
                @Override
                public ChannelHandler getHandler(Channel channel) {
                    return new HttpContentDecompressor();
                }
            });
        }

        this.addChannelHandler("aggregator", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                // Joins a response's parts into one full message and caps its content at the
                // maximum message size; the aggregator rejects a larger body instead of buffering
                // it.
                return new HttpObjectAggregator(networkOption.getMaxMessageSize());
            }
        });

        this.addChannelHandler("http_msg_handler", new IChannelHandler() {
            @Override
            public ChannelHandler getHandler(Channel channel) {
                // A new handler per channel; it is last, so it sees only the aggregator's output.
                return new MessageInboundHandler(eventHandler, logger);
            }
        });
    }
}
