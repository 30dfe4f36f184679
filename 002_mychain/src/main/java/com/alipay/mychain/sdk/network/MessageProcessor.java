/*
 * Pairs replies with requests and dispatches inbound messages. Senders save a MessageContext under
 * the request's sequence id. Inbound frames or HTTP responses are pushed onto an executor and
 * decoded, then go to a one-shot handshake callback for their endpoint, a per-type event callback,
 * or the context matched by sequence id. Timeouts arrive through pushTimeoutMessage and compete
 * with replies for the same context; getContext removes it, so only the first of the two completes
 * it. One lock guards the executor, the event callbacks and the contexts.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IEventCallback;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.codec.ICodec;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.ralralin.unionsdk.task.TimerTaskManager;
import com.alipay.mychain.sdk.utils.ExecutorUtils;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.util.CharsetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * public message processor.
 *
 */
public class MessageProcessor implements IProcessor {

    private static final String MSG_PROCESSOR = "msgProcessor";

    private NetworkOption networkOption;

    private ILogger logger;
    /**
     * network connection.
     */
    private IConnection connection;

    /**
     * With a pool, a reply belongs to the pool's connection of the endpoint it came from.
     */
    private ConnectionPoolManager connectionPoolManager;

    /**
     * lock.
     */
    private Lock lock = new ReentrantLock();

    /**
     * codec.
     */
    private ICodec codec;

    /**
     * timer task manager.
     */
    private TimerTaskManager timerTaskManager = null;

    /**
     * message processor thread pool.
     */
    private ExecutorService msgProcessorExecutorService = null;

    /**
     * <p>
     * Message callback collection,
     * key is message type,
     * value is callback.
     * </p>
     */
    private Map<MessageType, IEventCallback> msgCallbacks = new HashMap<>();

    /**
     * shake hands callbacks, key is the "ip:port" of the node.
     */
    private Map<String, IHandshakeCallback> handshakeCallbacks = new ConcurrentHashMap<>();

    /**
     * <p>
     * message context.
     * key is sequenceId,
     * value is message context.
     * </p>
     */
    private Map<Long, MessageContext> msgContexts = new HashMap<>();

    /**
     * Only stores its inputs; start must run before pushes are accepted.
     */
    public MessageProcessor(TimerTaskManager timerTaskManager, NetworkOption networkOption, ICodec codec, ILogger logger) {
        this.timerTaskManager = timerTaskManager;
        this.networkOption = networkOption;
        this.codec = codec;
        this.logger = logger;
    }

    /**
     * Creates the executor once under the lock, sized by the options' core pool size and queue
     * size; a call that finds one already made returns true.
     */
    public boolean start() {
        try {
            lock.lock();
            if (null != msgProcessorExecutorService) {
                return true;
            }

            msgProcessorExecutorService = ExecutorUtils.getListeningExecutorService(networkOption.getCoreThreadPoolSize(), MSG_PROCESSOR, networkOption.getThreadPoolQueueSize());
        } finally {
            lock.unlock();
        }
        return !msgProcessorExecutorService.isShutdown();
    }

    /**
     * Shuts the executor down so later pushes return false, and clears the event callbacks and
     * pending contexts, so replies or timeouts arriving afterwards find no context.
     */
    public boolean stop() {
        try {
            lock.lock();
            if (null != msgProcessorExecutorService && !msgProcessorExecutorService.isShutdown()) {
                msgProcessorExecutorService.shutdown();
            }
            msgCallbacks.clear();
            msgContexts.clear();
        } finally {
            lock.unlock();
        }
        return true;
    }

    public boolean registerEventHandler(MessageType type, IEventCallback callback) {
        try {
            lock.lock();
            msgCallbacks.put(type, callback);
        } finally {
            lock.unlock();
        }
        return true;
    }

    public boolean unRegisterEventHandler(MessageType type) {
        try {
            lock.lock();
            if (!msgCallbacks.containsKey(type)) {
                // if callbacks don't contain this msg type
                return false;
            }
            msgCallbacks.remove(type);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Rejects a null context and a sequence id already in the table. The table size is capped by
     * the thread-pool queue size. With a limit of 1000 and 1000 pending contexts, the save fails
     * and the context gets a SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE response that the senders pass
     * back.
     */
    public boolean saveContext(MessageContext context) {
        if (null == context) {
            return false;
        }
        try {
            lock.lock();
            if (msgContexts.containsKey(context.getRequest().getSequenceId())) {
                logger.error("saveContext, the sequence is existed, seq: {}", context.getRequest().getSequenceId());
                return false;
            }

            // check queue size
            int size = msgContexts.size();
            if (size >= networkOption.getThreadPoolQueueSize()) {
                Response response = (Response) MessageFactory.getResponse(context.getRequest(), ErrorCode.SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE);
                context.setResponse(response);
                logger.warn("saveContext, message is reached max queue size: {}", size);
                return false;
            }

            msgContexts.put(context.getRequest().getSequenceId(), context);
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Removes the context as it returns it, so a reply, a timeout and the sender's own cleanup
     * each find it at most once.
     */
    public MessageContext getContext(long sequence) {
        logger.debug("getContext, sequence: {}", sequence);
        try {
            lock.lock();
            if (!msgContexts.containsKey(sequence)) {
                // if msgContexts don't contain this msg sequence id
                logger.debug("getContext, msgContexts not contain sequence: {}", sequence);
                return null;
            }
            MessageContext msgContext = msgContexts.get(sequence);
            msgContexts.remove(sequence);
            return msgContext;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Hands the message and its source endpoint to the executor and returns at once; false only
     * when the executor is missing or shut down. Holding the lock keeps stop from shutting the
     * executor between the check and the submit.
     */
    @Override
    public boolean pushMessage(Object msg, String endpoint) {
        try {
            lock.lock();
            if (null == msgProcessorExecutorService || msgProcessorExecutorService.isShutdown()) {
                return false;
            }
            msgProcessorExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    processMsg(msg, endpoint);
                }
            });
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * The same hand-off for timeouts, so timeout completion runs on the same executor as replies.
     */
    public boolean pushTimeoutMessage(long sequence, Response response) {
        try {
            lock.lock();
            if (null == msgProcessorExecutorService || msgProcessorExecutorService.isShutdown()) {
                return false;
            }
            msgProcessorExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    processTimeoutMsg(sequence, response);
                }
            });
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Returns true for messages that are consumed or dropped, including decode failures and
     * unmatched replies; false only when a matched reply has no connection to update.
     */
    public boolean processMsg(Object msg, String endpoint) {
        if (null == msg) {
            return true;
        }
        Message message = null;

        if (msg instanceof FullHttpResponse) {
            logger.debug("processMsg, debug http response. msg:{}", msg);
            // decode HttpResponse
            FullHttpResponse httpResponse = (FullHttpResponse) msg;
            // The finally block releases the Netty response on every path, including the handshake
            // and decode-failure returns.
            try {
                ByteBuf content = httpResponse.content();
                if (content.isReadable()) {
                    int contentLength = content.readableBytes();
                    byte[] bytes = new byte[contentLength];
                    content.readBytes(bytes);

                    String jsonString = new String(bytes, 0, contentLength, CharsetUtil.UTF_8);
                    logger.debug("processMsg, jsonString:{}", jsonString);
                    // The first inbound message from an endpoint after a handshake callback is set
                    // for it goes only to that callback, which is removed so it runs once.
                    IHandshakeCallback handshakeCallback = takeHandshakeCallback(endpoint);
                    if (null != handshakeCallback) {
                        handshakeCallback.onResponse(jsonString.getBytes());
                        return true;
                    }
                    message = this.codec.decode(jsonString.getBytes());
                }
            } catch (Throwable cause) {
                logger.error("processMsg https caught exception, cause: {}\n{}", cause.getMessage(), ExceptionUtils.getStackTrace(cause));
                return true;
            } finally {
                // release response
                httpResponse.release();
            }
        } else if (msg instanceof byte[]) {
            // Raw TCP frames are offered to a pending handshake callback the same way before
            // decoding.
            IHandshakeCallback handshakeCallback = takeHandshakeCallback(endpoint);
            if (null != handshakeCallback) {
                handshakeCallback.onResponse((byte[]) msg);
                return true;
            }
            logger.debug("processMsg, decode tcp response.");
            // decode response
            try {
                message = this.codec.decode((byte[]) msg);
            } catch (Throwable cause) {
                logger.error("processMsg tcp caught exception, cause: {}\n{}", cause.getMessage(), ExceptionUtils.getStackTrace(cause));
                return true;
            }
        }

        try {
            if (null == message) {
                logger.error("processMsg, decode failed.");
                return true;
            }
            logger.info("processMsg, message:{}", message.toString());
            // A registered event callback for the type takes the message before any sequence
            // matching, so such messages never complete a request.
            if ((null != message.getMessageType())
                    && msgCallbacks.containsKey(message.getMessageType())) {
                msgCallbacks.get(message.getMessageType()).onEvent(message);
                return true;
            }

            // Anything not claimed by an event callback is treated as a Response; a failed cast is
            // caught and logged below.
            Response response = (Response) message;
            MessageContext context = getContext(response.getSequenceId());
            if (null == context) {
                // response come too late and is ignored because timeout has occurred.
                logger.debug("processMsg, msg context is null.");
                return true;
            }
            // set response
            context.setResponse(response);
            // The reply got the context first, so its timeout task is cancelled.
            timerTaskManager.unRegisterTask(context.getTaskId());
            // With a pool, the connection is the one for the endpoint the reply came from.
            IConnection connection = (null == connectionPoolManager) ? this.connection
                : connectionPoolManager.getNetworkConnection(endpoint);
            // The request is still completed; only the active-time update and the forced
            // disconnect are skipped.
            if (null == connection) {
                onResponse(context, ErrorCode.SUCCESS);
                return false;
            }
            // update last response time
            connection.updateLastActiveTime();
            // A chain-out-of-service reply forces the link down after the reply is recorded; the
            // caller still receives that response.
            if (ErrorCode.SERVICE_CHAIN_OUT_OF_SERVICE == context.getResponse().getErrorCode()) {
                connection.disConnectForce();
            }
            logger.debug("processMsg, on response.");
            onResponse(context, ErrorCode.SUCCESS);
        } catch (Throwable cause) {
            logger.error("processMsg caught exception, cause: {}\n{}", cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        }

        return true;
    }

    /**
     * Completes a still-pending request with the given response; if its reply already took the
     * context, nothing happens. Async callbacks receive SDK_TIMED_OUT's code.
     */
    public boolean processTimeoutMsg(long sequence, Response response) {
        MessageContext context = getContext(sequence);
        if (null == context) {
            // context already removed, e.g. the response has been processed.
            logger.debug("processTimeoutMsg, msg context is null.");
            return true;
        }
        context.setResponse(response);
        logger.debug("processTimeoutMsg, on response.");
        onResponse(context, ErrorCode.SDK_TIMED_OUT);

        return true;
    }

    /**
     * Async contexts get their callback with the code. Sync contexts are signalled under the
     * context lock, which the sender holds until it starts waiting, so the wake-up is not lost.
     */
    private void onResponse(MessageContext context, ErrorCode errorCode) {
        // callback
        if (context.getRequestType() == MessageContext.RequestType.ASYNC_REQUEST) {
            context.getCallback().onResponse(errorCode.getErrorCode(), context.getResponse());
        } else {
            try {
                // lock
                context.getLock().lock();
                context.getCondition().signalAll();
            } finally {
                context.getLock().unlock();
            }
        }
    }

    public void setNetworkConnection(IConnection connection) {
        this.connection = connection;
    }

    public void setConnectionPoolManager(ConnectionPoolManager connectionPoolManager) {
        this.connectionPoolManager = connectionPoolManager;
    }

    /**
     * Sets a one-shot callback for the next inbound message from this endpoint, replacing any
     * earlier one.
     */
    public void setHandshakeCallback(String endpoint, IHandshakeCallback callback) {
        this.handshakeCallbacks.put(endpoint, callback);
    }

    /**
     * The null check is needed because ConcurrentHashMap rejects null keys; removing the entry
     * makes each callback fire at most once.
     */
    private IHandshakeCallback takeHandshakeCallback(String endpoint) {
        return (null == endpoint) ? null : handshakeCallbacks.remove(endpoint);
    }
}
