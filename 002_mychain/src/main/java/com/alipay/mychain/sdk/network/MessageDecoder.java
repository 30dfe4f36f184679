package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.logging.ILogger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * message decoder.
 *
 */
public class MessageDecoder extends ByteToMessageDecoder {

    private ILogger logger;

    public MessageDecoder(ILogger logger) {
        this.logger = logger;
    }

    /**
     * Frames are a 16-byte head followed by a body, where totalLen covers both. For example,
     * totalLen 116 means a 100-byte body. Returning without reading tells Netty to wait for more
     * bytes.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) {
        try {
            // read buffer length
            int bufferLength = buffer.readableBytes();
            logger.debug("decode, bufferLength {}", bufferLength);
            // read packet head (16 bytes)
            if (bufferLength < PacketHead.PACKET_HEADER_LENGTH) {
                return;
            }

            // get packet length
            byte[] headBytes = new byte[PacketHead.PACKET_HEADER_LENGTH];
            // read packet head bytes
            buffer.getBytes(buffer.readerIndex(), headBytes);

            // parse packet head
            PacketHead head = PacketHead.fromBytes(headBytes);
            if (head.verify()) {
                int length = head.getTotalLen();
                // wait until the whole packet body is readable
                if (length - PacketHead.PACKET_HEADER_LENGTH > buffer.readableBytes()) {
                    return;
                }
            } else {
                // A head that fails verification cannot be framed, so the readable bytes are
                // discarded.
                buffer.skipBytes(buffer.readableBytes());
                return;
            }

            int bodyLength = head.getTotalLen() - PacketHead.PACKET_HEADER_LENGTH;
            if (head.getTotalLen() > bufferLength) {
                return;
            }

            // The head was only peeked with getBytes, so it is skipped here before the body is
            // read.
            buffer.skipBytes(PacketHead.PACKET_HEADER_LENGTH);
            byte[] body = new byte[bodyLength];
            // read packet body bytes
            buffer.readBytes(body);
            out.add(body);
            // Each frame is forwarded and removed from out immediately, so Netty's own pass over
            // out finds nothing left to forward.
            for (int i = 0; i < out.size(); i++) {
                ctx.fireChannelRead(out.get(i));
                out.remove(i);
            }
        } catch (Throwable e) {
            logger.error("decode caught exception: cause{}\n{}", e.getMessage(), ExceptionUtils.getStackTrace(e));
        }
    }
}
