/*
 * Decouples receiving from handling: processMessage queues each raw message on a thread pool,
 * where the subclass's processMsg decodes and answers it. Requests waiting for a reply are stored
 * by sequence string through saveContext. They are later claimed through getAndDeleteContext,
 * either by the reply path or by processTimeoutMsg, which answers with SDK_TIMED_OUT. One
 * ReentrantLock guards the executor checks and both HashMaps in every method here that touches
 * them. start must run before messages or timeouts are accepted, and after shutDown both submit
 * paths return false.
 */
package com.ralralin.unionsdk.network;

import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.network.connection.ConnectionPoolManager;
import com.ralralin.unionsdk.utils.ExecutorUtils;
import com.ralralin.unionsdk.utils.PriorityThreadPoolExecutor;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class  MessageProcessor implements IProcessor {

    private static final Logger logger =  LoggerFactory.getLogger(MessageProcessor.class);
    /** 消息线程池 */
    protected ListeningExecutorService msgProcessorExecutorService;
    /** 网络配置参数 */
    private final NetworkOption networkOption;
    /** 锁 */
    private final Lock lock = new ReentrantLock();
    /** 等待处理的消息 key(seq) -> value(context) */
    private final Map<String, MessageContext> messageContexts = new HashMap<String, MessageContext>();
    /** 事件注册处理 key(type) -> value(callback) */
    private final Map<String, IEventCallBack> eventMsgCallbacks = new HashMap<String, IEventCallBack>();

    /** 连接池管理 */
    protected ConnectionPoolManager connectionPoolManager;
    /** 超时业务处理线程池 */
    protected PriorityThreadPoolExecutor priorityThreadPoolExecutor;
    /** 入队次数统计 */
    protected AtomicLong priorityCount = new AtomicLong(1);
    /** 接收netty层传来消息的个数 */
    private AtomicLong receiveTaskCount = new AtomicLong(0);

    /**
     * @param networkOption
     */
    public MessageProcessor(NetworkOption networkOption) {
        this.networkOption = networkOption;
    }

    /**
     * Returns the live map rather than a copy, so code reading it outside this class does not hold
     * the lock.
     */
    public Map<String, MessageContext> getMessageContexts() {
        return messageContexts;
    }

    public Map<String, IEventCallBack> getEventMsgCallbacks() {
        return eventMsgCallbacks;
    }

    public boolean start() {
        try {
            lock.lock();
            // The pool is created only on the first call. After shutDown the field still holds the
            // shut-down pool, so a later start returns false instead of building a new one.
            if (msgProcessorExecutorService == null) {
                msgProcessorExecutorService = ExecutorUtils.getListeningExecutorService(
                        networkOption.getMessageProcessThreadPoolSize(), "messageProcessor", networkOption.getMessageProcessQueueSize(), networkOption.isEnableMonitor());
            }
            return !msgProcessorExecutorService.isShutdown();
        } finally {
            lock.unlock();
        }
    }

    /*
     * 将消息接收与处理解耦，提高吞吐量
     *
     * @param data     解码前的消息体
     * @param endpoint 端点地址
     * @return
     * @see com.ralralin.unionsdk.network.IProcessor#processMessage(java.lang.Object, java.lang.String)
     */
    @Override
    public Object processMessage(final Object data, final String endpoint) {
        logger.info("【MessageProcessor】endpoint:{}, Message received", endpoint);
        try {
            lock.lock();
            // Returns Boolean false rather than throwing when start has not run or shutDown has;
            // the message is then not queued.
            if (msgProcessorExecutorService == null || msgProcessorExecutorService.isShutdown()) {
                return false;
            }

            if (networkOption.isEnableMonitor()) {
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) ExecutorUtils.getPoolMap().get(msgProcessorExecutorService.hashCode());
                // Pending work is tasks submitted minus tasks completed; for example, 10 submitted
                // and 7 done gives 3. It is measured before this message is queued, and the pool
                // is found by the executor's hashCode, the same key shutDown removes.
                long taskCount = threadPoolExecutor.getTaskCount() - threadPoolExecutor.getCompletedTaskCount();
                logger.info("【MessageProcessor】receive thread pool taskCount = {}", taskCount);
                setReceiveTaskCount(taskCount);
            }

            // Submitting while still holding the lock stops shutDown, which takes the same lock,
            // from closing the pool between the check and the submit.
            msgProcessorExecutorService.submit(new Runnable() {
                                                   public void run() {
                                                       processMsg(data, endpoint);
                                                   }
                                               }
            );
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 异步处理消息体，根据消息结构分别写不同的处理子类
     *
     * @param msg      解码前的消息体
     * @param endpoint 端点地址
     * @return
     */
    public abstract boolean processMsg(Object msg, String endpoint);

    /**
     * 使用超时业务处理线程池处理消息
     * @param msg
     * @param endpoint
     * @return
     */
    public abstract boolean processMsgWithPriorityThreadPool(byte[] msg, String endpoint);

    /**
     * 保存接收的消息
     *
     * @param seq      序号
     * @param context  Response相关
     * @param endpoint 端点地址
     * @return
     */
    public boolean saveContext(String seq, MessageContext context, String endpoint) {
        // There are two rejections. A sequence already waiting leaves the given context untouched.
        // A full table instead stores an SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE response in the
        // context so the caller can report it.
        try {
            lock.lock();
            if (messageContexts.containsKey(seq)) {
                logger.warn("【MessageProcessor】endpoint:{}, saveContext, the sequence is existed, seq: {}", endpoint, seq);
                return false;
            }
            int size = messageContexts.size();
            // The limit reuses the message-process queue size that also sizes the pool in start;
            // for example, with 100 and 100 contexts already waiting, the next save is refused.
            if (size >= networkOption.getMessageProcessQueueSize()) {
                Response response = new Response();
                response.setErrorCode(ChainErrorCode.SDK_MESSAGE_REACHED_MAX_QUEUE_SIZE);
                context.setResponse(response);
                logger.warn("【MessageProcessor】endpoint:{}, saveContext, message is reached max queue size: {}", endpoint, size);
                return false;
            }

            messageContexts.put(seq, context);

        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 获取请求数据对象，获取后即删除，缓存清理
     *
     * @param seq 序号
     * @return
     */
    public MessageContext getAndDeleteContext(String seq, String endpoint) {
        logger.debug("【MessageProcessor】endpoint:{}, getContext, sequence: {}", endpoint, seq);
        MessageContext msgContext;
        try {
            lock.lock();
            // Get and remove happen in one lock hold, so when a reply and a timeout race for the
            // same sequence, only the first gets the context and the other gets null.
            msgContext = messageContexts.get(seq);
            messageContexts.remove(seq);
        } finally {
            lock.unlock();
        }
        return msgContext;
    }

    /**
     * 添加事件
     *
     * @param type
     * @param eventMsgCallBack
     * @return
     */
    public boolean registerEvents(String type, IEventCallBack eventMsgCallBack) {
        try {
            lock.lock();
            // A second registration for the same type replaces the first, and the method always
            // returns true.
            eventMsgCallbacks.put(type, eventMsgCallBack);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 注销事件
     *
     * @param type
     * @return
     */
    public boolean unRegisterEvents(String type) {
        try {
            lock.lock();
            // Returns false only when nothing is registered for the type.
            if (!eventMsgCallbacks.containsKey(type)) {
                return false;
            }
            eventMsgCallbacks.remove(type);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 消息处理程序关闭，包括线程池
     *
     * @return
     */
    public boolean shutDown() {
        try {
            lock.lock();
            if (msgProcessorExecutorService != null && !msgProcessorExecutorService.isShutdown()) {
                // shutdown lets already queued tasks run but refuses new ones, so a message
                // accepted just before may still be processed.
                msgProcessorExecutorService.shutdown();
                if (networkOption.isEnableMonitor()) {
                    ExecutorUtils.deletePoolMap(msgProcessorExecutorService.hashCode());
                }
            }
            // Contexts and callbacks are cleared even when the pool was already shut down, so no
            // waiting request can be claimed afterwards.
            messageContexts.clear();
            eventMsgCallbacks.clear();
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 消息超时处理
     *
     * @param contextKey
     * @param response
     * @param endpoint
     * @return
     */
    public boolean pushTimeoutMessage(final String contextKey, final Response response, final String endpoint) {
        try {
            lock.lock();
            // Uses the same started-and-not-shut-down check as processMessage, so a timeout that
            // arrives after shutDown is not handled.
            if (msgProcessorExecutorService == null || msgProcessorExecutorService.isShutdown()) {
                return false;
            }

            // Each call takes the next counter value (1, 2, 3 and so on) and passes it to submit
            // as its result argument; the returned future is not kept.
            msgProcessorExecutorService.submit(new Runnable() {
                                                   public void run() {
                                                       processTimeoutMsg(contextKey, response, endpoint);
                                                   }
                                               },
                    priorityCount.getAndIncrement()
            );
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 处理超时消息
     *
     * @param contextKey
     * @param response
     * @param endpoint
     * @return
     */
    public boolean processTimeoutMsg(String contextKey, Response response, String endpoint) {
        MessageContext context = getAndDeleteContext(contextKey, endpoint);
        // A null context means the reply already claimed it, or shutDown cleared it, so the
        // timeout does nothing and still reports true.
        if (context == null) {
            logger.debug("【MessageProcessor】endpoint:{}, processTimeoutMsg, msg context is null.", endpoint);
            return true;
        }

        // The given response replaces whatever the context held before the subclass's onResponse
        // sees it together with SDK_TIMED_OUT.
        context.setResponse(response);
        logger.debug("【MessageProcessor】endpoint:{}, processTimeoutMsg, on response.", endpoint);
        onResponse(context, ChainErrorCode.SDK_TIMED_OUT);
        return true;
    }

    /**
     * 把响应的结果放到回调中
     * @param context 上下文
     * @param errorCode 错误码
     */
    protected abstract void onResponse(MessageContext context, ChainErrorCode errorCode);

    /**
     * 设置连接池管理器
     * @param connectionPoolManager
     */
    public void setConnectionPoolManager(ConnectionPoolManager connectionPoolManager) {
        this.connectionPoolManager = connectionPoolManager;
    }

    /**
     * 获取接收netty层传过来的消息个数
     * @return
     */
    public long getReceiveTaskCount() {
        return receiveTaskCount.longValue();
    }

    /**
     * 设置接收netty层传过来的消息个数
     * @param receiveTaskCount
     */
    public void setReceiveTaskCount(long receiveTaskCount) {
         // Overwrites rather than adds, so the value is the most recent pending-task snapshot.
         this.receiveTaskCount.set(receiveTaskCount);
    }
}
