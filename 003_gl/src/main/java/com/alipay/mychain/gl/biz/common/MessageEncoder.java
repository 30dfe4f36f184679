/*
 * Serialises a Message into the frame layout that MessageDecoder reads back.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.common.codec.ByteSerialize;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Message encoder
 *
 * Protocol		version   size    type    body
 *	length      4         4       1       x
 *	Format    int       int     byte    []byte
 */
public class MessageEncoder extends MessageToByteEncoder<Message> {
    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
        MessageHead head = msg.getHead();
        ByteSerialize body = msg.getBody();
        byte[] bodyBytes = body.marshal();

        // The head size is always replaced by the marshalled length, so a 20-byte body gives a
        // 29-byte frame: 4 version, 4 size, 1 type, 20 body.
        head.setSize(bodyBytes.length);
        out.writeInt(head.getVersion());
        out.writeInt(head.getSize());
        out.writeByte(head.getType().getValue());
        out.writeBytes(bodyBytes);
    }
}
