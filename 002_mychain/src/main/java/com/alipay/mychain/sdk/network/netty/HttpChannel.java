/*
 * Channel that sends byte arrays as HTTP/1.1 POST requests over an HttpClientTransport. init
 * builds that transport's pipeline and socket options, and must run before start and connect.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

public class HttpChannel extends BaseChannel {

    public HttpChannel(ILogger logger) {
        super(logger);
    }

    public HttpChannel init(INetEventHandler netEventHandler, NetworkOption networkOption, ISslOption sslOption) {
        HttpClientTransport transport = new HttpClientTransport(netEventHandler, networkOption, sslOption, logger);
        transport.initChannelHandlers();
        transport.configTransport();
        this.setTransport(transport);
        return this;
    }

    @Override
    public void sendRequest(Object obj) {
        // Anything that is not a byte array is dropped without a log entry.
        if (!(obj instanceof byte[])) {
            return;
        }
        byte[] stream = (byte[]) obj;
        // The request target is the string form of the connected channel's remote address, so
        // connect must have succeeded first.
        FullHttpRequest httpRequest =
                new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, getTransport().channel()
                        .remoteAddress().toString());
        httpRequest.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON);
        httpRequest.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        httpRequest.content().clear().writeBytes(Unpooled.wrappedBuffer(stream));
        // Content-Length is taken from the bytes just written, so a 120-byte body gives 120; the
        // base class then checks the channel and writes.
        httpRequest.headers().set(HttpHeaderNames.CONTENT_LENGTH, httpRequest.content().readableBytes());
        super.sendRequest(httpRequest);
    }
}
