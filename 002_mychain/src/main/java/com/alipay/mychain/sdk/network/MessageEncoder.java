/*
 * Frames each outgoing byte array by writing the PacketHead bytes built from it, followed by the
 * array itself.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.logging.ILogger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * message encoder.
 *
 */
public class MessageEncoder extends MessageToByteEncoder<byte[]> {

    private ILogger logger;

    public MessageEncoder(ILogger logger) {
        this.logger = logger;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, byte[] stream, ByteBuf out) {
        // make packet head
        ByteBuf headerBuf = Unpooled.wrappedBuffer(PacketHead.toBytes(stream));
        ByteBuf bodyBuf = Unpooled.wrappedBuffer(stream);
        ByteBuf buf = Unpooled.copiedBuffer(headerBuf, bodyBuf);
        // copiedBuffer joins head and body into one heap buffer of exactly their combined size, so
        // array() holds just head plus body.
        out.writeBytes(buf.array());
    }
}
