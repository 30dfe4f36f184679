/*
 * Routes each incoming message to the consumer registered for its MessageType. A missing consumer
 * or an exception from a consumer becomes an error response for requests, or a log line for other
 * messages. Consumers are added through registerConsumer and looked up in one shared map on every
 * consume call.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.TwoWayMessageBody;
import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;

import io.netty.channel.ChannelHandlerContext;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMessageConsumer implements MessageConsumer {
    private static final Logger logger = LoggerFactory.getLogger(DefaultMessageConsumer.class);

    private Map<MessageType, MessageConsumer> consumerMap = new HashMap<>();

    private Protocol protocol;

    public DefaultMessageConsumer(Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void consume(ChannelHandlerContext ctx, Message msg) {
        MessageType messageType = msg.getHead().getType();
        // An unregistered type never reaches a consumer, yet a request still gets a
        // MESSAGE_HANDLE_FAIL reply so the sender's promise completes.
        if (!consumerMap.containsKey(messageType)) {
            trySendErrorResponse(
                    ctx, msg, "can not find message consumer: " + messageType.name());
            return;
        }
        MessageConsumer messageConsumer = consumerMap.get(messageType);
        try {
            messageConsumer.consume(ctx, msg);
        } catch (Exception e) {
            trySendErrorResponse(
                    ctx, msg, "unknown interval error: " + e.getMessage());
        }
    }

    /**
     * A second registration for the same type replaces the earlier consumer.
     */
    public void registerConsumer(MessageType messageType, MessageConsumer messageConsumer) {
        logger.info("register consumer {}", messageConsumer);
        consumerMap.put(messageType, messageConsumer);
    }

	/**
	 * Returns the live map, so changes made through it affect dispatch.
	 */
	public Map<MessageType, MessageConsumer> getConsumerMap() {
		return this.consumerMap;
	}
	
    private void trySendErrorResponse(ChannelHandlerContext ctx, Message msg, String reason) {
        // Only requests carry a seqNo the sender waits on; the cast relies on request types having
        // a TwoWayMessageBody.
        if (MessageType.isRequest(msg.getHead().getType())) {
            MessageBody body = msg.getBody();
            Message message = MessageUtil.createErrorResponse(protocol, ErrorResponseCode.MESSAGE_HANDLE_FAIL,
                    reason,
                    ((TwoWayMessageBody) body).getSeqNo()
            );
            ctx.writeAndFlush(message);
        } else {
            logger.error(reason);
        }
    }
}
