/*
 * Keeps one client link to a chain node, either over a socket channel (TCP when the network type
 * is TLS, HTTP otherwise) or through a BtnClient relay that carries raw bytes as client-chain
 * messages addressed by node id. Connecting walks the configured endpoints (socket addresses or
 * chain node ids), retries each one, and proves the link with a handshake (TLS) or a node
 * timestamp query; the reply comes back through the MessageProcessor's handshake callback,
 * releases a latch, and its node time becomes the SystemTimestamp benchmark. Requests are queued
 * on a single-thread sender worker that connects first, encodes with the codec and writes to the
 * channel or the relay, while connect and disconnect changes go to registered callbacks, sometimes
 * through a second single-thread worker. Status, connectIndex, lastActiveTime and the callback
 * list are guarded by one ReentrantLock. start() or startWithBtn() must run before sendRequest,
 * because they create the workers, and close() shuts them down.
 */
package com.alipay.mychain.sdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.codec.ICodec;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.common.SessionFlag;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.network.ClientHandshakeRequest;
import com.alipay.mychain.sdk.message.network.ClientHandshakeResponse;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampResponse;
import com.alipay.mychain.sdk.network.netty.BaseChannel;
import com.alipay.mychain.sdk.network.netty.HttpChannel;
import com.alipay.mychain.sdk.network.netty.TcpChannel;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ExecutorUtils;
import com.alipay.mychain.sdk.utils.NetUtils;
import com.alipay.mychain.sdk.utils.SocketAddressUtil;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.event.BtnClientChainEventMessage;
import com.ralralin.unionsdk.btn.api.env.ChainConfig;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.google.protobuf.ByteString;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Description:网络连接了
 */
public class NetworkConnection implements IConnection {
    // connection config
    private final NetworkOption            networkOption;

    // component
    private final     ICodec               codec;
    /**
     * Routes incoming bytes; the connection probes register a one-shot callback with it under an
     * endpoint key ("ip:port" in channel mode, the node id in BTN mode), and BTN replies are
     * pushed into it directly.
     */
    private final     MessageProcessor     processor;
    private final     ILogger              logger;
    /**
     * Holds the node time taken from the last successful handshake or timestamp reply;
     * getSystemTimestamp reads through it.
     */
    private final     SystemTimestamp      timestamp;
    /**
     * Read and written only while holding lock, because notifyEvent iterates it under the same
     * lock; close() empties it.
     */
    private final     List<IConnectionCallback>  callbackList;

    /**
     * Set at construction and after each successful connect attempt; always read and written under
     * lock.
     */
    private           Long                 lastActiveTime;

    // connection
    private           BaseChannel          channel;
    /**
     * Position in the endpoint list where the next connect starts, taken modulo the list size when
     * endpoints are picked in the round-robin path and in notifyEvent; e.g. with 3 addresses a
     * value of 4 selects address 1. In round-robin mode the connect loop and disConnect advance
     * it.
     */
    private           int                  connectIndex      = 0;
    /**
     * Volatile so getStatus can read it without the lock; CONNECTING makes a concurrent connect
     * call return true at once instead of starting a second attempt.
     */
    private volatile  ChannelStatus        status            = ChannelStatus.DISCONNECTED;
    private final     Lock                 lock              = new ReentrantLock();
    /**
     * Single thread, so send tasks and queued disConnect tasks run one at a time in the order they
     * were submitted; null until start() or startWithBtn().
     */
    private ExecutorService senderWorker;

    /**
     * Runs notifyEvent when a connect is triggered from the sender worker, so connection callbacks
     * do not run on the sending thread.
     */
    private ExecutorService eventNotifyWorker;

    private static final String SENDER_WORKER               = "SenderWorker";
    private static final String EVENT_NOTIFY_WORKER         = "EvenNotifytWorker";

    // handshake callback
    private ClientHandshakeResponse handshakeResponse = null;

    // node system tiimestamp callback
    private QueryNodeTimestampResponse queryNodeTimestampResponse = null;

    /**
     * Null when the first constructor is used; when present and isUseBtn() is true, every branch
     * below takes the relay path instead of the channel path.
     */
    private ClientEnv clientEnv;

    /**
     * Taken from clientEnv in the second constructor only, so it stays null for channel-mode
     * connections.
     */
    private BtnClient btnClient;

    /**
     * Last endpoint chosen by a connect loop, as address text from SocketAddressUtil in channel
     * mode or a node id in BTN mode; used in logs and as the default BTN destination in
     * sendRequest.
     */
    private String toEndpoint;

    /**
     * Channel-mode constructor: clientEnv and btnClient stay null, so every mode check below
     * selects the channel path; the channel type follows the network type.
     */
    public NetworkConnection(NetworkOption networkOption, ISslOption sslOption, ICodec codec, MessageProcessor processor, ILogger logger) {
        // config
        this.networkOption = networkOption;

        // component
        this.logger  = logger;
        this.codec = codec;
        this.processor = processor;
        this.timestamp = new SystemTimestamp();
        this.lastActiveTime = System.currentTimeMillis();
        this.callbackList = new ArrayList<>();

        //  channel
        NetworkEventHandler netEventHandler = new NetworkEventHandler(processor, this, logger);

        // TLS selects the TCP channel, and connect() later runs the handshake on it; every other
        // type uses the HTTP channel and a timestamp query instead.
        if (networkOption.getNetworkType() == NetworkType.TLS) {
            this.channel = new TcpChannel(logger).init(netEventHandler, this.networkOption, sslOption);
        } else {
            this.channel = new HttpChannel(logger).init(netEventHandler, this.networkOption, sslOption);
        }
    }

    /**
     * BTN-mode constructor: no channel is built, so channel stays null and stop() skips channel
     * shutdown; clientEnv must not be null because getBtnClient is called on it.
     */
    public NetworkConnection(NetworkOption networkOption, ICodec codec, MessageProcessor processor, ILogger logger, ClientEnv clientEnv) {
        // config
        this.networkOption = networkOption;

        // component
        this.logger  = logger;
        this.codec = codec;
        this.processor = processor;
        this.timestamp = new SystemTimestamp();
        this.lastActiveTime = System.currentTimeMillis();
        this.callbackList = new ArrayList<>();
        this.clientEnv = clientEnv;
        this.btnClient = clientEnv.getBtnClient();
    }

    /**
     * Both workers have one thread and a queue bounded by the configured size; the channel is
     * started only outside BTN mode.
     */
    public void start() {
        senderWorker = ExecutorUtils.getListeningExecutorService(1, SENDER_WORKER,
                networkOption.getThreadPoolQueueSize());
        eventNotifyWorker = ExecutorUtils.getListeningExecutorService(1, EVENT_NOTIFY_WORKER,
                networkOption.getThreadPoolQueueSize());
        if (clientEnv == null || !clientEnv.isUseBtn()) {
            channel.start();
        }
    }

    /**
     * This works like start() but never touches a channel. The chain node's replies come back as
     * client-chain messages of the relay; each one goes to the processor keyed by the node id it
     * came from.
     */
    public void startWithBtn() {
        // Same worker setup as start(), so sendRequest and notifyEventInNewThread work the same
        // way in BTN mode.
        senderWorker = ExecutorUtils.getListeningExecutorService(1, SENDER_WORKER,
                networkOption.getThreadPoolQueueSize());
        eventNotifyWorker = ExecutorUtils.getListeningExecutorService(1, EVENT_NOTIFY_WORKER,
                networkOption.getThreadPoolQueueSize());
        btnClient.listenClientChainMessage(new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                ClientChainMessageEntity.ClientChainMessage reply =
                        ((BtnClientChainEventMessage) message).getClientChainMessage();
                // The raw payload goes to the processor with the sender's node id as the second
                // argument; the BTN probes register their callbacks under the node id they sent
                // to.
                processor.pushMessage(reply.getRawData().toByteArray(),
                        new String(reply.getClientUriFrom().toByteArray()));
            }
        });
    }

    /**
     * close() runs first, so the workers stop taking new tasks and the callback list is empty
     * before disConnect's notifyEvent runs; no disconnect callback fires from stop().
     */
    public void stop() {
        close();
        if (channel != null) {
            disConnect();
            channel.stop();
        }
    }

    /**
     * Relay counterpart of stop(): disConnect skips the channel in BTN mode, so there is nothing
     * else to shut down.
     */
    public void stopWithBtn() {
        close();
        disConnect();
    }

    @Override
    public boolean connect(Long connectionEndTime) {
        // Public entry point: notifications from a successful connect run on the calling thread.
        return connect(connectionEndTime, false);
    }

    /**
     * Two strategies. When neither optimal-link nor load-balance is enabled, it sweeps every
     * address starting at connectIndex, tries each up to retryConnectTimes, sleeps a growing delay
     * between sweeps and repeats until connectionEndTime. Otherwise it tries only the address at
     * connectIndex and ignores the deadline. The lock is held for the whole attempt, so calls are
     * serialized.
     */
    private boolean connect(Long connectionEndTime, boolean notifyEventInNewThread) {
        logger.debug("[networkconnection] connect, connectionEndTime:{}, endpoint = {}", connectionEndTime, toEndpoint);
        if (codec == null || processor == null) {
            logger.error("[networkconnection] connect, codec or processor is null, endpoint = {}", toEndpoint);
            return false;
        }

        if (networkOption.getSocketAddressList().isEmpty()) {
            logger.error("[networkconnection] connect, network endpoints is empty, endpoint = {}", toEndpoint);
            return false;
        }

        boolean result = false;
        int connectTimes;
        int retryTimes = 0;

        try {
            lock.lock();
            // A CONNECTED status whose channel is missing or no longer running falls through, so a
            // dropped socket is reconnected.
            if (status == ChannelStatus.CONNECTING || (status == ChannelStatus.CONNECTED && channel != null && channel.isRunning())) {
                logger.debug("[networkconnection] connect, channel is running..., endpoint = {}", toEndpoint);
                return true;
            }
            status = ChannelStatus.CONNECTING;
            // Snapshot of the start position; connectIndex itself moves as the sweep advances, so
            // a later call resumes from the last address tried.
            int index = connectIndex;

            if (!networkOption.getOptimalNetworkLinkOption().getEnable() && !networkOption.getLoadBalanceOption().isEnable()) {
                do {
                    for (int i = 0; i < networkOption.getSocketAddressList().size(); i++) {
                        // Example: with 3 addresses and index 2, the sweep tries addresses 2, 0,
                        // then 1.
                        connectIndex = (index + i) % networkOption.getSocketAddressList().size();

                        connectTimes = 0;
                        InetSocketAddress socketAddress = networkOption.getSocketAddressList().get(connectIndex);
                        this.toEndpoint = SocketAddressUtil.parseAddress(socketAddress);
                        Integer connectTimeout = networkOption.getConnectTimeoutMs();
                        // If retryConnectTimes is 0 or less, no attempt is made on any address,
                        // and the outer loop only sleeps until the deadline passes.
                        while (connectTimes < networkOption.getRetryConnectTimes()) {
                            logger.debug("[networkconnection] connect, connectTimes:{}, socketAddress:{}, connectTimeout:{}",
                                    connectTimes, SocketAddressUtil.parseAddress(socketAddress), connectTimeout);
                            result = connect(socketAddress, connectTimeout);
                            if (result) {
                                updateLastActiveTime();
                                status = ChannelStatus.CONNECTED;
                                break;
                            } else {
                                // Closes the half-open channel after a failed connect or probe, so
                                // the next attempt starts from a closed channel.
                                channel.disConnect();
                            }
                            connectTimes++;
                        }
                        if (status == ChannelStatus.CONNECTED) {
                            break;
                        }
                    }
                    if (status == ChannelStatus.CONNECTED) {
                        break;
                    }
                    // check connectionDeadlineTime
                    if (networkOption.getConnectionRetryDelayMs() > 0) {
                        try {
                            // retryTimes starts at 0 and is post-incremented, so the first pause
                            // after a failed sweep is zero milliseconds (see
                            // getConnectionDelayTime).
                            Thread.sleep(getConnectionDelayTime(retryTimes++));
                        } catch (Exception e) {
                            logger.debug("failed");
                        }
                        logger.debug("[networkconnection] connect, retryTimes:{}, endpoint:{}", retryTimes, toEndpoint);
                    }
                } while(connectionEndTime > System.currentTimeMillis());
            } else {
                connectTimes = 0;
                // The index is used as is, without modulo, so in this mode connectIndex must
                // already lie inside the address list (see setConnectIndex).
                InetSocketAddress inetSocketAddress = networkOption.getSocketAddressList().get(index);
                this.toEndpoint = SocketAddressUtil.parseAddress(inetSocketAddress);
                Integer connectTimeoutMs = networkOption.getConnectTimeoutMs();
                while (connectTimes < networkOption.getRetryConnectTimes()) {
                    logger.debug("[networkconnection] connect, connectTimes:{}, socketAddress:{}, connectTimeout:{}",
                            connectTimes, SocketAddressUtil.parseAddress(inetSocketAddress), connectTimeoutMs);
                    result = connect(inetSocketAddress, connectTimeoutMs);
                    if (result) {
                        updateLastActiveTime();
                        status = ChannelStatus.CONNECTED;
                        break;
                    } else {
                        channel.disConnect();
                    }
                    connectTimes++;
                }
                if (result) {
                    // In this path the notification runs while the lock is still held;
                    // ReentrantLock lets notifyEvent take it again on the same thread.
                    if (notifyEventInNewThread) {
                        notifyEventInNewThread();
                    } else {
                        notifyEvent();
                    }
                }
            }

            if (!result) {
                // Resets CONNECTING, so the next call tries again instead of returning true at
                // once.
                status = ChannelStatus.DISCONNECTED;
            }
        } finally {
            lock.unlock();
        }

        // The round-robin path notifies only after the lock is released, and only on success.
        if (!networkOption.getOptimalNetworkLinkOption().getEnable() && !networkOption.getLoadBalanceOption().isEnable() && result) {
            if (notifyEventInNewThread) {
                notifyEventInNewThread();
            } else {
                notifyEvent();
            }
        }
        return result;
    }



    @Override
    public boolean connectWithBtn(Long connectionEndTime) {
        // Public BTN entry point: notifications run on the calling thread.
        return connectWithBtn(connectionEndTime, false);
    }

    /**
     * Mirrors connect() with chain node ids from the relay's chain config in place of socket
     * addresses; a success means the node answered the probe sent through the relay, not that a
     * socket was opened.
     */
    private boolean connectWithBtn(Long connectionEndTime, boolean notifyEventInNewThread) {
        ChainConfig chainConfig = null;
        if (clientEnv != null && clientEnv.isUseBtn()) {
            chainConfig = clientEnv.getBtnClient().getChainConfig();
        }

        logger.debug("[networkconnection] connect, connectionEndTime:{}", connectionEndTime);
        if (codec == null || processor == null) {
            logger.error("[networkconnection] connect, codec or processor is null, endpoint = {}", toEndpoint);
            return false;
        }

        if (chainConfig.getTotalChainNodeIdList().isEmpty()) {
            logger.error("[networkconnection] connect, network endpoints is empty, endpoint = {}", toEndpoint);
            return false;
        }

        boolean result = false;
        int connectTimes;
        int retryTimes = 0;

        try {
            lock.lock();
            // With no channel there is nothing to test for running, so CONNECTED on its own counts
            // as connected.
            if (status == ChannelStatus.CONNECTING || status == ChannelStatus.CONNECTED) {
                logger.debug("[networkconnection] connect, channel is running..., endpoint = {}", toEndpoint);
                return true;
            }
            status = ChannelStatus.CONNECTING;
            int index = connectIndex;

            if (!networkOption.getOptimalNetworkLinkOption().getEnable() && !networkOption.getLoadBalanceOption().isEnable()) {
                do {
                    for (int i = 0; i < chainConfig.getTotalChainNodeIdList().size(); i++) {
                        connectIndex = (index + i) % chainConfig.getTotalChainNodeIdList().size();

                        connectTimes = 0;
                        String endpoint = chainConfig.getTotalChainNodeIdList().get(connectIndex);
                        this.toEndpoint = endpoint;
                        Integer connectTimeout = networkOption.getConnectTimeoutMs();
                        while (connectTimes < networkOption.getRetryConnectTimes()) {
                            logger.debug("[networkconnection] connect, connectTimes:{}, socketAddress:{}, connectTimeout:{}",
                                    connectTimes, endpoint, connectTimeout);
                            // No channel exists, so a failed attempt needs no disconnect before
                            // the next retry.
                            result = connectWithBtn(endpoint, connectTimeout);
                            if (result) {
                                updateLastActiveTime();
                                status = ChannelStatus.CONNECTED;
                                break;
                            }
                            connectTimes++;
                        }
                        if (status == ChannelStatus.CONNECTED) {
                            break;
                        }
                    }
                    if (status == ChannelStatus.CONNECTED) {
                        break;
                    }
                    // check connectionDeadlineTime
                    if (networkOption.getConnectionRetryDelayMs() > 0) {
                        try {
                            Thread.sleep(getConnectionDelayTime(retryTimes++));
                        } catch (Exception e) {
                            logger.debug("failed");
                        }
                        logger.debug("[networkconnection] connect, retryTimes:{}, endpoint:{}", retryTimes, toEndpoint);
                    }
                } while(connectionEndTime > System.currentTimeMillis());
            } else {
                connectTimes = 0;
                // As in connect(), the index is used without modulo and must already be inside the
                // node id list.
                String toNid = chainConfig.getTotalChainNodeIdList().get(index);
                this.toEndpoint = toNid;
                Integer connectTimeoutMs = networkOption.getConnectTimeoutMs();
                while (connectTimes < networkOption.getRetryConnectTimes()) {
                    logger.debug("[networkconnection] connect, connectTimes:{}, socketAddress:{}, connectTimeout:{}",
                            connectTimes, toEndpoint, connectTimeoutMs);
                    result = connectWithBtn(toNid, connectTimeoutMs);
                    if (result) {
                        updateLastActiveTime();
                        status = ChannelStatus.CONNECTED;
                        // This path notifies inside the lock right after success; the check after
                        // unlock is false in this mode, so each success notifies once.
                        if (notifyEventInNewThread) {
                            notifyEventInNewThread();
                        } else {
                            notifyEvent();
                        }
                        break;
                    }
                    connectTimes++;
                }
            }

            if (!result) {
                status = ChannelStatus.DISCONNECTED;
            }
        } finally {
            lock.unlock();
        }

        if (!networkOption.getOptimalNetworkLinkOption().getEnable() && !networkOption.getLoadBalanceOption().isEnable() && result) {
            if (notifyEventInNewThread) {
                notifyEventInNewThread();
            } else {
                notifyEvent();
            }
        }
        return result;
    }

    /**
     * Delay is retryDelayMs × min(retryTimes, maxFactor). Example: delay 1000 and max factor 5
     * give 0 ms for retry 0, 3000 ms for retry 3 and 5000 ms for retry 7. It returns 0 once status
     * is CONNECTED.
     */
    private long getConnectionDelayTime(int retryTimes) {
        if (status == ChannelStatus.CONNECTED) {
            return 0;
        }
        return networkOption.getConnectionRetryDelayMs() *
            ((retryTimes > networkOption.getMaxConnectionRetryDelayFactor()) ?
                networkOption.getMaxConnectionRetryDelayFactor() : retryTimes);
    }

    /**
     * Acts only on a CONNECTED link; any other status returns true without notifying, so callbacks
     * see one disconnect per real transition.
     */
    @Override
    public boolean disConnect() {
        try {
            lock.lock();

            if (status != ChannelStatus.CONNECTED) {
                return true;
            }

            logger.info("[networkconnection] disConnect, update status, endpoint = {}", toEndpoint);
            if (clientEnv == null || !clientEnv.isUseBtn()) {
                // In BTN mode there is no channel to close; only the status changes.
                channel.disConnect();
            }
            status = ChannelStatus.DISCONNECTED;

            if (!(networkOption.getOptimalNetworkLinkOption().getEnable() || networkOption.getLoadBalanceOption().isEnable())) {
                // Round-robin mode moves to the next endpoint, so a reconnect after a drop starts
                // elsewhere; e.g. index 1 of 3 becomes 2, and later calls take it modulo 3.
                connectIndex++;
            }
        } finally {
            lock.unlock();
        }
        notifyEvent();
        return true;
    }

    @Override
    public boolean registerEventHandler(IConnectionCallback callback) {
        // Null is refused here, and notifyEvent also skips null entries.
        if (callback == null) {
            return false;
        }

        try {
            lock.lock();
            callbackList.add(callback);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Read under the lock so it agrees with updateLastActiveTime writes from the connect loops.
     */
    public Long getLastActiveTime() {
        try {
            lock.lock();
            return lastActiveTime;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateLastActiveTime() {
        try {
            lock.lock();
            lastActiveTime = System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The status passed in shadows the field. Only DISCONNECTED acts, and it does not set status
     * directly: it queues disConnect behind the sends already on the sender worker. Calls after
     * shutdown are ignored.
     */
    public void checkAndSetStatus(ChannelStatus status) {
        if (status != ChannelStatus.DISCONNECTED  || senderWorker == null
                || senderWorker.isShutdown()) {
            return;
        }

        logger.info("[networkconnection] checkAndSetStatus, run disConnect., endpoint = {}", toEndpoint);
        senderWorker.submit(new Runnable() {
            @Override
            public void run() {
                disConnect();
            }
        });
    }

    /**
     * Queues disConnect whatever the status argument of other calls; the lock keeps this from
     * interleaving with close() shutting down the worker.
     */
    @Override
    public void disConnectForce() {
        try {
            lock.lock();
            if (senderWorker == null
                    || senderWorker.isShutdown()) {
                return;
            }
            senderWorker.submit(new Runnable() {
                @Override
                public void run() {
                    disConnect();
                }
            });
        } finally {
            lock.unlock();
        }
    }

    public Long getSystemTimestamp() {
        // Current node-based time as worked out by SystemTimestamp from the benchmark set during
        // the last probe.
        return timestamp.getCurrentTimestamp();
    }

    public void setSystemTimestamp(Long ts) {
        // Called by the probes with the node's timestamp.
        timestamp.setBenchmarkTimestamp(ts);
    }

    /**
     * Not locked; the non round-robin paths read it as the single endpoint to try.
     */
    public void setConnectIndex(int connectIndex) {
        this.connectIndex = connectIndex;
    }

    public boolean sendRequest(Request request, Long connectionEndTime) {
        // Passes a null destination, which in BTN mode means the node that connect settles on.
        return sendRequest(request, connectionEndTime, null);
    }

    /**
     * Returns as soon as the task is queued; connecting, encoding and sending all happen later on
     * the sender worker, and their failures are only logged.
     */
    public boolean sendRequest(Request request, Long connectionEndTime, final String toEndpoint) {
        // Captured at call time; later changes made by the connect loops do not change this value,
        // which is used as the endpoint in channel mode.
        final String channelToEndpoint = this.toEndpoint;
        if (clientEnv != null && clientEnv.isUseBtn()) {
            logger.debug("[networkconnection] sendRequest, endpoint:{},message:{}", toEndpoint, request.toString());
        } else {
            logger.debug("[networkconnection] sendRequest, endpoint:{},message:{}", channelToEndpoint, request.toString());
        }
        // submit send request task to send worker.
        if (senderWorker == null || senderWorker.isShutdown()) {
            return true;
        }
        senderWorker.submit(new Runnable() {
            @Override
            public void run() {
                // In BTN mode the toEndpoint argument becomes the destination node id; the
                // two-argument overload passes null, which sends to the node connected to below.
                String endpoint = toEndpoint;
                if (clientEnv == null || !clientEnv.isUseBtn()) {
                    endpoint = channelToEndpoint;
                }
                logger.debug("[networkconnection] sendRequest, submit request, endpoint:{}, seq:{}", endpoint, request.getSequenceId());
                // check connect
                if (clientEnv != null && clientEnv.isUseBtn()) {
                    // Connect with notifications on the notify worker, so callbacks do not run on
                    // this sender thread; an existing CONNECTED status returns true without a new
                    // probe.
                    boolean result = connectWithBtn(connectionEndTime, true);
                    if (!result) {
                        logger.error("connStatus=false | chainUseBtn=true | destEndpoint={} | [networkconnection]sendRequest, connect failed, " +
                                        "seq:{}", endpoint, request.getSequenceId());
                        return;
                    }
                    if (null == endpoint) {
                        // A null destination falls back to the node id the connect step settled
                        // on.
                        endpoint = NetworkConnection.this.toEndpoint;
                    }
                } else {
                    boolean result = connect(connectionEndTime, true);
                    if (!result) {
                        logger.error("connStatus=false | chainUseBtn=false | destEndpoint={} | [networkconnection]sendRequest, connect failed, " +
                                "seq:{}", endpoint, request.getSequenceId());
                        return;
                    }
                }
                // encode
                byte[] stream = codec.encode(request);
                // A request the codec cannot encode is dropped after logging; nothing is retried.
                if (stream == null) {
                    logger.error("[networkconnection] sendRequest, encode failed, seq:{}, endpoint:{}", request.getSequenceId(), endpoint);
                    return;
                }
                // send msg
                if (clientEnv != null && clientEnv.isUseBtn()) {
                    // Envelope: sender is this client's node id URL, receiver is the destination
                    // node id, payload is the encoded request marked as transaction raw data.
                    ClientChainMessageEntity.ClientChainMessage clientChainMessage =
                            ClientChainMessageEntity.ClientChainMessage.newBuilder()
                                    .setClientUriFrom(ByteString.copyFrom(clientEnv.getBtnClient().getTotalClientNodeIdUrl().getBytes()))
                                    .setClientUriTo(ByteString.copyFrom(endpoint.getBytes()))
                                    .setRawDataType(TnRawDataTypeEnum.RDT_TRANSACTION.getValue())
                                    .setRawData(ByteString.copyFrom(stream)).build();
                    Result<Void> resultVoid = btnClient.clientChainMessage(clientChainMessage);
                    // A relay failure is only logged; the caller already got true and the request
                    // is not retried.
                    if (!resultVoid.getErrorCode().isSuccess()) {
                        logger.error("sendMsgStatus=false | chainUseBtn=true | destEndpoint={} | [networkconnection]Send request failed.", endpoint);
                    }
                } else {
                    channel.sendRequest(stream);
                }
            }
        });
        return true;

    }

    /**
     * No socket step exists, so the probe sent through the relay is the whole connection test: a
     * handshake for TLS, a timestamp query otherwise.
     */
    private boolean connectWithBtn(String endpoint, int timeout) {
        logger.info("[networkconnection] connect, address:{}, timeout:{}", endpoint, timeout);
        if (NetworkType.TLS == networkOption.getNetworkType()) {
            return handshakeWithBtn(endpoint, timeout);
        }
        return updateSystemTimestampWithBtn(timeout, endpoint);
    }

    /**
     * Success needs both the socket connect and the probe reply within timeout; a null channel
     * fails at once.
     */
    private boolean connect(InetSocketAddress address, int timeout) {
        logger.info("[networkconnection] connect, endpoint:{}, timeout:{}", address, timeout);
        if (channel != null && channel.connect(address, timeout)) {
            if (NetworkType.TLS == networkOption.getNetworkType()) {
                return handshake(timeout);
            }
            return updateSystemTimestamp(timeout);
        }
        return false;
    }

    /**
     * The task reads status and connectIndex when it runs, not when it is queued, so it reports
     * the state at that later moment.
     */
    public void notifyEventInNewThread() {
        eventNotifyWorker.submit(new Runnable() {
            @Override
            public void run() {
                notifyEvent();
            }
        });
    }

    /**
     * Reports the current status to every callback; CONNECTING notifies nobody. The endpoint is
     * the list entry at connectIndex modulo the list size, a node id in BTN mode or an
     * InetSocketAddress otherwise. Callbacks run while the lock is held.
     */
    public void notifyEvent() {
        try {
            lock.lock();

            if (clientEnv != null && clientEnv.isUseBtn()) {
                String endpoint = clientEnv.getBtnClient().getChainConfig().getTotalChainNodeIdList().get(connectIndex
                        % clientEnv.getBtnClient().getChainConfig().getTotalChainNodeIdList().size());
                for (IConnectionCallback callback : callbackList) {
                    if (callback == null) {
                        continue;
                    }
                    if (status == ChannelStatus.CONNECTED) {
                        logger.debug("[networkconnection] notifyEvent, network is connected，endpoint:{}", endpoint);
                        callback.onConnect(endpoint);
                    } else if (status == ChannelStatus.DISCONNECTED){
                        logger.debug("[networkconnection] notifyEvent, network is disConnected，endpoint:{}", endpoint);
                        callback.onDisConnect(endpoint);
                    }
                }
            } else {
                InetSocketAddress endpoint = networkOption.getSocketAddressList().get(connectIndex % networkOption.getSocketAddressList().size());
                for (IConnectionCallback callback : callbackList) {
                    if (callback == null) {
                        continue;
                    }
                    if (status == ChannelStatus.CONNECTED) {
                        logger.debug("[networkconnection] notifyEvent, network is connected，endpoint:{}", endpoint);
                        callback.onConnect(endpoint);
                    } else if (status == ChannelStatus.DISCONNECTED){
                        logger.debug("[networkconnection] notifyEvent, network is disConnected，endpoint:{}", endpoint);
                        callback.onDisConnect(endpoint);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        try {
            lock.lock();
            // shutdown() stops new submissions while already queued tasks still run; the
            // isShutdown checks in the submit paths avoid submitting to a stopped worker.
            if (senderWorker != null && !senderWorker.isShutdown()) {
                senderWorker.shutdown();
            }
            if (eventNotifyWorker != null && !eventNotifyWorker.isShutdown()) {
                eventNotifyWorker.shutdown();
            }
            callbackList.clear();
        } catch (Exception e) {
            logger.error("[networkconnection] close worker failed. endpoint:{}, e:{}", toEndpoint, e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * update system timestamp of local node with remote node system timestamp.
     */
    private boolean updateSystemTimestamp(int timeout) {
        logger.info("[networkconnection] updateSystemTimestamp, endpoint:{}, start timeout:{}", toEndpoint, timeout);

        boolean result = false;

        // One count: the processor callback releases it, and this thread waits at most timeout
        // milliseconds.
        final CountDownLatch latch = new CountDownLatch(1);
        // The callback key is the remote "ip:port" of the channel that just connected.
        String endpoint = NetUtils.getIpAddress(channel.getRemoteSocketAddress()) + ":" + channel.getRemoteSocketAddress().getPort();

        processor.setHandshakeCallback(endpoint, new IHandshakeCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                logger.info("queryNodeTimestampResponse is back, endpoint:{}", toEndpoint);
                // The reply is JSON whose "method" names the message type and whose "params" holds
                // the body, which MessageFactory turns into a response object.
                String json = new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
                final JSONObject jsonObject = JSON.parseObject(json);
                String method = jsonObject.getString("method");
                final MessageType type = MessageFactory.stringToMsgType(method);
                Message msg = MessageFactory.createMessage(type);
                msg.fromJson(jsonObject.getJSONObject("params"));
                Response response = ((Response) msg);
                if (response != null) {
                    // Stored in a field so the waiting thread can read it once the latch opens.
                    setNodeTimestampResponse((QueryNodeTimestampResponse) response);
                    latch.countDown();
                }
            }
        });

        try {
            byte[] bytes = codec.encode(createQueryNodeTimestamp());
            channel.sendRequest(bytes);

            // False means the timeout ran out before any reply arrived.
            boolean awaitResult = latch.await(timeout, TimeUnit.MILLISECONDS);

            if (awaitResult && queryNodeTimestampResponse != null) {
                setSystemTimestamp(queryNodeTimestampResponse.getTimestamp());
                result = true;
            } else {
                result = false;
                logger.error("[networkconnection] queryNodeTimestampResponse failed.endpoint:{}", toEndpoint);
            }
        } catch (InterruptedException e) {
            // An interrupt leaves result false, so the attempt counts as failed.
            logger.error("[networkconnection] queryNodeTimestampResponse failed, endpoint:{}, cause: {}\n{}", toEndpoint, e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
        }

        // Cleared so a later probe cannot read a stale reply.
        queryNodeTimestampResponse = null;
        logger.debug("[networkconnection] updateSystemTimestamp, completed. endpoint:{}, result:{}", toEndpoint, result ? "succeed" : "failed");

        return result;
    }

    /**
     * update system timestamp of local node with remote node system timestamp.
     */
    private boolean updateSystemTimestampWithBtn(int timeout, final String endpoint) {
        logger.info("[networkconnection] updateSystemTimestamp, endpoint:{}, start timeout:{}", toEndpoint, timeout);

        boolean result = false;

        final CountDownLatch latch = new CountDownLatch(1);

        // Keyed by the node id the query is sent to, because there is no socket address in BTN
        // mode.
        processor.setHandshakeCallback(endpoint, new IHandshakeCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                String json = new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
                final JSONObject jsonObject = JSON.parseObject(json);
                String method = jsonObject.getString("method");
                final MessageType type = MessageFactory.stringToMsgType(method);
                Message msg = MessageFactory.createMessage(type);
                msg.fromJson(jsonObject.getJSONObject("params"));
                Response response = ((Response) msg);
                if (response != null) {
                    setNodeTimestampResponse((QueryNodeTimestampResponse) response);
                    latch.countDown();
                }
            }
        });

        try {
            byte[] bytes = codec.encode(createQueryNodeTimestamp());

            ClientChainMessageEntity.ClientChainMessage clientChainMessage =
                    ClientChainMessageEntity.ClientChainMessage.newBuilder()
                            .setClientUriFrom(ByteString.copyFrom(clientEnv.getBtnClient().getTotalClientNodeIdUrl().getBytes()))
                            .setClientUriTo(ByteString.copyFrom(endpoint.getBytes()))
                            .setRawDataType(TnRawDataTypeEnum.RDT_TRANSACTION.getValue())
                            .setRawData(ByteString.copyFrom(bytes)).build();
            Result<Void> resultVoid = btnClient.clientChainMessage(clientChainMessage);
            // A failed relay send returns false at once, without waiting for a reply.
            if (!resultVoid.getErrorCode().isSuccess()) {
                logger.error("[networkconnection]Query Node Timestamp error, endpoint:{}", toEndpoint);
                return false;
            }

            boolean awaitResult = latch.await(timeout, TimeUnit.MILLISECONDS);

            if (awaitResult && queryNodeTimestampResponse != null) {
                setSystemTimestamp(queryNodeTimestampResponse.getTimestamp());
                result = true;
            } else {
                result = false;
                logger.error("[networkconnection] queryNodeTimestampResponse failed, endpoint:{}", toEndpoint);
            }
        } catch (InterruptedException e) {
            logger.error("[networkconnection] queryNodeTimestampResponse failed, endpoint:{}, cause: {}\n{}", toEndpoint, e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
        }

        // Cleared so the next probe starts without a reply.
        queryNodeTimestampResponse = null;
        logger.debug("[networkconnection] updateSystemTimestamp, completed. endpoint:{}, result:{}", toEndpoint, result ? "succeed" : "failed");

        return result;
    }

    /**
     * TLS probe: sends a handshake carrying the configured session flag and waits for the node's
     * reply; the timestamp in that reply becomes the benchmark.
     */
    private boolean handshake(int timeout) {
        logger.info("[networkconnection] handshake, endpoint:{}, start timeout:{}", toEndpoint, timeout);

        boolean result = false;

        final CountDownLatch latch = new CountDownLatch(1);

        // Same "ip:port" key form as updateSystemTimestamp, taken from the channel's remote
        // address.
        String endpoint = NetUtils.getIpAddress(channel.getRemoteSocketAddress()) + ":" + channel.getRemoteSocketAddress().getPort();
        processor.setHandshakeCallback(endpoint, new IHandshakeCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                // The reply is RLP-encoded; its first decoded item is the list that
                // ClientHandshakeResponse reads.
                RlpList list = (RlpList) Rlp.decode2(bytes).get(0);
                ClientHandshakeResponse handshakeResponse = new ClientHandshakeResponse();
                handshakeResponse.fromRlp(list);
                setHandshakeResponse(handshakeResponse);
                latch.countDown();
            }
        });

        try {
            byte[] bytes = codec.encode(createHandShakeMessage(networkOption.getSessionFlag()));
            channel.sendRequest(bytes);

            logger.debug("[networkconnection] handshake start, endpoint:{}, time:{}", toEndpoint, System.currentTimeMillis());

            boolean waitResult = latch.await(timeout, TimeUnit.MILLISECONDS);

            // Both checks are needed: the latch can open with the field already cleared by another
            // probe, and a timeout leaves it unset.
            if (waitResult && handshakeResponse != null) {
                setSystemTimestamp(handshakeResponse.getTimestamp());
                result = true;
                logger.debug("[networkconnection] handshake success. endpoint:{}", toEndpoint);
            } else {
                result = false;
                logger.error("[networkconnection] handshake failed. time:{},waitResult:{}, endpoint:{} ,handshakeresponse is null:{}",
                         toEndpoint, System.currentTimeMillis(), waitResult, (handshakeResponse == null));

            }
        } catch (InterruptedException e) {
            logger.error("[networkconnection] handshake failed. endpoint:{}, cause: {}\n{}", toEndpoint, e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
        }

        // Cleared so the next handshake cannot pick up this reply.
        handshakeResponse = null;
        logger.info("[networkconnection] handshake, completed. endpoint:{}, result:{}", toEndpoint, result ? "succeed" : "failed");

        return result;
    }

    /**
     * Relay version of handshake: the callback is keyed by the node id, and a failed relay send is
     * logged while the method still waits out the timeout.
     */
    private boolean handshakeWithBtn(String endpoint, int timeout) {
        logger.info("[networkconnection] handshake, endpoint:{}, start timeout:{}", toEndpoint, timeout);

        boolean result = false;

        final CountDownLatch latch = new CountDownLatch(1);
        processor.setHandshakeCallback(endpoint, new IHandshakeCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                RlpList list = (RlpList) Rlp.decode2(bytes).get(0);
                ClientHandshakeResponse handshakeResponse = new ClientHandshakeResponse();
                handshakeResponse.fromRlp(list);
                setHandshakeResponse(handshakeResponse);
                latch.countDown();
            }
        });

        try {
            byte[] bytes = codec.encode(createHandShakeMessage(networkOption.getSessionFlag()));

            ClientChainMessageEntity.ClientChainMessage clientChainMessage =
                    ClientChainMessageEntity.ClientChainMessage.newBuilder()
                            .setClientUriFrom(ByteString.copyFrom(clientEnv.getBtnClient().getTotalClientNodeIdUrl().getBytes()))
                            .setClientUriTo(ByteString.copyFrom(endpoint.getBytes()))
                            .setRawDataType(TnRawDataTypeEnum.RDT_TRANSACTION.getValue())
                            .setRawData(ByteString.copyFrom(bytes)).build();
            Result<Void> resultVoid = btnClient.clientChainMessage(clientChainMessage);
            // On a failed send no reply is expected, so the await below normally ends by timeout
            // with result false.
            if (!resultVoid.getErrorCode().isSuccess()) logger.error("[networkconnection]send handshake with btn error, endpoint:{}", toEndpoint);

            boolean waitResult = latch.await(timeout, TimeUnit.MILLISECONDS);

            if (waitResult && handshakeResponse != null) {
                setSystemTimestamp(handshakeResponse.getTimestamp());
                result = true;
                logger.debug("[networkconnection] handshake success.endpoint:{}", toEndpoint);
            } else {
                result = false;
                logger.error("[networkconnection] handshake failed,time:{}, endpoint:{}, waitResult:{},handshakeresponse is null:{}",
                             System.currentTimeMillis(), toEndpoint, waitResult, (handshakeResponse == null));

            }
        } catch (InterruptedException e) {
            logger.error("[networkconnection] handshake failed, endpoint:{}, cause: {}\n{}", toEndpoint, e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
        }

        // Cleared for the next probe.
        handshakeResponse = null;
        logger.info("[networkconnection] handshake, completed. endpoint:{}, result:{}", toEndpoint, result ? "succeed" : "failed");

        return result;
    }

    private ClientHandshakeRequest createHandShakeMessage(SessionFlag sessionFlag) {
        return new ClientHandshakeRequest(sessionFlag.getValue());
    }

    private QueryNodeTimestampRequest createQueryNodeTimestamp() {
        return new QueryNodeTimestampRequest();
    }

    private void setHandshakeResponse(ClientHandshakeResponse response) {
        // Written from the processor's callback thread and read by the thread waiting on the
        // latch.
        this.handshakeResponse = response;
    }

    private void setNodeTimestampResponse(QueryNodeTimestampResponse response) {
        // Written from the processor's callback thread and read by the waiting probe after the
        // latch opens.
        this.queryNodeTimestampResponse = response;
    }

    public BaseChannel getChannel() {
        // Null for connections built with the BTN constructor.
        return channel;
    }

    public ChannelStatus getStatus() {
        // Reads the volatile field without taking lock.
        return status;
    }

    public void setStatus(ChannelStatus channelStatus) {
        // Guarded by this object's monitor, not by lock, so it does not wait for a connect that
        // holds lock; volatile makes the write visible at once.
        synchronized(this) {
            this.status = channelStatus;
        }
    }

    public String getToEndpoint() {
        // Last endpoint chosen by a connect loop, or the value set through setToEndpoint.
        return toEndpoint;
    }

    public void setToEndpoint(String toEndpoint) {
        // Not locked; a later connect loop overwrites it.
        this.toEndpoint = toEndpoint;
    }
}
