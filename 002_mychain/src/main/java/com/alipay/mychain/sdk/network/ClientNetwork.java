/*
 * Carries the SDK's client traffic. startup builds a sequence generator, a codec and a
 * MessageProcessor, then one of three link setups: a relay connection, a ConnectionPoolManager
 * with a health-check timer task, or a single NetworkConnection. It hands that link to the
 * processor so replies can be paired. Every send picks a connection, stamps a fresh sequence id,
 * saves a MessageContext in the processor and registers a MsgTimeoutTask before writing. A reply
 * or the timeout then completes the context, waking a synchronous caller or invoking an
 * asynchronous callback.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IAsyncCallback;
import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
import com.alipay.mychain.sdk.api.callback.IEventCallback;
import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.codec.CodecFactory;
import com.alipay.mychain.sdk.codec.ICodec;
import com.alipay.mychain.sdk.common.LoadBalanceMsgType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.errorcode.IErrorCode;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ClientNetwork implements INetwork {

    /**
     * sequence id generator.
     */
    private SequenceGenerator sequenceGenerator;

    /**
     * Holds the sequence-id to context table; every send saves into it, and the reply path or the
     * sender's cleanup takes the entry out again.
     */
    private MessageProcessor messageProcessor;
    /**
     * Set in relay mode and in plain mode, and left null when a pool is used, so the methods below
     * branch on which of the two is non-null.
     */
    private NetworkConnection connection;
    /**
     * Set instead of connection when load balancing or the optimal link is on: one connection per
     * endpoint, kept up to date by a HealthCheckTask.
     */
    private ConnectionPoolManager connectionPoolManager;
    /**
     * The pool's HealthCheckTask, unregistered by shutDown(); 0 (no task) without a pool.
     */
    private long healthCheckTaskId;
    /**
     * Stored only after the processor starts; connectionFor reads its load-balance flag on every
     * send.
     */
    private NetworkOption networkOption;
    private ILogger logger;
    private TimerTaskManager timerTaskManager;

    /**
     * With a relay client in it, requests go through the relay to the chain nodes it names.
     */
    private ClientEnv clientEnv;

    public ClientNetwork() {
    }

    public ClientNetwork(ClientEnv clientEnv) {
        this.clientEnv = clientEnv;
    }

    /**
     * Returns false at once without a timer manager; a failed processor start or connect also
     * returns false, with whatever was built so far left in the fields.
     */
    @Override
    public boolean startup(NetworkOption networkOption, ISslOption sslOption, TimerTaskManager timerTaskManager,
                           ILogger logger) {
        // check timer task manager
        if (null == timerTaskManager) {
            return false;
        }
        this.timerTaskManager = timerTaskManager;
        this.logger = logger;

        // init
        sequenceGenerator = new SequenceGenerator();

        // init codec
        ICodec codec = CodecFactory.getCodec(networkOption.getCodecType());

        // init message processor
        messageProcessor = new MessageProcessor(this.timerTaskManager, networkOption, codec, logger);
        // If the processor cannot start, startup ends here before any link is built.
        boolean result = messageProcessor.start();
        if (!result) {
            return false;
        }
        this.networkOption = networkOption;
        // One deadline covers the whole connect attempt; for example, a 5000 ms connect timeout
        // started at time t gives an end time of t + 5000.
        Long connectionEndTime = System.currentTimeMillis() + networkOption.getConnectTimeoutMs();
        if (null != clientEnv && clientEnv.isUseBtn()) {
            // relay mode: no socket; the connection reaches the chain node through the relay.
            connection = new NetworkConnection(networkOption, codec, messageProcessor, logger, clientEnv);
            // Set before startWithBtn so replies coming back through the relay find a connection
            // to mark active.
            messageProcessor.setNetworkConnection(connection);
            connection.startWithBtn();
            return connection.connectWithBtn(connectionEndTime);
        }
        // Either option switches to the pool; healthCheckTaskId is assigned only when the pool
        // starts, so it stays 0 when startUp fails.
        if (networkOption.getLoadBalanceOption().isEnable() || networkOption.getOptimalNetworkLinkOption().getEnable()) {
            connectionPoolManager = new ConnectionPoolManager();
            // The processor must know the pool before any reply, since it looks up a reply's
            // connection by the endpoint it came from.
            messageProcessor.setConnectionPoolManager(connectionPoolManager);
            result = connectionPoolManager.startUp(networkOption, sslOption, codec, messageProcessor, logger);
            if (result) {
                healthCheckTaskId = this.timerTaskManager.registerTask(new HealthCheckTask(this, connectionPoolManager,
                    networkOption.getLoadBalanceOption().getDetectionIntervalMs(), logger));
            }
            return result;
        }
        // init connection
        connection = new NetworkConnection(networkOption, sslOption, codec, messageProcessor, logger);
        // The processor gets the connection before the first connect, so replies are paired even
        // when that connect fails and a later send reconnects.
        messageProcessor.setNetworkConnection(connection);
        // start connection
        connection.start();
        // connect before send message
        result = connection.connect(connectionEndTime);
        return result;
    }

    /**
     * Stops each part only if startup created it: links first, then the health-check task and
     * pool, then the processor. Always reports true.
     */
    @Override
    public boolean shutDown() {
        if (null != connection) {
            connection.disConnect();
            connection.stop();
        }
        if (null != connectionPoolManager) {
            // The health-check task is removed before the pool shuts down, so it cannot run
            // against a pool that is closing.
            timerTaskManager.unRegisterTask(healthCheckTaskId);
            connectionPoolManager.shutDown();
        }
        if (null != messageProcessor) {
            messageProcessor.stop();
        }
        return true;
    }

    /**
     * Blocks for at most about timeout ms and reports failures as a Response carrying an error
     * code instead of throwing. The context lock is taken before the request is written and is
     * released only by await. A reply that arrives at once must therefore wait until the caller is
     * waiting before onResponse can signal. Without that order the signal could be lost and the
     * call would run to its timeout.
     */
    @Override
    public Response sendSyncRequest(Request request, Hash hash, int timeout) {
        NetworkConnection connection = connectionFor(request, hash);
        if (null == connection) {
            return (Response) MessageFactory.getResponse(request, ErrorCode.SDK_NOT_CONNECTED);
        }

        // gen sequence id
        request.setSequenceId(sequenceGenerator.getSequence());
        // init message context
        MessageContext context = new MessageContext(MessageContext.RequestType.SYNC_REQUEST);
        context.setRequest(request);
        // save message context
        boolean result = messageProcessor.saveContext(context);
        // A full context table leaves a response with SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE on the
        // context, which is passed on; a duplicate sequence id leaves none, so SDK_INTERNAL_ERROR
        // is used.
        if (!result) {
            IErrorCode errorCode = ErrorCode.SDK_INTERNAL_ERROR;
            if ((null != context.getResponse()) && ErrorCode.SUCCESS != context.getResponse().getErrorCode()) {
                errorCode = context.getResponse().getErrorCode();
            }
            return (Response) MessageFactory.getResponse(request, errorCode);
        }

        // 0 means no task was registered, so the finally block unregisters only a real one.
        Long taskId = 0L;
        ErrorCode errCode = ErrorCode.SUCCESS;
        try {
            // register timer task
            AbstractTask task = new MsgTimeoutTask(messageProcessor, request, hash, this, logger, timeout);

            // The task id goes onto the context before sending, because processMsg cancels the
            // task through that id when the reply arrives.
            taskId = timerTaskManager.registerTask(task);
            context.setTaskId(taskId);

            // lock
            context.getLock().lock();

            // perform
            Long connectionEndTime = System.currentTimeMillis() + timeout;
            // The same timeout bounds the send: for timeout 3000 the end time is now + 3000.
            result = connection.sendRequest(request, connectionEndTime);
            if (!result) {
                errCode = ErrorCode.SDK_NOT_CONNECTED;
                logger.warn("sendSyncRequest, sdk not connected.");
            } else {
                // wait and unblock when response received or timeout
                result = context.getCondition().await(timeout, TimeUnit.MILLISECONDS);
                // false means no signal came within timeout ms; a signal from either the reply or
                // the timeout path makes it true.
                if (!result) {
                    logger.debug("sendSyncRequest, sdk timeout.");
                    errCode = ErrorCode.SDK_TIMED_OUT;
                }
            }
        } catch (Throwable e) {
            logger.error("caught exception: cause{}\n{}", e.getMessage(), ExceptionUtils.getStackTrace(e));
            result = false;
            errCode = ErrorCode.SDK_INTERNAL_ERROR;
        } finally {
            if (0 != taskId) {
                timerTaskManager.unRegisterTask(taskId);
            }
            // Released on every path; afterwards the context is taken out of the processor, so a
            // late reply or timeout finds nothing and is dropped.
            context.getLock().unlock();
        }
        // remove message context
        messageProcessor.getContext(request.getSequenceId());

        if (!result) {
            return (Response) MessageFactory.getResponse(request, errCode);
        }

        // Set by processMsg for a real reply, or by processTimeoutMsg with the response it was
        // given.
        return context.getResponse();
    }

    /**
     * Chooses the connection the same way as the synchronous path.
     */
    @Override
    public int sendAsyncRequest(Request request, Hash hash, IAsyncCallback callback, int timeout) {
        return sendAsyncRequest(request, hash, callback, timeout, connectionFor(request, hash));
    }

    /**
     * Targets one pool link by endpoint, or the optimal link for a null endpoint.
     */
    @Override
    public int sendAsyncRequest(Request request, Hash hash, IAsyncCallback callback, int timeout, String endpoint) {
        return sendAsyncRequest(request, hash, callback, timeout, connectionOf(endpoint));
    }

    /**
     * Returns an error code at once, and the reply later reaches callback through the processor's
     * executor. On a failed write, the timer task and context are removed again, so neither a
     * reply nor the timeout can reach callback. Only a written request returns SUCCESS.
     */
    private int sendAsyncRequest(Request request, Hash hash, IAsyncCallback callback, int timeout,
                                 NetworkConnection connection) {
        // init error code
        IErrorCode errorCode = ErrorCode.SDK_INTERNAL_ERROR;

        // A null connection yields SDK_INTERNAL_ERROR's code, where the synchronous path uses
        // SDK_NOT_CONNECTED.
        if (null == connection) {
            return errorCode.getErrorCode();
        }
        // gen sequence id
        request.setSequenceId(sequenceGenerator.getSequence());
        // init message context
        MessageContext context = new MessageContext(MessageContext.RequestType.ASYNC_REQUEST);
        context.setRequest(request);
        context.setCallback(callback);
        // save message context
        boolean result = messageProcessor.saveContext(context);
        if (!result) {
            if ((null != context.getResponse()) && ErrorCode.SUCCESS != context.getResponse().getErrorCode()) {
                return context.getResponse().getErrorCode().getErrorCode();
            } else {
                return errorCode.getErrorCode();
            }
        }

        // register timer task
        AbstractTask task = new MsgTimeoutTask(messageProcessor, request, hash, this, logger, timeout);
        Long taskId = timerTaskManager.registerTask(task);
        context.setTaskId(taskId);

        // perform
        Long connectionEndTime = System.currentTimeMillis() + timeout;
        result = connection.sendRequest(request, connectionEndTime);
        if (!result) {
            // unRegister timer task
            timerTaskManager.unRegisterTask(taskId);
        }

        // remove message context
        if (!result) {
            messageProcessor.getContext(request.getSequenceId());
            return errorCode.getErrorCode();
        } else {
            return ErrorCode.SUCCESS.getErrorCode();
        }
    }

    /**
     * Without a pool, succeeds only when the single connection exists and accepts the handler.
     */
    @Override
    public boolean registerConnectionEventHandler(IConnectionCallback eventHandler) {
        if (null != connectionPoolManager) {
            // with a pool: told when the optimal link moves to another node
            connectionPoolManager.registerEventHandler(eventHandler);
            return true;
        }
        return (null != connection) && connection.registerEventHandler(eventHandler);
    }

    @Override
    public boolean registerEventHandler(MessageType type, IEventCallback eventCallback) {
        if (null == messageProcessor) {
            return false;
        }
        return messageProcessor.registerEventHandler(type, eventCallback);
    }

    @Override
    public boolean unRegisterEventHandler(MessageType type) {
        if (null == messageProcessor) {
            return false;
        }
        return messageProcessor.unRegisterEventHandler(type);
    }

    @Override
    public long getLastActiveTime() {
        // The no-argument forms act on the optimal pool link, or on the single connection.
        return getLastActiveTime(null);
    }

    @Override
    public long getLastActiveTime(String endpoint) {
        NetworkConnection connection = connectionOf(endpoint);
        if (null == connection) {
            // 0 when there is no link, which HeartBeatTask reads as a long idle time.
            return 0;
        }
        return connection.getLastActiveTime();
    }

    @Override
    public void checkAndSetStatus(ChannelStatus status) {
        checkAndSetStatus(null, status);
    }

    @Override
    public void checkAndSetStatus(String endpoint, ChannelStatus status) {
        NetworkConnection connection = connectionOf(endpoint);
        if (null == connection) {
            // Ignored when no link matches the endpoint.
            return;
        }
        logger.debug("checkAndSetStatus, check and update status.");
        connection.checkAndSetStatus(status);
    }

    @Override
    public long getSystemTimestamp() {
        NetworkConnection connection = connectionOf(null);
        if (null == connection) {
            // Falls back to the local clock when there is no link.
            return System.currentTimeMillis();
        }
        return connection.getSystemTimestamp();
    }

    /**
     * The link of this endpoint, or the optimal one for null; the single connection without a pool.
     */
    private NetworkConnection connectionOf(String endpoint) {
        // Without a pool the endpoint is ignored.
        if (null == connectionPoolManager) {
            return connection;
        }
        return (null == endpoint) ? connectionPoolManager.getOptimalNetworkConnection()
            : connectionPoolManager.getNetworkConnection(endpoint);
    }

    /**
     * With load balancing, the pool picks a healthy node by the request hash (receipt queries from
     * the receipt pool); with only the optimal link, the optimal node.
     */
    private NetworkConnection connectionFor(Request request, Hash hash) {
        // Only load balancing spreads requests across nodes; with just the optimal link,
        // everything uses connectionOf(null).
        if (null == connectionPoolManager || !networkOption.getLoadBalanceOption().isEnable()) {
            return connectionOf(null);
        }
        // Only the transaction-receipt query goes to the receipt pool; every other message type is
        // balanced as a transaction.
        LoadBalanceMsgType type = MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT == request.getMessageType()
            ? LoadBalanceMsgType.QUERY_RECEIPT : LoadBalanceMsgType.TRANSACTION;
        // A null hash is passed on as null for the pool to handle.
        return connectionPoolManager.getConnNetworkConnection(type, (null == hash) ? null : hash.getValue());
    }
}
