/*
 * Wraps a Netty TCP connection to one node, adding request/reply matching, a check on whether the
 * node is registered, and a connect that fails over across addresses of the same type. A
 * synchronous send stores a MessageContext under a key in the shared MessageProcessor, sends the
 * message, then blocks on the context's condition until a reply signals it or the timeout passes.
 * An asynchronous send relies on a callback plus a timer task for its timeout. connect and
 * notifyEvent run under the inherited reentrantLock, and notifyEvent turns the channel status into
 * onConnect or onDisConnect calls on the connection callbacks. The node-registration flag is
 * cleared on every disconnect notification and decides whether connect reports success and whether
 * channelIsActive admits requests that need registration.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.api.enums.NetSocketAddressTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.env.BtnNetSocketAddress;
import com.ralralin.unionsdk.btn.api.env.BtnNetworkOption;
import com.ralralin.unionsdk.btn.api.task.BtnAsyncRequestAsyncReturnTimeoutTask;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.env.ISslOption;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.event.IConnectionCallback;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.exception.errorCode.IErrorCode;
import com.ralralin.unionsdk.network.ConnectionEventMessage;
import com.ralralin.unionsdk.network.MessageContext;
import com.ralralin.unionsdk.network.MessageProcessor;
import com.ralralin.unionsdk.network.connection.TcpConnection;
import com.ralralin.unionsdk.network.netty.ClientInitializer;
import com.ralralin.unionsdk.network.netty.channel.ChannelStatus;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TimerTaskManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelOption;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BtnTcpConnection extends TcpConnection {
    private final static Logger logger = LoggerFactory.getLogger(BtnTcpConnection.class);
    private final TimerTaskManager   timerTaskManager;
    /** 节点是否注册成功 true：成功 false：未成功 */
    private volatile AtomicBoolean nodeRegisterStatus = new AtomicBoolean(false);
    /**
     * Address currently in use. Its type decides which addresses connect may try, so it must be
     * set before the first connect.
     */
    private BtnNetSocketAddress btnNetSocketAddress;
    private String nodeId;
    /**
     * Null when the first constructor is used, in which case connect looks only at the node flag
     * when the channel is already connected.
     */
    private NodeGroupIsRegisterObserver nodeGroupIsRegisterObserver;


    /**
     * Built without a group observer, so connect never asks for node group re-registration.
     */
    public BtnTcpConnection(final NetworkOption networkOption, final ISslOption sslOption,
                            final MessageProcessor messageProcessor, final TimerTaskManager timerTaskManager, String nodeId) {
        super(networkOption, sslOption, messageProcessor);
        this.timerTaskManager = timerTaskManager;
        this.nodeId = nodeId;
    }

    public BtnTcpConnection(final NetworkOption networkOption, final ISslOption sslOption,
                            final MessageProcessor messageProcessor, final TimerTaskManager timerTaskManager, String nodeId,
                            NodeGroupIsRegisterObserver nodeGroupIsRegisterObserver) {
        super(networkOption, sslOption, messageProcessor);
        this.timerTaskManager = timerTaskManager;
        this.nodeId = nodeId;
        this.nodeGroupIsRegisterObserver = nodeGroupIsRegisterObserver;
    }

    /**
     * Blocks until a reply arrives, the timeout passes or an error occurs; sendSyncRequestActural
     * does the work.
     */
    public Response sendSyncRequest(final byte[] msg, final String contextKey, final int requestTimeouts,
                                    final int cmdId) {
        return sendSyncRequestActural(msg, contextKey, requestTimeouts, cmdId);
    }

    private Response sendSyncRequestActural(final byte[] msg, final String contextKey, final int requestTimeouts, final int cmdId) {
        // The context is stored under contextKey before anything is sent, so a reply for that key
        // has a context to land in. If the save fails, the context's own non-SUCCESS response is
        // returned when it has one, otherwise MESSAGEPROCESSOR_SAVECONTEXT_ERROR.
        final MessageContext context = new MessageContext(MessageContext.RequestType.SYNC_REQUEST);
        boolean result = messageProcessor.saveContext(contextKey, context, endpoint);
        IErrorCode errCode;

        if (!result) {
            if (context.getResponse() != null && ChainErrorCode.SUCCESS != context.getResponse().getErrorCode()) {
                return context.getResponse();
            } else {
                return new BtnResponse(ChainErrorCode.MESSAGEPROCESSOR_SAVECONTEXT_ERROR);
            }
        }
        try {
            // The context lock is taken before sending and held across await, because a Condition
            // may only be awaited with its lock held; the finally releases it on every path.
            context.getLock().lock();
            // Every command except NODEREG carries necessaryNodeRegister=true, the flag
            // channelIsActive uses to refuse a channel whose node is not yet registered. NODEREG
            // passes null so the registration itself is not blocked by that check. The boolean
            // argument is true only for the ping and pong command ids.
            if (cmdId != TnCmdIdEnums.NODEREG.getCmdId()){
                Map<String, Object> map = new HashMap<>();
                map.put("necessaryNodeRegister", true);
                errCode = sendRequestInternal(requestTimeouts, TimeUnit.MILLISECONDS, msg,
                        cmdId == TnCmdIdEnums.PINGMESSAGE.getCmdId()
                                ? true :
                                (cmdId == TnCmdIdEnums.PONGMESSAGE.getCmdId()
                                        ? true : false), map);
            }else{
                errCode = sendRequestInternal(requestTimeouts, TimeUnit.MILLISECONDS, msg,
                        cmdId == TnCmdIdEnums.PINGMESSAGE.getCmdId()
                                ? true :
                                (cmdId == TnCmdIdEnums.PONGMESSAGE.getCmdId()
                                        ? true : false), null);
            }
            if (!errCode.isSuccess()) {
                logger.error("【BtnTcpConnection】endpoint:{}, sendSyncRequest, send message internal error, errorCode={}, errorDesc={}",
                        endpoint, errCode.getErrorCode(), errCode.getErrorDesc());
            }else {
                final Channel channel = getChannel();
                SocketAddress socketAddress = null;
                if (channel != null){
                    socketAddress = channel.remoteAddress();
                }

                //随机数用于关联同一次请求的开始与结束日志
                int num = new Random().nextInt(100000) % (100000 - 100 + 1) + 100;
                logger.info("【BtnTcpConnection】ip:port={}, {}同步等待结果响应开始", socketAddress==null ? "null":socketAddress.toString(),num);

                // False means no signal came within requestTimeouts milliseconds, which becomes
                // SDK_TIMED_OUT. True leaves the success code returned by the send.
                result = context.getCondition().await(requestTimeouts, TimeUnit.MILLISECONDS);
                logger.info("【BtnTcpConnection】ip:port={}, {}同步等待结果响应结束", socketAddress==null ? "null":socketAddress.toString(),num);
                if (!result) {
                    logger.debug("【BtnTcpConnection】ip:port={}，{}sendSyncRequest, sdk timeout.",
                            socketAddress==null ? "null":socketAddress.toString(),num);
                    errCode = ChainErrorCode.SDK_TIMED_OUT;
                }
            }
        } catch (final Throwable e) {
            // Any throwable, including an interrupt during await, is logged (with the cause's
            // stack trace when there is a cause) and mapped to
            // SDK_SENDREQUEST_INTERNAL_CAUGHT_EXCEPTION.
            if (e.getCause() != null) {
                logger.error("【BtnTcpConnection】endpoint:{}, caught exception: cause{}\n{}", endpoint,
                        e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
            } else {
                logger.error("【BtnTcpConnection】endpoint:{}, caught exception: cause", endpoint, e);
            }
            errCode = ChainErrorCode.SDK_SENDREQUEST_INTERNAL_CAUGHT_EXCEPTION;
        } finally {
            context.getLock().unlock();
        }
        // The context is removed on every path that reached the try, so a late reply for this key
        // no longer finds it.
        messageProcessor.getAndDeleteContext(contextKey, endpoint);

        // On success the result is whatever response was placed on the context. On any error it is
        // a new BtnResponse carrying that code.
        return !errCode.isSuccess() ? new BtnResponse(errCode) : context.getResponse();
    }

    //重注册使用
    public Response sendSyncRequestForNodeAndGroupReRegister(final byte[] msg, final String contextKey, final int requestTimeouts,
                                    final int cmdId) {
        // Uses the same save, wait and cleanup flow as sendSyncRequestActural, but writes the
        // bytes straight to the channel instead of calling sendRequestInternal. No
        // node-registration check applies, so this path can run while the node flag is still
        // false.
        final MessageContext context = new MessageContext(MessageContext.RequestType.SYNC_REQUEST);
        boolean result = messageProcessor.saveContext(contextKey, context, endpoint);
        IErrorCode errCode;

        if (!result) {
            if (context.getResponse() != null && ChainErrorCode.SUCCESS != context.getResponse().getErrorCode()) {
                return context.getResponse();
            } else {
                return new BtnResponse(ChainErrorCode.MESSAGEPROCESSOR_SAVECONTEXT_ERROR);
            }
        }else {
            // Starts as SUCCESS because no send error is collected here; only a timeout or an
            // exception changes it.
            errCode = ChainErrorCode.SUCCESS;
        }
        try {
            context.getLock().lock();
            final Channel channel = getChannel();
            // With a null map, channelIsActive checks only that the channel is active and
            // CONNECTED. If it is not, nothing is written, yet the method still waits the full
            // timeout and returns SDK_TIMED_OUT unless a reply arrives for the key.
            if (channelIsActive(null)) {
                channel.writeAndFlush(msg);
            }
                SocketAddress socketAddress = null;
                if (channel != null){
                    socketAddress = channel.remoteAddress();
                }

                //随机数用于关联同一次请求的开始与结束日志
                int num = new Random().nextInt(100000) % (100000 - 100 + 1) + 100;
                logger.info("【BtnTcpConnection】ip:port={}, {}同步等待结果响应开始", socketAddress==null ? "null":socketAddress.toString(),num);

                result = context.getCondition().await(requestTimeouts, TimeUnit.MILLISECONDS);
                logger.info("【BtnTcpConnection】ip:port={}, {}同步等待结果响应结束", socketAddress==null ? "null":socketAddress.toString(),num);
                if (!result) {
                    logger.debug("【BtnTcpConnection】ip:port={}，{}sendSyncRequest, sdk timeout.",
                            socketAddress==null ? "null":socketAddress.toString(),num);
                    errCode = ChainErrorCode.SDK_TIMED_OUT;
                }

        } catch (final Throwable e) {
            if (e.getCause() != null) {
                logger.error("【BtnTcpConnection】endpoint:{}, caught exception: cause{}\n{}", endpoint,
                        e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
            } else {
                logger.error("【BtnTcpConnection】endpoint:{}, caught exception: cause", endpoint, e);
            }
            errCode = ChainErrorCode.SDK_SENDREQUEST_INTERNAL_CAUGHT_EXCEPTION;
        } finally {
            context.getLock().unlock();
        }
        messageProcessor.getAndDeleteContext(contextKey, endpoint);

        return !errCode.isSuccess() ? new BtnResponse(errCode) : context.getResponse();
    }

    public Response sendAsyncRequest(final byte[] msg, final String contextKey, final IAsyncCallBack callback,
                                     final int timeout, final int cmdId) {
        final MessageContext context = new MessageContext(MessageContext.RequestType.ASYNC_REQUEST);
        // A context is saved, and a BtnAsyncRequestAsyncReturnTimeoutTask registered with the
        // timer manager, only when a callback is given; the task id is kept on the context.
        // Without a callback the message is only sent.
        if (null != callback) {
            context.setCallBack(callback);
            boolean result = messageProcessor.saveContext(contextKey, context, endpoint);
            if(!result){
                if(context.getResponse() != null && ChainErrorCode.SUCCESS != context.getResponse().getErrorCode()){
                    return context.getResponse();
                } else {
                    return new BtnResponse(ChainErrorCode.MESSAGEPROCESSOR_SAVECONTEXT_ERROR);
                }
            }
            final AbstractTask task = new BtnAsyncRequestAsyncReturnTimeoutTask(messageProcessor, timeout,
                    contextKey, endpoint);
            final Long taskId = timerTaskManager.registerTask(task);
            context.setTaskId(taskId);
        }
        IErrorCode errorCode ;
        // Applies the same gating as the synchronous path: NODEREG skips the registration
        // requirement, and all other commands require it.
        if (cmdId != TnCmdIdEnums.NODEREG.getCmdId()){
            Map<String, Object> map = new HashMap<>();
            map.put("necessaryNodeRegister", true);
            errorCode = sendRequestInternal(timeout, TimeUnit.MILLISECONDS, msg,
                    cmdId == TnCmdIdEnums.PINGMESSAGE.getCmdId()
                            ? true :
                            (cmdId == TnCmdIdEnums.PONGMESSAGE.getCmdId()
                                    ? true : false), map);
        }else{
            errorCode = sendRequestInternal(timeout, TimeUnit.MILLISECONDS, msg,
                    cmdId == TnCmdIdEnums.PINGMESSAGE.getCmdId()
                            ? true :
                            (cmdId == TnCmdIdEnums.PONGMESSAGE.getCmdId()
                                    ? true : false), null);
        }
        // A failed send drops the saved context at once. Otherwise SUCCESS is returned
        // immediately, and the real outcome reaches the callback or the timeout task.
        if (!errorCode.isSuccess()) {
            messageProcessor.getAndDeleteContext(contextKey, endpoint);
            return new BtnResponse(errorCode);
        }
        return new BtnResponse(ChainErrorCode.SUCCESS);
    }

    public boolean registerEvents(final TnCmdIdEnums tnCmdIdEnums, final IEventCallBack eventCallBack) {
        // Event callbacks are keyed by the command id written as a decimal string, so id 5 becomes
        // "5"; unRegisterEvents uses the same key.
        return messageProcessor.registerEvents(tnCmdIdEnums.getCmdId() + "", eventCallBack);
    }

    public void unRegisterEvents(final TnCmdIdEnums tnCmdIdEnums) {
        messageProcessor.unRegisterEvents(tnCmdIdEnums.getCmdId() + "");
    }

    @Override
    public void notifyEvent(final String endpoint) {
        try {
            reentrantLock.lock();
            // One event message is shared by all callbacks. Null entries are skipped, and statuses
            // other than CONNECTED and DISCONNECTED notify no one.
            final ConnectionEventMessage connectionEventMessage = new ConnectionEventMessage();
            connectionEventMessage.setEndpoint(endpoint);
            connectionEventMessage.setConnection(this);

            for (final IConnectionCallback callback : connectionCallbackList) {
                if (callback == null) {
                    continue;
                }

                if (channelStatus == ChannelStatus.CONNECTED) {
                    logger.info("【BtnTcpConnection】endpoint:{}, notifyEvent, network is connected.", endpoint);
                    callback.onConnect(connectionEventMessage);
                } else if (channelStatus == ChannelStatus.DISCONNECTED) {
                    logger.error("【BtnTcpConnection】 endpoint:{}, notifyEvent, network is disConnected.",
                            endpoint);
                    // Clearing the flag here means the node counts as unregistered after any
                    // disconnect, until something sets the flag again after a reconnect.
                    nodeRegisterStatus.set(false);
                    callback.onDisConnect(connectionEventMessage);
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean connect() {
        try {
            reentrantLock.lock();
            if (channelStatus == ChannelStatus.CONNECTED) {
                logger.warn("【BtnTcpConnection】 channel is CONNECTED and status is: {}, endpoint: {}", channelStatus, endpoint);
                //判断是否需要重注册
                boolean nodeGroupNecessaryRegister = nodeGroupIsRegisterObserver != null && nodeGroupIsRegisterObserver.necessaryRegister();
                // When the channel is open but the node or its group still needs registering,
                // onConnect is fired again through notifyEvent so callbacks can re-register. The
                // flag is read afterwards, so a callback that registers synchronously makes
                // connect return true.
                if (!nodeRegisterStatus.get() || nodeGroupNecessaryRegister) {
                    logger.warn("channel is connected, but node or node group not register, so reRegister node or nodegroup, nodeRegStatus={}, nodeGroupNecessaryRegister={}"
                            ,nodeRegisterStatus.get(),nodeGroupNecessaryRegister);
                    //触发连接通知，主动尝试去重新注册
                    notifyEvent(endpoint);
                }
                if(!nodeRegisterStatus.get()){
                    return false;
                }else{
                    return true;
                }
            }

            // A CONNECTING status is reported as failure rather than starting a second attempt.
            if (channelStatus == ChannelStatus.CONNECTING) {
                logger.warn("【BtnTcpConnection】 channel is CONNECTING and status is: {}, endpoint: {}", channelStatus, endpoint);
                return false;
            }
            // Any old channel is dropped first, and the status stays CONNECTING for the whole
            // attempt.
            disConnect();
            channelStatus = ChannelStatus.CONNECTING;
            // The search starts at the index left by the last connect and rotates; with a saved
            // index of 2 and four addresses the order is 2, 3, 0, 1. Addresses whose type differs
            // from the current btnNetSocketAddress are skipped, and each matching one becomes the
            // new btnNetSocketAddress and endpoint.
            int index = connectIndex;
            final BtnNetworkOption btnNetworkOption = (BtnNetworkOption) networkOption;
            final List<BtnNetSocketAddress> btnSocketAddressList = btnNetworkOption.getBtnSocketAddressList();
            //只连接与当前地址类型相同的地址
            NetSocketAddressTypeEnum netSocketAddressTypeEnum = btnNetSocketAddress.getNetSocketAddressTypeEnum();
            BtnNetSocketAddress btnNetSocketAddressInner = null;
            ChannelFuture channelFuture = null;
            for (int i = 0; i < btnSocketAddressList.size(); i++) {
                connectIndex = (index + i) % networkOption.getSocketAddressList().size();
                btnNetSocketAddressInner = btnSocketAddressList.get(connectIndex);
                if (netSocketAddressTypeEnum.getValue() == btnNetSocketAddressInner.getNetSocketAddressTypeEnum().getValue()) {
                    btnNetSocketAddress = btnNetSocketAddressInner;
                    endpoint = btnNetSocketAddressInner.getNetSocketAddress().getHostName() + ":"
                            + btnNetSocketAddressInner.getNetSocketAddress().getPort();
                    logger.info("reconnect endpoint:{}, connectIndex:{}, addressType:{}", endpoint, connectIndex, netSocketAddressTypeEnum.getValue());
                } else {
                    continue;
                }
                // Each matching address gets up to getRetryConnectTimes attempts. Every attempt
                // builds a fresh handler list with a BtnPbMessageDecoder and replaces the
                // bootstrap handler with one bound to the target address.
                for (int j = 0; j < networkOption.getRetryConnectTimes(); j++) {

                    final List<ChannelHandler> channelHandlers = new ArrayList<>();
                    channelHandlers.add(new BtnPbMessageDecoder());
                    try {
                        bootstrap.handler(new ClientInitializer(sslOption, networkEventHandler, channelHandlers, btnNetSocketAddressInner.getNetSocketAddress()))
                                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, networkOption.getConnectTimeoutMs());

                        // sync() throws when the connect fails, and the catch turns that into the
                        // next attempt.
                        channelFuture = bootstrap.connect(btnNetSocketAddressInner.getNetSocketAddress()).sync();
                    } catch (final Exception e) {
                        logger.error("【BtnTcpConnection】 catch: endpoint:{}, wait start connection failed, error message:{}", endpoint, e.getMessage());
                        logger.debug("【BtnTcpConnection】 catch: endpoint:{}, wait start connection failed", endpoint, e);
                        //当重试次数超过重试连接次数时，不进行重试连接
                        if (j + 2 <= networkOption.getRetryConnectTimes()) {
                            // The logged number is the next 1-based attempt. With three retries,
                            // j=0 logs 2, j=1 logs 3, and j=2 logs nothing because 4 exceeds 3.
                            logger.warn("【BtnTcpConnection】 catch: endpoint:{}, begin retry connect, Start {} retry", endpoint, j + 2);
                        }
                        continue;
                    }
                    final AtomicBoolean connectResult = new AtomicBoolean(false);
                    AtomicBoolean connectResultActural = new AtomicBoolean(false);
                    // The listener records whether the connect succeeded and that it has run. The
                    // anonymous class takes endpoint through setEndpoint because the outer
                    // endpoint is a field that later loop passes reassign.
                    channelFuture.addListener(new ChannelFutureListener() {

                        private String endpoint;

                        @Override
                        public void operationComplete(final ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                connectResult.set(true);
                                logger.info("【BtnTcpConnection】 endpoint:{}, connect success:", endpoint);
                            }
                            connectResultActural.set(true);
                        }

                        public ChannelFutureListener setEndpoint(final String endpoint) {
                            this.endpoint = endpoint;
                            return this;
                        }
                    }.setEndpoint(endpoint));

                    logger.info("【BtnTcpConnection】 endpoint:{}, start connection...", endpoint);
                    long startTime = System.currentTimeMillis();
                    //等待连接超时
                    boolean result = channelFuture.awaitUninterruptibly(networkOption.getConnectTimeoutMs());
                    logger.info("【BtnTcpConnection】 endpoint:{}, start connection...result = {} , networkOption.getConnectTimeoutMs() = {}", endpoint, result, networkOption.getConnectTimeoutMs());
                    // Spins without sleeping until the listener has run or the connect timeout has
                    // passed since startTime, logging only on the first pass.
                    for (int count = 0; !connectResultActural.get(); ) {
                        if (System.currentTimeMillis() - startTime > networkOption.getConnectTimeoutMs()) {
                            logger.info("【BtnTcpConnection】 endpoint:{}, wait channelFuture.addListener() execute end timeout, break while ", endpoint);
                            break;
                        }
                        //只在首次循环时打印日志，避免日志过多
                        if (count++ == 0) {
                            logger.info("【BtnTcpConnection】 endpoint:{}, wait channelFuture.addListener() execute end", endpoint);
                        }
                    }
                    //连接超时或失败都标记连接失败
                    if (result && connectResult.get()) {
                        // Success needs both the await to finish in time and the listener to see a
                        // successful future. The channel is then kept and the retry loop ends, and
                        // the address loop ends just below.
                        channel = channelFuture.channel();
                        channelStatus = ChannelStatus.CONNECTED;
                        break;
                    }

                    logger.warn("【BtnTcpConnection】 endpoint:{}, wait start connection failed", endpoint);
                    //当重试次数超过重试连接次数时，不进行重试连接
                    if (j + 2 <= networkOption.getRetryConnectTimes()) {
                        logger.warn("【BtnTcpConnection】 endpoint:{}, begin retry connect, Start {} retry", endpoint, j + 2);
                    }

                }

                //当连接成功后
                if (channelStatus == ChannelStatus.CONNECTED) {
                    break;
                }
            }


            // notifyEvent runs on both outcomes. On success it follows a refresh of the
            // last-active time and leads to onConnect. On failure the status becomes DISCONNECTED,
            // so callbacks get onDisConnect and the node flag is cleared. connectIndex keeps the
            // last tried index for the next call.
            if (channelStatus == ChannelStatus.CONNECTED) {
                logger.info("【BtnTcpConnection】endpoint:{}, status = CONNECTED, return true", endpoint);
                updateLastActiveTime();
                //连接成功后通知回调
                notifyEvent(endpoint);
                return true;
            } else {
                logger.warn("【BtnTcpConnection】endpoint:{}, status = DISCONNECTED, return false", endpoint);
                channelStatus = ChannelStatus.DISCONNECTED;
                notifyEvent(endpoint);
                return false;
            }

        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean channelIsActive(Map param) {
        String endpoint = "";
        if (channel != null) {
            endpoint = channel.remoteAddress().toString();
        }
        if (channel != null && channel.isActive()) {
            if (channelStatus != ChannelStatus.CONNECTED) {
                logger.warn("endpoint:{}, channelIsActive: channelStatus != ChannelStatus.CONNECTED， channelStatus is {}", endpoint, channelStatus.getDescription());
                return false;
            } else if (param != null && (boolean)param.get("necessaryNodeRegister") && !nodeRegisterStatus.get()) {
                logger.warn("endpoint:{}, channelIsActive: param != null && nodeRegisterStatus = false, param={}", endpoint, param.toString());
                return false;
            } else{
                return true;
            }

        }else{
            logger.warn("endpoint:{}, channelIsActive: {},", endpoint, channel==null ? "channel is null" : "channel is not active");
            return false;
        }

    }


    public boolean isNodeRegisterStatus() {
        return nodeRegisterStatus.get();
    }

    /**
     * Setting true here is the only way the register flag becomes true in this class.
     */
    public void setNodeRegisterStatus(boolean nodeRegisterStatus){
        this.nodeRegisterStatus.set(nodeRegisterStatus);
    }

    public BtnNetSocketAddress getBtnNetSocketAddress() {
        return btnNetSocketAddress;
    }

    /**
     * The new address's type decides which addresses the next connect will try.
     */
    public void setBtnNetSocketAddress(BtnNetSocketAddress btnNetSocketAddress) {
        this.btnNetSocketAddress = btnNetSocketAddress;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
