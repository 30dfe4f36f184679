package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.event.MessageTooLargeEvent;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Message decoder
 */
public class MessageDecoder extends ByteToMessageDecoder {

    /**
     * Every frame starts with this version int. It is followed by size (4 bytes), type (1 byte)
     * and the body.
     */
    private static final int VERSION_SIZE = 4;

    private Protocol protocol;

    public MessageDecoder(Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // Not enough bytes for the version yet; wait for more input.
        if (in.readableBytes() < VERSION_SIZE) {
            return;
        }
        // Marked so that any incomplete frame can rewind to its start and be retried when more
        // bytes arrive.
        in.markReaderIndex();
        int version = in.readInt();
        if (version != protocol.getVersion()) {
            // We read an invalid begin byte which means our protocol may be updated.
            // The frame cannot be parsed, so the buffered bytes are dropped and the channel closed.
            in.skipBytes(in.readableBytes());
            ctx.close();
            return;
        }
        // headSize includes the version. With the 9-byte head from the encoder layout, 5 more
        // bytes are needed here.
        if (in.readableBytes() < protocol.getHeadSize() - VERSION_SIZE) {
            in.resetReaderIndex();
            return;
        }

        int size = in.readInt();
        byte type = in.readByte();
        // Checked before waiting for the body, so an oversized frame is never buffered in full.
        if (size > protocol.getMaxBodySize()) {
            ctx.fireUserEventTriggered(new MessageTooLargeEvent());
            return;
        }
        if (in.readableBytes() < size) {
            in.resetReaderIndex();
            return;
        }
        // readSlice advances the reader index, so the frame is consumed even if its type or body
        // is rejected below.
        ByteBuf bodyBuf = in.readSlice(size);
        MessageType messageType = MessageType.valueOf(type);
        // An unknown type or body class gets an error message back. The frame is dropped and the
        // channel stays open.
        if (messageType == null) {
            // Can not find message type. Please make sure message exists or update this client.
            Message errorMessage = MessageUtil.
                    createErrorMessage(protocol, "nonsupport message type " + type);
            ctx.writeAndFlush(errorMessage);
            return;
        }

        MessageBody body;
        try {
            Class<? extends MessageBody> bodyCls = MessageType.getBodyClass(messageType);
            if (bodyCls == null) {
                // Can not find message body. Please make sure message exists or update this client.
                Message errorMessage = MessageUtil.
                        createErrorMessage(protocol, "sorry, i miss body decoder of message type " + type);
                ctx.writeAndFlush(errorMessage);
                return;
            }
            body = bodyCls.newInstance();
            byte[] dst = new byte[size];
            bodyBuf.readBytes(dst);
            body.unmarshal(dst);
        } catch (Exception e) {
            Message errorMessage = MessageUtil.
                    createErrorMessage(protocol, "message body unmarshal failed");
            ctx.writeAndFlush(errorMessage);
            return;
        }

        Message message = new Message();
        MessageHead head = new MessageHead();
        head.setVersion(version);
        head.setSize(size);
        head.setType(messageType);
        message.setHead(head);
        message.setBody(body);
        out.add(message);
    }
}
