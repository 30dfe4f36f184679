/*
 * Checks that a close message arriving on a channel answers every request still waiting there, and
 * then closes the channel. Each request goes outbound as a RequestContext holding a promise from
 * the channel's event loop. Three requests are sent, one inbound close is written, and then each
 * promise is inspected.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;
import com.alipay.mychain.gl.biz.common.body.content.response.NodeStateContent;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.Promise;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageHandlerTest {
    private final Protocol protocol = Protocol.PROTOCOL_1_0;

    /**
     * Writes one GET_NODE_STATE request with an empty body through the pipeline and returns the
     * promise the handler is expected to complete.
     */
    private Promise<Message> request(EmbeddedChannel channel) {
        RequestContext context = new RequestContext();
        context.setMessage(MessageUtil.createRequest(protocol, MessageType.GET_NODE_STATE, new byte[0]));
        context.setResponsePromise(channel.eventLoop().<Message>newPromise());
        channel.writeOutbound(context);
        return context.getResponsePromise();
    }

    @Test
    public void closeCompletesEveryPendingRequestAndClosesTheChannel() {
        // A one-thread executor group handed to the handler. It is shut down in finally so its
        // thread does not outlive the test.
        DefaultEventExecutorGroup biz = new DefaultEventExecutorGroup(1);
        try {
            EmbeddedChannel channel = new EmbeddedChannel(
                    new MessageHandler(protocol, biz, new DefaultMessageConsumer(protocol)));
            Promise<Message> first = request(channel);
            Promise<Message> second = request(channel);
            Promise<Message> third = request(channel);

            // The assertions below read the promises at once, with no waiting, so the handler must
            // complete them while it handles this inbound write.
            channel.writeInbound(MessageUtil.createCloseMessage(protocol, "node going away"));

            for (Promise<Message> pending : new Promise[] {first, second, third}) {
                // Each pending request succeeds with an error response rather than failing its
                // promise. The response carries code UNKNOWN, and the close reason becomes its
                // error message.
                assertTrue(pending.isSuccess());
                Response<NodeStateContent> response = MessageUtil.parseByteSerializeResponse(
                        pending.getNow(), NodeStateContent.class);
                assertEquals(ErrorResponseCode.UNKNOWN, response.getError());
                assertEquals("node going away", response.getErrorMsg());
            }
            assertFalse(channel.isOpen());
        } finally {
            // No quiet period and at most one second to stop.
            biz.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
