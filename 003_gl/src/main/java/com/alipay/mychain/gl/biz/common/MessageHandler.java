/*
 * Sits in the Netty pipeline after decoding and runs per-channel protocol traffic: it answers
 * pings, acts on close and error messages, matches responses to requests, and passes other types
 * to a MessageConsumer on the business executor. write unwraps outgoing RequestContext objects,
 * giving two-way requests a seqNo and storing their promise in twoWayMessageMap. processResponse
 * completes those promises by seqNo, and a listener removes each entry once done. ctxClose
 * completes every remaining promise with an error response before closing, and idle, oversize and
 * unsupported-protocol events all lead there.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.CloseBody;
import com.alipay.mychain.gl.biz.common.body.ErrorBody;
import com.alipay.mychain.gl.biz.common.body.TwoWayMessageBody;
import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;
import com.alipay.mychain.gl.biz.common.event.MessageTooLargeEvent;
import com.alipay.mychain.gl.biz.common.event.ProtocolNotSupportEvent;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.Promise;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message handler.
 */
public class MessageHandler extends ChannelDuplexHandler {
    private static final Logger logger = LoggerFactory.getLogger(MessageHandler.class);
    private Protocol protocol;
    private EventExecutorGroup bizEventExecutorGroup;

    private MessageConsumer messageConsumer;

    /**
     * Next seqNo to hand out; starts at 0 and grows by one for each two-way request on this
     * handler.
     */
    private Long seqNoGenerator = 0L;
    /**
     * Pending two-way requests keyed by seqNo, added in write and removed by the promise listener
     * however the promise completes.
     */
    private Map<Long, Promise<Message>> twoWayMessageMap = new HashMap<>();

    public MessageHandler(Protocol protocol, EventExecutorGroup bizEventExecutorGroup,
                          MessageConsumer messageConsumer) {
        this.protocol = protocol;
        this.bizEventExecutorGroup = bizEventExecutorGroup;
        this.messageConsumer = messageConsumer;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Only Message objects whose version matches the protocol are handled and released here;
        // anything else passes to the next handler unreleased.
        if (msg instanceof Message) {
            Message message = (Message) msg;
            int version = message.getHead().getVersion();
            if (version == protocol.getVersion()) {
                try {
                    messageReceived(ctx, message);
                } finally {
                    ReferenceCountUtil.release(message);
                }
                return;
            }
        }
        super.channelRead(ctx, msg);
    }

    /**
     *When a request expecting a response is written, it first gets a seqNo,
     *  which increases monotonously
     */
    @Override
    public void write(final ChannelHandlerContext ctx, final Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof RequestContext) {
            RequestContext requestContext = (RequestContext) msg;
            final Message message = requestContext.getMessage();
            Promise<Message> responsePromise = requestContext.getResponsePromise();
            // A null response promise marks a one-way message, which is written without a seqNo.
            if (responsePromise != null) {
                final TwoWayMessageBody body = (TwoWayMessageBody) message.getBody();
                // The value is taken before the increment, so the first request gets seqNo 0 and
                // the next gets 1.
                Long seqNoGenerator = this.seqNoGenerator;
                this.seqNoGenerator += 1;
                body.setSeqNo(seqNoGenerator);
                twoWayMessageMap.put(body.getSeqNo(), responsePromise);
                // Removal on completion covers success, failure and close alike, including a
                // timeout failure set by sendTwoWayAndSync.
                responsePromise.addListener(new GenericFutureListener<Future<? super Message>>() {
                    @Override
                    public void operationComplete(Future<? super Message> future) throws Exception {
                        if (logger.isDebugEnabled()) {
                            logger.debug("remove response from two way message map, seqNo = {}", body.getSeqNo());
                        }
                        twoWayMessageMap.remove(body.getSeqNo());
                    }
                });
                if (logger.isDebugEnabled()) {
                    logger.debug("send request, seqNo = {}", body.getSeqNo());
                }
            }
            // Only the inner Message goes on down the pipeline, where MessageEncoder frames it.
            super.write(ctx, message, promise);
        } else {
            super.write(ctx, msg, promise);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Every exception ends in ctxClose; the type only picks the log level.
        if (cause instanceof DecoderException) {
            logger.warn("decoder exception caught, and we will close the channel", cause);
        } else if (cause instanceof IOException) {
            logger.info("io exception caught, and we will close the channel: {}", cause.getMessage());
        } else {
            logger.error("unexpected exception caught, and we will close the channel", cause);
        }
        ctxClose(ctx, "unexpected exception caught");
    }

    /**
     * Handles read idle events (ping first, then close) and closes the channel
     * on too large or unsupported messages.
     * @param ctx Context
     * @param evt Triggered event.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            // The first reader idle event probes with a ping. If still nothing is read, the next
            // reader idle event sends a close and shuts the channel.
            if (evt == IdleStateEvent.FIRST_READER_IDLE_STATE_EVENT) {
                logger.info("the first time read idle state event triggered, " +
                        "we send a ping to test channel {} if correct", ctx.channel().remoteAddress());
                Message ping = MessageUtil.createPingMessage(protocol);
                ctx.writeAndFlush(ping);
                return;
            } else if (evt == IdleStateEvent.READER_IDLE_STATE_EVENT) {
                logger.warn("the second time read idle state event triggered, " +
                        "and we send a close to close channel {}", ctx.channel().remoteAddress());
                Message close = MessageUtil.createCloseMessage(protocol, "wait pong timeout");
                ctx.writeAndFlush(close);
                ctxClose(ctx, "wait pong timeout");
                return ;
            }
        } else if (evt instanceof MessageTooLargeEvent) {
            // MessageDecoder fires this event when a frame's declared size is over the protocol
            // maximum.
            Message close = MessageUtil.createCloseMessage(protocol, "your message body size too large");
            ctx.writeAndFlush(close);
            ctxClose(ctx, "receive message body size too large");
        } else if (evt instanceof ProtocolNotSupportEvent) {
            Message close = MessageUtil.createCloseMessage(protocol, "your message protocol not supported");
            ctx.writeAndFlush(close);
            ctxClose(ctx, "receive message protocol not supported");
        }
        // Reached for non-idle events and for idle events other than the two reader ones, so those
        // still propagate after any close above.
        super.userEventTriggered(ctx, evt);
    }

    private void messageReceived(final ChannelHandlerContext ctx, final Message msg) throws Exception {
        MessageType messageType = msg.getHead().getType();

        // Control types are handled on the calling thread; every other type falls to default and
        // goes to the consumer.
        switch (messageType) {
            case PING:
                if (logger.isDebugEnabled()) {
                    logger.debug("receive ping from {}", ctx.channel().remoteAddress());
                }
                Message pong = MessageUtil.createPongMessage(protocol);
                ctx.writeAndFlush(pong);
                break;
            case PONG:
                if (logger.isDebugEnabled()) {
                    logger.debug("receive pong from {}", ctx.channel().remoteAddress());
                }
                break;
            case CLOSE:
                CloseBody closeBody = (CloseBody) msg.getBody();
                logger.info("receive close message from {}, reason is {}",
                        ctx.channel().remoteAddress(), closeBody.getReason());
                // Closing also completes this channel's pending requests, using the peer's reason.
                ctxClose(ctx, closeBody.getReason());
                break;
            case CHANNEL_RESET:
                logger.warn("channel reset message not support yet");
                break;
            case UPGRADE:
                logger.warn("upgrade message not support yet");
                break;
            case ERROR:
                ErrorBody errorBody = (ErrorBody) msg.getBody();
                logger.error("receive error message from {}, reason is {}",
                        ctx.channel().remoteAddress(), errorBody.getReason());
                break;
            case CORRECT_RESPONSE:
            case ERROR_RESPONSE:
                processResponse(ctx, msg);
                break;
            default:
                // While the business executor shuts down, the message is consumed inline on the
                // current thread instead of being submitted.
                if (bizEventExecutorGroup.isShuttingDown()) {
                    messageConsumer.consume(ctx, msg);
                    break;
                }
                try {
                    bizEventExecutorGroup.submit(new Runnable() {
                        @Override
                        public void run() {
                            messageConsumer.consume(ctx, msg);
                        }
                    });
                } catch (RejectedExecutionException e) {
                    // Otherwise a rejected request would get no answer, so requests receive a
                    // SERVER_TOO_BUSY reply with their seqNo; other messages are dropped with a
                    // warning.
                    if (MessageType.isRequest(msg.getHead().getType())) {
                        TwoWayMessageBody body = (TwoWayMessageBody) msg.getBody();
                        Message message = MessageUtil.createErrorResponse(protocol,
                                ErrorResponseCode.SERVER_TOO_BUSY,
                                "server too busy",
                                body.getSeqNo());
                        ctx.writeAndFlush(message);
                    } else {
                        logger.warn("biz event executor group full, we have to abandon this message {}",
                                msg.getHead());
                    }
                }
                break;
        }
    }

    private void processResponse(ChannelHandlerContext ctx, Message msg) {
        TwoWayMessageBody body = (TwoWayMessageBody) msg.getBody();
        Promise<Message> responsePromise = twoWayMessageMap.get(body.getSeqNo());
        if (logger.isDebugEnabled()) {
            logger.debug("receive response, seqNo = {}", body.getSeqNo());
        }
        // No entry means the request already completed, such as by timeout or close, or the seqNo
        // was never issued here; the response is only logged.
        if (responsePromise == null) {
            logger.warn("receive a response seqNo = {} " +
                    "from channel = {} which can not find request",
                    body.getSeqNo(), ctx.channel().remoteAddress()
            );
        } else {
            trySetPromise(responsePromise, msg, body);
        }
    }

    private void trySetPromise(Promise<Message> responsePromise, Message msg, TwoWayMessageBody body) {
        // trySuccess returns false if the promise was already completed, such as by a timeout
        // failure that raced with this response.
        if (!responsePromise.trySuccess(msg)) {
            logger.warn("try set response promise success failed, seqNo = {}", body.getSeqNo());
        }
    }

    /**
     * Pending callers see an ERROR_RESPONSE with code UNKNOWN and the close reason, not a failed
     * promise.
     */
    private void ctxClose(ChannelHandlerContext ctx, String reason) {
        if (!twoWayMessageMap.isEmpty()) {
            // Iterates over a copy, because each completed promise's listener removes its entry
            // from the map.
            for (Map.Entry<Long, Promise<Message>> longPromiseEntry : new HashMap<>(twoWayMessageMap).entrySet()) {
                long seqNo = longPromiseEntry.getKey();
                Promise<Message> messagePromise = longPromiseEntry.getValue();
                Message response = MessageUtil.createErrorResponse(protocol, ErrorResponseCode.UNKNOWN,
                        reason, seqNo
                );
                messagePromise.trySuccess(response);
            }
        }
        // The channel closes only after every pending promise has been completed.
        ctx.close();
    }

}
