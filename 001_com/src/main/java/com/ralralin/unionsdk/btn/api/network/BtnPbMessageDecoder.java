/*
 * Splits a Netty inbound byte stream into whole TN frames: a 16-byte header, a payload whose
 * length the header gives, and, when flag3payloadExtra is set, a 4-byte extra-length field
 * followed by that many extra bytes. The header is peeked without consuming, and an incomplete
 * frame stays buffered until Netty calls decode again with more bytes. A wrong magic or an
 * out-of-range length discards everything buffered and closes the channel. Each complete frame is
 * copied into a byte[] and fired straight down the pipeline.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.domain.tndefine.TnHeader;
import com.ralralin.unionsdk.utils.CommonUtil;
import com.ralralin.unionsdk.utils.SocketAddressUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Btn平台的拆包解包器，也是具体的拆包解包协议
 **/
public class BtnPbMessageDecoder extends ByteToMessageDecoder {
    private final static Logger logger = LoggerFactory.getLogger(BtnPbMessageDecoder.class);

    public static final int PACKET_HEADER_LENGTH = 16;

    /**
     * Worked out from the remote address on the first decode call and reused for logging;
     * ByteToMessageDecoder is not sharable, so each channel has its own instance.
     */
    private String endpoint;

    /**
     * 收到数据时触发，按消息头中的长度拆出完整的消息并逐个交给后续的handler处理
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) throws Exception {
        try {
            if (StringUtils.isBlank(endpoint)) {
                InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
                endpoint = SocketAddressUtil.getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort();
            }
            int bufferLength = buffer.readableBytes();
            logger.debug("【BtnPbMessageDecoder】decode, endpoint:{}, bufferLength {}", endpoint, bufferLength);
            // Returning without reading leaves the bytes in the cumulation buffer for the next
            // call.
            if (bufferLength < PACKET_HEADER_LENGTH) {
                return;
            }
            byte[] headBytes = new byte[PACKET_HEADER_LENGTH];
            // getBytes does not move readerIndex, so a header that turns out incomplete or too
            // short costs nothing.
            buffer.getBytes(buffer.readerIndex(), headBytes);
            TnHeader tnHeader = new TnHeader(headBytes);
            // A frame without the TN magic is logged, the buffered bytes are discarded and the
            // channel is closed.
            if (null == tnHeader || !"TN".equalsIgnoreCase(tnHeader.getMagicNumber())) {
                // 非本平台消息
                logger.error("【BtnPbMessageDecoder】endpoint：{}, 非本平台消息，解析消息失败:{}", endpoint, Hex.toHexString(headBytes));
                discardAndClose(ctx, buffer);
                return;
            }
            logger.debug("【BtnPbMessageDecoder】endpoint={}, receive cmd={}, trackId={}", endpoint, tnHeader.getCmdId(), tnHeader.getTrackid());
            long payloadLength = tnHeader.getPayloadLength();
            // This bound keeps header, payload and the 4-byte length field within int range for
            // the arithmetic below.
            if (payloadLength < 0 || payloadLength > Integer.MAX_VALUE - PACKET_HEADER_LENGTH - 4) {
                logger.error("【BtnPbMessageDecoder】endpoint:{}, invalid payload length:{}", endpoint, payloadLength);
                discardAndClose(ctx, buffer);
                return;
            }
            int realLength = 0;
            /**
             * 判断是否还有tnExtra
             */
            if (tnHeader.getFlag3payloadExtra() > 0) {
                /**
                 * 判断是否已收到扩展数据的长度字段
                 */
                if (bufferLength < PACKET_HEADER_LENGTH + tnHeader.getPayloadLength() + 4) {
                    return;
                }
                /**
                 * 读取扩展数据的长度，计算整个消息的长度
                 */

                byte[] bodyBytes = new byte[PACKET_HEADER_LENGTH + tnHeader.getPayloadLength() + 4];
                buffer.getBytes(buffer.readerIndex(), bodyBytes);
                // The extra-length field sits right after the payload; for payload 100 it occupies
                // bytes 116 to 119 of the frame.
                byte[] extDataLengthByte = CommonUtil.subByte(bodyBytes, PACKET_HEADER_LENGTH + tnHeader.getPayloadLength(), 4);
                int extDataLength = CommonUtil.fromByteArray(extDataLengthByte);
                long totalLength = PACKET_HEADER_LENGTH + payloadLength + 4L + extDataLength;
                if (extDataLength < 0 || totalLength > Integer.MAX_VALUE) {
                    logger.error("【BtnPbMessageDecoder】endpoint:{}, invalid extra data length:{}", endpoint, extDataLength);
                    discardAndClose(ctx, buffer);
                    return;
                }

                // For example, payload 100 with extra length 20 gives 16 + 100 + 4 + 20 = 140
                // bytes.
                realLength = (int) totalLength;
            } else {
                // For example, payload 100 with no extra block gives a 116-byte frame.
                realLength = PACKET_HEADER_LENGTH + tnHeader.getPayloadLength();
            }
            logger.debug("【BtnPbMessageDecoder】endpoint:{}, message real length：{}", endpoint, realLength);

            if (buffer.readableBytes() < realLength) {
                // Nothing has been consumed yet, so the header is parsed again once more data
                // arrives.
                return;
            }
            byte[] message = new byte[realLength];
            // This is the only read that advances readerIndex; any bytes after this frame are left
            // for later decode calls.
            buffer.readBytes(message);
            out.add(message);
            for (int i = 0; i < out.size(); i++) {
                // The frame is fired here and removed from out, so ByteToMessageDecoder does not
                // pass it along a second time.
                ctx.fireChannelRead(out.get(i));
                out.remove(i);
            }
            logger.debug("【BtnPbMessageDecoder】receive msg over ==> endpoint={}, receive cmd={}, trackId={}",
                    endpoint, tnHeader.getCmdId(), tnHeader.getTrackid());

        } catch (Throwable e) {
            // Errors are logged and swallowed, so the channel stays open and any unread bytes stay
            // buffered.
            logger.error("【BtnPbMessageDecoder】endpoint:{}, decode caught exception: cause{}", endpoint, e.getMessage(), e);
        }
    }

    private void discardAndClose(ChannelHandlerContext ctx, ByteBuf buffer) {
        // Skipping all readable bytes stops ByteToMessageDecoder from decoding the rejected data
        // again before the channel closes.
        buffer.skipBytes(buffer.readableBytes());
        ctx.close();
    }
}
