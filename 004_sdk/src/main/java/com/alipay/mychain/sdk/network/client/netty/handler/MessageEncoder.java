/*
 * Writes each outgoing RequestContext as one frame: a header computed from the encoded body, then
 * the body itself.
 */
package com.alipay.mychain.sdk.network.client.netty.handler;

import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.network.PacketHead;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Frames a request: PacketHead's 16-byte header, then the request's RLP body.
 */
public class MessageEncoder extends MessageToByteEncoder<RequestContext> {

    @Override
    protected void encode(ChannelHandlerContext ctx, RequestContext requestContext, ByteBuf out) {
        // The body is encoded once, so the header is built from the same bytes that are written
        // after it.
        byte[] body = requestContext.getBaseRequest().encode();
        out.writeBytes(PacketHead.toBytes(body));
        out.writeBytes(body);
    }
}
