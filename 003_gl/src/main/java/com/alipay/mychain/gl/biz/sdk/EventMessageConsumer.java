/*
 * Routes each incoming event message to the consumer registered for its key. The key is read from
 * the message's EventBody and looked up in a concurrent map that registerConsumer fills. A message
 * whose key has no consumer is logged and dropped. An exception thrown by a consumer is logged and
 * not passed on to the caller.
 */
package com.alipay.mychain.gl.biz.sdk;

import com.alipay.mychain.gl.biz.common.Message;
import com.alipay.mychain.gl.biz.common.MessageConsumer;
import com.alipay.mychain.gl.biz.common.body.EventBody;
import com.alipay.mychain.gl.biz.common.body.content.request.AbstractEventKey;

import io.netty.channel.ChannelHandlerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client uses this class to handle event messages
 *
 */
public class EventMessageConsumer<K extends AbstractEventKey> implements MessageConsumer {
    private static final Logger logger = LoggerFactory.getLogger(EventMessageConsumer.class);

    private Map<K, MessageConsumer> consumerMap = new ConcurrentHashMap<>();

    @Override
    public void consume(ChannelHandlerContext ctx, Message msg) {
        // The body must be an EventBody or the cast throws; the generic key type is not checked at
        // runtime.
        EventBody<K> body = (EventBody<K>) msg.getBody();
        K key = body.getKey();
        if (!consumerMap.containsKey(key)) {
            logger.error("can not find event consumer of key {}", key);
            return;
        }

        try {
            consumerMap.get(key).consume(ctx, msg);
        } catch (Exception e) {
            logger.error("consume event failed", e);
        }
    }

    public void registerConsumer(K k, MessageConsumer messageConsumer) {
        logger.info("register event consumer, key is {}, consumer is {}", k, messageConsumer);
        // Registering an existing key replaces its earlier consumer.
        consumerMap.put(k, messageConsumer);
    }

    /**
     * Returns the live map, so changes made by callers affect dispatch.
     */
    public Map<K, MessageConsumer> getConsumerMap() {
        return consumerMap;
    }
}
