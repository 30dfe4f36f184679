/*
 * Abstract Netty TCP connection that holds a bootstrap and event loop, a per-connection priority
 * send pool and the current channel, and leaves activity checks, event notification and connecting
 * to subclasses. init must run before the bootstrap is usable, and calling it again replaces the
 * previous event loop group. Sends go through sendRequestInternal, which queues a task on the send
 * pool. That task reconnects when channelIsActive reports false, writes the bytes and waits on the
 * write future, while the caller waits on the task with its own timeout. disConnect closes only
 * the channel, whereas shutDown also stops the message processor, the send pool and the event
 * loop.
 */
package com.ralralin.unionsdk.network.connection;

import com.ralralin.unionsdk.env.ISslOption;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.event.IConnectionCallback;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.exception.errorCode.IErrorCode;
import com.ralralin.unionsdk.network.IConnection;
import com.ralralin.unionsdk.network.INetworkEventHandler;
import com.ralralin.unionsdk.network.MessageProcessor;
import com.ralralin.unionsdk.network.NetworkEventHandler;
import com.ralralin.unionsdk.network.netty.channel.ChannelStatus;
import com.ralralin.unionsdk.utils.ExecutorUtils;
import com.ralralin.unionsdk.utils.PriorityThreadPoolExecutor;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ralralin.unionsdk.exception.errorCode.ChainErrorCode.*;

public abstract class TcpConnection implements IConnection {
    private static final Logger logger = LoggerFactory.getLogger(TcpConnection.class);

    protected Bootstrap bootstrap;

    protected final NetworkOption networkOption;

    protected final ISslOption sslOption;

    private EventLoopGroup eventLoopGroup;

    protected final Lock reentrantLock = new ReentrantLock();

    /**
     * Volatile because send-pool threads, disConnect and setChannelStatus read and write it from
     * different threads; it starts as DISCONNECTED.
     */
    protected volatile ChannelStatus channelStatus = ChannelStatus.DISCONNECTED;

    /**
     * Volatile so the send task, which re-reads it through getChannel after a possible reconnect,
     * sees the latest channel assigned.
     */
    protected volatile Channel channel;

    protected MessageProcessor messageProcessor;

    /**
     * 发送线程
     */
    private static final String SENDER_WORKER = "TcpConn-SendMsgThreadPool";

    private final PriorityThreadPoolExecutor priorityThreadPoolExecutor;

    protected final INetworkEventHandler networkEventHandler;

    protected final List<IConnectionCallback> connectionCallbackList;

    /**
     * Epoch milliseconds of the last updateLastActiveTime call; 0 means it has never been set.
     */
    protected AtomicLong lastActiveTime = new AtomicLong(0L);

    /**
     * Priority source for ordinary sends: it starts at 1 and grows by one per send, while
     * heartbeats always pass 0 instead.
     */
    private final AtomicLong priorityCount = new AtomicLong(1L);

    /**
     * Snapshot of send tasks queued or running, refreshed only when monitoring is enabled and a
     * send is requested.
     */
    private AtomicLong sendTaskCount = new AtomicLong(0L);

    protected String endpoint;

    protected int connectIndex = 0;

    public int getConnectIndex() {
        return connectIndex;
    }

    public void setConnectIndex(int connectIndex) {
        this.connectIndex = connectIndex;
    }

    public long getSendTaskCount() {
        return sendTaskCount.get();
    }

    public void setSendTaskCount(long sendTaskCount) {
        this.sendTaskCount.set(sendTaskCount);
    }

    public TcpConnection(NetworkOption networkOption, ISslOption sslOption, MessageProcessor messageProcessor) {
        this.networkOption = networkOption;
        this.sslOption = sslOption;
        this.messageProcessor = messageProcessor;
        // One send pool per connection, sized from networkOption's send thread count and send
        // queue size.
        this.priorityThreadPoolExecutor = ExecutorUtils.getPriorityThreadPoolExecutor(
                networkOption.getSendMessageThreadPoolSize(), SENDER_WORKER, networkOption.getSendMessageQueueSize());
        this.networkEventHandler = new NetworkEventHandler(messageProcessor, this);
        this.connectionCallbackList = new ArrayList<>();
    }

    /**
     * 初始化
     */
    @Override
    public boolean init() {

        // Shuts down any group from an earlier init so re-initialising does not leave its worker
        // threads running; shutdownGracefully returns without waiting for them to stop.
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        // The true flag makes the Netty workers daemon threads, so they do not keep the JVM alive;
        // this method sets only the group and channel type on the bootstrap.
        eventLoopGroup = new NioEventLoopGroup(networkOption.getNetworkThreadPoolSize(), new DefaultThreadFactory("NettyWorkThreadPool", true));
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class);

        return true;
    }

    /**
     * 断开连接
     */
    @Override
    public boolean disConnect() {

        try {
            // The status is marked DISCONNECTED before closing, so readers see it even if the
            // close blocks or is interrupted.
            channelStatus = ChannelStatus.DISCONNECTED;
            if(null != channel) {
                // sync blocks the calling thread until Netty finishes closing; the channel field
                // keeps the closed channel rather than being cleared.
                channel.close().sync();
            }
        } catch (InterruptedException e) {
            // An interrupted wait is only logged, and the method still returns true.
            logger.error("【TcpConnection】disConnect fail,", e);
        }

        return true;
    }

    /**
     * 关闭消息处理器及发送线程池
     */
    public boolean shutDown() {
        // Order is message processor, then send pool, then Netty threads; the result is always
        // true.
        messageProcessor.shutDown();
        priorityThreadPoolExecutor.shutdown();
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }

        return true;
    }

    /**
     * channel是否可用
     */
    public abstract boolean channelIsActive(Map param);

    public Channel getChannel() {
        return this.channel;
    }

    protected ChainErrorCode sendRequestInternal(final int requestTimeouts,
                                                  final TimeUnit timeUnit,
                                                  final byte[] msg,
                                                  final boolean heartBeat,
                                                  final Map param) {

        // After shutDown has run, every send fails here at once instead of being queued.
        if (priorityThreadPoolExecutor == null || priorityThreadPoolExecutor.isShutdown()) {
            logger.error("【TcpConnection】endpoint:{}, senderWorker is null or shutdown", endpoint);
            return SDK_SENDREQUEST_INTERNAL_SENDERWORKER_IS_NULL_OR_SHUTDOWN;
        }

        if (networkOption.isEnableMonitor()) {
            // Submitted minus completed counts gives tasks still queued or running; for example,
            // 10 submitted and 7 completed gives 3.
            long maxTasks = priorityThreadPoolExecutor.getTaskCount() - priorityThreadPoolExecutor.getCompletedTaskCount();
            setSendTaskCount(maxTasks);
            logger.info("【TcpConnection】send thread pool taskCount = {} ", maxTasks);
        }

        // The callable runs on a send-pool thread and is submitted with priority 0 for heartbeats,
        // or the next counter value (1, 2, 3, ...) for other sends.
        Future<IErrorCode> booleanFuture = priorityThreadPoolExecutor.submit(new Callable<IErrorCode>() {
            @Override
            public IErrorCode call() throws Exception {
                // 1、检查一次  发送条件是否满足
                boolean isActive = channelIsActive(param);
                // A failed check triggers a blocking connect() on the send thread; the send is
                // abandoned only if that returns false.
                if (!isActive) {
                    logger.warn("【TcpConnection】endpoint:{}, The last step in sending a message：sending conditions not met，Reconnect", endpoint);
                    boolean connectResult = connect();
                    if (!connectResult) {
                        logger.error("【TcpConnection】endpoint:{}, sending conditions not met, do not continue sending messages", endpoint);
                        return SDK_SENDREQUEST_INTERNAL_SENDING_CONDITIONS_NOT_MET;
                    }
                }

                // 2、发送消息
                Channel ch = getChannel();
                // The channel is re-read after a possible reconnect and checked again, since a
                // true result from connect() alone does not show that this channel is open.
                if (ch != null && ch.isActive()) {
                    SocketAddress socketAddress = ch.remoteAddress();
                    logger.info("【TcpConnection】endpoint: {}, channel Start sending message...", endpoint);
                    logger.trace("【TcpConnection】endpoint:{}, Messages sent msg : {}", endpoint, Hex.toHexString(msg));
                    // writeAndFlush is asynchronous; the listener below reports its outcome to
                    // this send thread through the latch and the flag.
                    ChannelFuture future = ch.writeAndFlush(msg);

                    // The flag records success, and the latch lets this thread block until the
                    // listener runs; both listener branches count down, so the wait ends as soon
                    // as the write settles.
                    AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    future.addListener(new ChannelFutureListener() {

                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                logger.info("【TcpConnection】endpoint:{}，send message success",endpoint);
                                atomicBoolean.set(true);
                                countDownLatch.countDown();
                            } else {
                                logger.error("【TcpConnection】sendMsgStatus=false | toBtn=true | destEndpoint={} | [TcpConnection]send message failed，cause：tcp error",
                                    socketAddress == null ? "null" : socketAddress.toString());
                                countDownLatch.countDown();
                            }
                        }
                    });

                    // The configured wait value is read in milliseconds, whatever the caller's
                    // timeUnit.
                    boolean countResult = countDownLatch.await(networkOption.getWaitChannelSendMsgResultTimeoutMs(), TimeUnit.MILLISECONDS);

                    // A write that has not settled within the configured wait returns
                    // SDK_SENDREQUEST_INTERNAL_TCP_ERROR, while one that settled unsuccessfully
                    // falls through and returns SDK_SENDREQUEST_INTERNAL_TIMEOUT.
                    if (!countResult) {
                        logger.error("【TcpConnection】endpoint:{}, Timeout waiting for response sending result，Consider sending failed", endpoint);
                        return SDK_SENDREQUEST_INTERNAL_TCP_ERROR;
                    }
                    return atomicBoolean.get() ? SUCCESS : SDK_SENDREQUEST_INTERNAL_TIMEOUT;
                } else {
                    logger.warn("【TcpConnection】endpoint:{}, The last step in sending a message：channel Closed，Unable to send message", endpoint);
                    return SDK_SENDREQUEST_INTERNAL_CHANNEL_CLOSE;
                }
            }
        }, heartBeat ? 0 : priorityCount.getAndIncrement());

        try {

            logger.debug("【TcpConnection】endpoint:{}, requestTimeouts={}, heartBeat={}, param:{}", endpoint, requestTimeouts, heartBeat, param == null ? "null" : param.toString());

            // The caller waits at most requestTimeouts in timeUnit for the whole task, including
            // queueing, reconnecting and the write wait; for example, a 3-second limit can expire
            // before a 5000 ms write wait does. The task is not cancelled here, so it may still
            // send after SDK_TIMED_OUT is returned.
            IErrorCode result = booleanFuture.get(requestTimeouts, timeUnit);
            // Every non-success code from the task collapses into
            // SDK_SENDREQUEST_INTERNAL_FUTURE_RESULT_ERROR, so the specific reason appears only in
            // the logs.
            return result.isSuccess() ? SUCCESS : SDK_SENDREQUEST_INTERNAL_FUTURE_RESULT_ERROR;
        } catch (InterruptedException e) {
            // Each failure is logged twice: the full exception at debug level and only its message
            // at error level.
            logger.debug("【TcpConnection】endpoint:{}, channel interruptedException in sending message：{}", endpoint, e);
            logger.error("【TcpConnection】endpoint:{}, channel interruptedException in sending message：{}", endpoint, e.getMessage());
            return SDK_SENDREQUEST_INTERNAL_INTERRUPTED_EXCEPTION;
        } catch (CancellationException e) {
            logger.debug("【TcpConnection】endpoint:{}, channel cancellationException in sending message：{}", endpoint, e);
            logger.error("【TcpConnection】endpoint:{}, channel cancellationException in sending message：{}", endpoint, e.getMessage());
            return SDK_SENDREQUEST_INTERNAL_CANCELLATION_EXCEPTION;
        } catch (ExecutionException e) {
            // An exception thrown inside the send task, for example from connect() or
            // channelIsActive, arrives here wrapped.
            logger.debug("【TcpConnection】endpoint:{}, channel executionException in sending message：{}", endpoint, e);
            logger.error("【TcpConnection】endpoint:{}, channel executionException in sending message：{}", endpoint, e.getMessage());
            return SDK_SENDREQUEST_INTERNAL_EXECUTION_EXCEPTION;
        } catch (TimeoutException e) {
            logger.debug("【TcpConnection】endpoint:{}, channel timeoutException in sending message：{}", endpoint, e);
            logger.error("【TcpConnection】endpoint:{}, channel timeoutException in sending message：{}", endpoint, e.getMessage());
            return SDK_TIMED_OUT;
        }
    }


    public ChannelStatus getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(ChannelStatus channelStatus) {
        this.channelStatus = channelStatus;
    }

    public abstract void notifyEvent(String event);

    /**
     * Callbacks are appended in registration order, and duplicates are not filtered.
     */
    public void addConnectionCallbackList(IConnectionCallback connectionCallback) {
        this.connectionCallbackList.add(connectionCallback);
    }

    /**
     * Returns 0 until updateLastActiveTime has been called, boxed into a Long.
     */
    public Long getLastActiveTime() {
        return lastActiveTime.get();
    }

    public void updateLastActiveTime() {
        // Records wall-clock milliseconds, so a change to the system clock shifts the stored
        // value.
        lastActiveTime.set(System.currentTimeMillis());
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
