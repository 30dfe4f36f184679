/*
 * A single handler, shared across pipelines, sees both directions. write records each outgoing
 * request that has a promise, and channelRead takes decoded Response and Message objects,
 * including those HttpResponseHandler passes in directly. requestMap, eventHandlerMap, the pending
 * handshake and the last active channel are shared between these methods and registerEventAgain. A
 * request must pass through write before its reply is read; otherwise the reply is only logged.
 */
package com.alipay.mychain.sdk.network.client.netty.handler;

import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventCancel;
import com.alipay.mychain.sdk.message.event.ReplyEvent;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.message.request.query.AbstractQueryRequest;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.netty.BaseConfig;
import com.alipay.mychain.sdk.network.client.netty.NettyClient;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler.Sharable;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.Promise;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pairs replies with requests: a written request is recorded under its sequence id (the handshake
 * under its type, since its reply carries no sequence id) and the reply completes its promise.
 * Pushed events go to the EventManager registered for their type; an idle channel sends a
 * heartbeat; a closed channel clears the handshake flag. The maps are handed on to the handler of
 * the next channel, so pending requests and registrations survive a reconnect.
 */
@Sharable
public class MessageHandler extends ChannelDuplexHandler {

    private final ILogger LOGGER = LoggerFactory.getLogger();

    /**
     * The event subscription requests (types 120 to 123).
     */
    private static final int FIRST_EVENT_REQUEST = 120;
    /**
     * Both ends are inclusive and compared with MessageType.getValue in isSubscription.
     */
    private static final int LAST_EVENT_REQUEST = 123;

    /**
     * Runs every EventManager.onEvent off the I/O thread.
     */
    private final EventExecutorGroup executorGroup;

    /**
     * Keyed by sequence id widened to long. It holds both requests awaiting a reply and live
     * subscriptions, which stay after their reply.
     */
    private final Map<Long, RequestContext> requestMap;

    /**
     * One EventManager per push type; registering a type again replaces the earlier manager.
     */
    private final Map<MessageType, EventManager> eventHandlerMap;

    /**
     * Used only in channelInactive, to reach the env when the owner is a NettyClient.
     */
    private final BaseConfig owner;

    /**
     * Only one handshake waits at a time; a second one written before the first reply replaces it,
     * and the first promise is not completed here.
     */
    private volatile RequestContext handShakeContext;

    /**
     * Set by channelActive and read from caller threads in registerEventAgain, hence volatile;
     * with a shared handler, the last channel to become active wins.
     */
    private volatile Channel channel;

    public MessageHandler(EventExecutorGroup executorGroup, BaseConfig owner) {
        this(executorGroup, new ConcurrentHashMap<Long, RequestContext>(),
            new ConcurrentHashMap<MessageType, EventManager>(), owner);
    }

    public MessageHandler(EventExecutorGroup executorGroup, Map<Long, RequestContext> requestMap,
                          Map<MessageType, EventManager> eventHandlerMap, BaseConfig owner) {
        // One executor of the group, so that a channel's pushes reach their EventManager in order.
        this.executorGroup = executorGroup.next();
        this.requestMap = requestMap;
        this.eventHandlerMap = eventHandlerMap;
        this.owner = owner;
    }

    public Map<Long, RequestContext> getRequestMap() {
        return requestMap;
    }

    public Map<MessageType, EventManager> getEventHandlerMap() {
        return eventHandlerMap;
    }

    public void registerEventHandler(MessageType messageType, EventManager eventManager) {
        eventHandlerMap.put(messageType, eventManager);
    }

    public void unregisterEventHandler(MessageType messageType) {
        // Later pushes of this type are logged at info and dropped.
        eventHandlerMap.remove(messageType);
    }

    /**
     * Sends the subscriptions again, on the current channel: they stay in the request map after
     * their reply until they are cancelled, so the handler of a new channel has them too.
     */
    public void registerEventAgain() {
        // A local copy, so the check and the writes use the same channel even if channelActive
        // swaps it meanwhile.
        Channel current = channel;
        // With no active channel nothing is sent, and the subscriptions stay in the map.
        if (current == null || !current.isActive()) {
            return;
        }
        for (RequestContext subscribed : requestMap.values()) {
            if (!isSubscription(subscribed.getBaseRequest())) {
                continue;
            }
            // The new context has no promise, so write does not record it. Its reply has the old
            // sequence id, finds the original entry, and trySuccess on that finished promise does
            // nothing.
            RequestContext requestContext = new RequestContext();
            requestContext.setBaseRequest(subscribed.getBaseRequest());
            current.writeAndFlush(requestContext);
        }
    }

    private static boolean isSubscription(BaseRequest request) {
        // For example, 121 counts as a subscription and 124 does not.
        int type = request.getMessageType().getValue();
        return type >= FIRST_EVENT_REQUEST && type <= LAST_EVENT_REQUEST;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Recorded before passing the event on, so registerEventAgain can use this channel
        // straight away.
        this.channel = ctx.channel();
        super.channelActive(ctx);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof RequestContext) {
            RequestContext requestContext = (RequestContext) msg;
            BaseRequest request = requestContext.getBaseRequest();
            // Contexts without a promise, such as heartbeats and replays, are written without
            // being recorded.
            if (requestContext.getResponsePromise() != null) {
                if (MessageType.MSG_TYPE_HAND_SHAKE.equals(request.getMessageType())) {
                    handShakeContext = requestContext;
                } else {
                    // Recorded before super.write, so the entry exists before any reply can be
                    // read. A duplicate sequence id replaces the older entry.
                    requestMap.put(request.getSequenceId(), requestContext);
                }
            }
        }
        super.write(ctx, msg, promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof Response) {
            Response response = (Response) msg;
            RequestContext requestContext;
            if (MessageType.MSG_TYPE_HAND_SHAKE.equals(response.getMessageType())) {
                // Taken and cleared together, so a second handshake reply finds null and is only
                // logged.
                requestContext = handShakeContext;
                handShakeContext = null;
            } else {
                // Widened to long to match the map's keys.
                requestContext = requestMap.get((long) response.getSequenceId());
                // A subscription stays, so that registerEventAgain can make it again, until a
                // successful cancel names the filter id its reply gave.
                if (requestContext != null && !isSubscription(requestContext.getBaseRequest())) {
                    requestMap.remove((long) response.getSequenceId());
                }
                // The cancel's own entry was already removed above. Here the subscriptions whose
                // ReplyEvent id is in the cancel's list leave the map as well.
                if (requestContext != null && response.isSuccess() && requestContext.getBaseRequest() instanceof EventCancel) {
                    final List<String> ids = ((EventCancel) requestContext.getBaseRequest()).getIds();
                    // getNow is null for a pending promise, so unanswered subscriptions stay.
                    // Every entry has a promise, because write records only contexts that do.
                    requestMap.values().removeIf(subscribed -> subscribed.getResponsePromise().getNow() instanceof ReplyEvent
                        && ids.contains(((ReplyEvent) subscribed.getResponsePromise().getNow()).getEventId()));
                }
            }
            if (requestContext != null) {
                Promise<Response> promise = requestContext.getResponsePromise();
                // trySuccess does nothing if the promise already timed out or was completed, as
                // with replayed subscriptions.
                promise.trySuccess(response);
            } else {
                LOGGER.debug("No request waits for " + response);
            }
            return;
        }
        if (msg instanceof Message) {
            final Message message = (Message) msg;
            // The type is the one set by the decoder, for example handle in HttpResponseHandler.
            final EventManager eventManager = eventHandlerMap.get(message.getMessageType());
            if (eventManager == null) {
                LOGGER.info("No event handler for " + message.getMessageType());
                return;
            }
            // Submitted to the single executor chosen in the constructor, so one channel's events
            // run one at a time, in arrival order.
            executorGroup.submit(new Runnable() {
                @Override
                public void run() {
                    eventManager.onEvent(message);
                }
            });
            return;
        }
        // Anything that is neither a Response nor a Message goes on down the pipeline unchanged.
        super.channelRead(ctx, msg);
    }

    /**
     * An idle channel sends a heartbeat (998); the node answers 999.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Any IdleStateEvent triggers a heartbeat, whether reader, writer or all idle.
        if (evt instanceof IdleStateEvent) {
            BaseRequest heartBeat = new AbstractQueryRequest() {
                @Override
                public MessageType getMessageType() {
                    return MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT;
                }
            };
            // A fresh sequence number for each heartbeat.
            heartBeat.generateSeqNo();
            RequestContext requestContext = new RequestContext();
            // No promise, so write does not record it, and its reply is logged at debug as
            // unclaimed.
            requestContext.setBaseRequest(heartBeat);
            ctx.writeAndFlush(requestContext);
            return;
        }
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        MychainEnv env = null;
        // With any other owner, no env is reached and nothing is reset.
        if (owner instanceof NettyClient) {
            env = ((NettyClient) owner).getMychainEnv();
        }
        if (env != null) {
            // Pending requests are not failed here; they stay in requestMap and can still be
            // answered over the next channel that shares the map.
            env.setHandShaked(false);
        }
        super.channelInactive(ctx);
    }
}
