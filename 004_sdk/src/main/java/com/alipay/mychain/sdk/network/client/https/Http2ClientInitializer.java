/*
 * Sets up each new socket channel with a TLS HTTP client pipeline that ends in a response handler.
 * On channels not marked as main, it adds a custom aggregator that forwards HTTP bodies only once
 * they read as valid JSON. initChannel runs once per channel and builds a fresh response handler,
 * passing on the previous handler's stream promise map. The custom aggregator is an inner class
 * and keeps its partial text in fields of this initializer, so every channel built by one instance
 * shares the same buffers.
 */
package com.alipay.mychain.sdk.network.client.https;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageHandler;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the TLS HTTP client pipeline for each new channel.
 */

public class Http2ClientInitializer extends ChannelInitializer<SocketChannel> {

    /**
     * When null, initChannel adds no handlers to the pipeline, though it still creates the
     * response handler.
     */
    private final SslContext sslCtx;
    /**
     * Replaced on every initChannel call, so it holds the handler of the newest channel; null
     * until the first call.
     */
    private HttpResponseHandler responseHandler;
    /**
     * Byte limit handed to whichever aggregator the pipeline uses.
     */
    private int maxContentLength;
    private MessageHandler messageHandler;
    /**
     * Text of FullHttpResponse bodies that did not parse alone, joined in arrival order; emptied
     * after a forward.
     */
    private String responseString = "";
    /**
     * Offset in responseString where each buffered fragment begins, in ascending order, so
     * validText can try tails starting from the oldest fragment.
     */
    private final List<Integer> responseFragmentStarts = new ArrayList<>();
    /**
     * Joined text for both plain and last chunks; the two branches of channelRead share this
     * buffer and its start list.
     */
    private String httpContentString = "";
    private final List<Integer> httpContentFragmentStarts = new ArrayList<>();
    /**
     * True picks the stock aggregator, which hands the handler whole responses; false picks the
     * JSON-checking one below.
     */
    private boolean isMainChannel;

    public Http2ClientInitializer(SslContext sslCtx, int maxContentLength, MessageHandler messageHandler, boolean isMainChannel) {
        this.sslCtx = sslCtx;
        this.maxContentLength = maxContentLength;
        this.messageHandler = messageHandler;
        this.isMainChannel = isMainChannel;
    }

    @Override
    public void initChannel(SocketChannel ch) {

        // a re-created handler keeps the pending stream promises of the previous one
        if (responseHandler == null) {
            responseHandler = new HttpResponseHandler(messageHandler);
        } else {
            responseHandler = new HttpResponseHandler(messageHandler, responseHandler.getStreamidPromiseMap());
        }

        if (sslCtx != null) {
            // Order matters: TLS sits nearest the socket, then the codec that turns bytes into
            // HTTP objects, then aggregation, and the response handler last so it sees decoded
            // output.
            ChannelPipeline pipeline = ch.pipeline();
            pipeline.addLast(sslCtx.newHandler(ch.alloc()));
            pipeline.addLast(new HttpClientCodec());
            if (isMainChannel) {
                pipeline.addLast(new HttpObjectAggregator(maxContentLength));
            } else {
                pipeline.addLast(new DetailedHttpObjectAggregator(maxContentLength));
            }
            // Lets writes of chunked input go out piece by piece.
            pipeline.addLast(new ChunkedWriteHandler());
            pipeline.addLast(responseHandler);
        }
    }

    /**
     * Returns the handler of the channel initialized most recently, or null before any.
     */
    public HttpResponseHandler responseHandler() {
        return responseHandler;
    }

    /**
     * Buffers message bodies that are not yet complete JSON and passes them on once they are.
     */
    class DetailedHttpObjectAggregator extends HttpObjectAggregator {
        public DetailedHttpObjectAggregator(int maxContentLength) {
            super(maxContentLength);
        }

        /**
         * The buffered text, or its tail from the earliest fragment start that parses, or null.
         */
        private String validText(String buffered, List<Integer> fragmentStarts) {
            // Starts are tried oldest first, so the longest tail that parses wins. Example:
            // fragments "garbage", "{"a":" and "1}" have starts 0, 7 and 12; the whole text fails,
            // and the tail from 7 is {"a":1}, which is returned.
            for (int start : fragmentStarts) {
                String text = buffered.substring(start);
                if (JSONObject.isValid(text)) {
                    return text;
                }
            }
            return null;
        }

        /**
         * Each branch forwards a message downstream once, as soon as its text, alone or joined to
         * earlier fragments, is valid JSON; a fragment that is not is buffered and released.
         */
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            // Does not call the superclass channelRead, so the parent merges nothing and each
            // message is judged here and forwarded on its own. FullHttpResponse is tested first
            // because it is also a LastHttpContent, and LastHttpContent is tested before
            // HttpContent for the same reason.
            String msgString = "";
            if (msg instanceof FullHttpResponse) {
                FullHttpResponse defaultHttpResponse = (FullHttpResponse) msg;
                FullHttpResponse httpResponse = defaultHttpResponse;
                msgString = httpResponse.content().toString(CharsetUtil.UTF_8);

                if (JSONObject.isValid(msgString)) {
                    ctx.fireChannelRead(httpResponse);
                    HttpHeaders httpHeaders = defaultHttpResponse.headers();
                    // Headers follow as a second message, so the next handler receives the
                    // response and then its headers.
                    ctx.fireChannelRead(httpHeaders);
                    ctx.flush();
                } else {
                    // Appends this fragment. The buffer keeps growing until the joined text, or
                    // its tail from a fragment start, parses; it is cleared after a forward.
                    responseFragmentStarts.add(responseString.length());
                    responseString += msgString;
                    String validText = validText(responseString, responseFragmentStarts);
                    if (validText != null) {
                        ByteBuf byteBuffer = ByteBufUtil.encodeString(ctx.alloc(), CharBuffer.wrap(validText), CharsetUtil.UTF_8);
                        // replace builds a new response with the same status and headers around
                        // the joined text; the original msg is released below because its own
                        // content is not passed on.
                        httpResponse = httpResponse.replace(byteBuffer);
                        ctx.fireChannelRead(httpResponse);
                        HttpHeaders httpHeaders = defaultHttpResponse.headers();
                        ctx.fireChannelRead(httpHeaders);
                        ctx.flush();
                        // Clears the buffer, so the next response starts empty.
                        responseString = "";
                        responseFragmentStarts.clear();
                        ReferenceCountUtil.release(msg);
                    } else {
                        // The fragment stays buffered and nothing is forwarded for this read.
                        LoggerFactory.getLogger().info("read http response message error :" + msgString);
                        ReferenceCountUtil.release(msg);
                    }
                }
            } else if (msg instanceof LastHttpContent) {
                LastHttpContent lastHttpContent = (LastHttpContent)msg;
                msgString = lastHttpContent.content().toString(CharsetUtil.UTF_8);

                if (JSONObject.isValid(msgString)) {
                    ctx.fireChannelRead(lastHttpContent);
                    ctx.flush();
                } else {
                    // Final chunks use the same buffer as plain chunks, so a body split across
                    // several chunks can be joined and forwarded when its last one arrives.
                    httpContentFragmentStarts.add(httpContentString.length());
                    httpContentString += msgString;
                    String validText = validText(httpContentString, httpContentFragmentStarts);
                    if (validText != null) {
                        ByteBuf byteBuffer = ByteBufUtil.encodeString(ctx.alloc(), CharBuffer.wrap(validText), CharsetUtil.UTF_8);
                        lastHttpContent = lastHttpContent.replace(byteBuffer);
                        ctx.fireChannelRead(lastHttpContent);
                        ctx.flush();
                        httpContentString = "";
                        httpContentFragmentStarts.clear();
                        ReferenceCountUtil.release(msg);
                    } else {
                        LoggerFactory.getLogger().info("read last message error :" + msgString);
                        ReferenceCountUtil.release(msg);
                    }
                }
            } else if (msg instanceof HttpContent) {
                HttpContent httpContent = (HttpContent)msg;
                msgString = httpContent.content().toString(CharsetUtil.UTF_8);

                if (JSONObject.isValid(msgString)) {
                    ctx.fireChannelRead(httpContent);
                    ctx.flush();
                } else {
                    httpContentFragmentStarts.add(httpContentString.length());
                    httpContentString += msgString;
                    String validText = validText(httpContentString, httpContentFragmentStarts);
                    if (validText != null) {
                        // The joined text is re-encoded as UTF-8 into a fresh buffer from the
                        // channel allocator, which becomes the content of the forwarded message.
                        ByteBuf byteBuffer = ByteBufUtil.encodeString(ctx.alloc(), CharBuffer.wrap(validText), CharsetUtil.UTF_8);
                        // Replaces the content with the joined text that parses, which holds
                        // buffered chunks and not only this one.
                        httpContent = httpContent.replace(byteBuffer);
                        ctx.fireChannelRead(httpContent);
                        httpContentString = "";
                        httpContentFragmentStarts.clear();
                        ReferenceCountUtil.release(msg);
                    } else {
                        LoggerFactory.getLogger().info("read chunk message error :" + msgString);
                        ReferenceCountUtil.release(msg);
                    }
                }
            } else {
                // The head of a streamed response carries no JSON; it goes on as it is.
                ctx.fireChannelRead(msg);
            }
        }
    }
}
