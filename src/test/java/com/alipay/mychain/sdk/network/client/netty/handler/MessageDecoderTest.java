/*
 * Feeds one framed reply through MessageDecoder on an embedded channel and checks the Response it
 * emits.
 */
package com.alipay.mychain.sdk.network.client.netty.handler;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.PacketHead;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Assert;
import org.junit.Test;

public class MessageDecoderTest {

    @Test
    public void outOfServiceReplyWithoutPayloadGivesTheNodesCode() {
        byte[] type = RLP.encodeInt(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER.getValue());
        // The body is [type, [[[type], 7, 415, twenty zero bytes]]]. The innermost list carries
        // sequence id 7 and error code 415, and nothing follows its 20-byte element.
        byte[] body = RLP.encodeList(type, RLP.encodeList(RLP.encodeList(RLP.encodeList(type), RLP.encodeInt(7),
            RLP.encodeInt(415), RLP.encodeElement(new byte[20]))));
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoder());

        // PacketHead.toBytes(body) supplies the frame head that the decoder expects ahead of the
        // body.
        channel.writeInbound(Unpooled.wrappedBuffer(PacketHead.toBytes(body), body));

        Response response = channel.readInbound();
        Assert.assertEquals(7, response.getSequenceId());
        Assert.assertEquals(415, response.getErrorCode().getErrorCode());
    }
}
