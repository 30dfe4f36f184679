/*
 * Keeps one client connection to a chain node over a BaseChannel: a TcpChannel for TLS, an
 * HttpChannel otherwise. It walks the configured endpoint list with retries until one endpoint
 * both connects and answers a handshake or node-timestamp query, and that reply's timestamp
 * becomes the benchmark of the local SystemTimestamp. Requests go through a sender executor: each
 * queued task first calls connect, then encodes with the codec and writes the bytes to the
 * channel. Status, connectIndex, lastActiveTime and the callback list are guarded by one
 * ReentrantLock, and registered callbacks hear of each successful connect and each disconnect.
 * start must run before sendRequest, checkAndSetStatus or disConnectForce do anything, since all
 * three skip their work while senderWorker is null or shut down.
 */
package com.alipay.mychain.sdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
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
import com.alipay.mychain.sdk.utils.SocketAddressUtil;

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

public class NetworkConnection implements IConnection {
    private NetworkOption                 networkOption;

    private ICodec                        codec;
    private MessageProcessor              processor;
    private ILogger                       logger;
    /**
     * Wall-clock milliseconds of the last successful connect or explicit update; read and written
     * only under lock.
     */
    private Long                          lastActiveTime;
    private List<IConnectionCallback>     callbackList;
    private BaseChannel                   channel;
    /**
     * Position in the endpoint list where the next connect round starts; it grows on each
     * disConnect and is reduced modulo the list size before each use.
     */
    private int                           connectIndex = 0;
    /**
     * Moves from DISCONNECTED to CONNECTING and then to CONNECTED or back to DISCONNECTED inside
     * connect, and from CONNECTED to DISCONNECTED in disConnect.
     */
    private volatile ChannelStatus        status       = ChannelStatus.DISCONNECTED;
    private Lock                          lock         = new ReentrantLock();
    /**
     * Created in start; while it is null or shut down, sends and queued disconnects are skipped.
     */
    private ExecutorService               senderWorker = null;
    private static final String           SENDER_WORKER = "SenderWorker";
    /**
     * Local clock aligned to the node, given a new benchmark from the handshake or timestamp reply
     * on each successful endpoint connect.
     */
    private SystemTimestamp               timestamp;
    /**
     * Set by the handshake callback and reset to null after each handshake attempt, so the next
     * attempt starts empty.
     */
    private ClientHandshakeResponse       handshakeResponse = null;
    /**
     * Set by the timestamp-query callback and reset to null after each query attempt.
     */
    private QueryNodeTimestampResponse    queryNodeTimestampResponse = null;

    /**
     * NetworkConnection
     *
     * @param networkOption {@link NetworkOption}
     * @param sslOption {@link ISslOption}
     * @param codec {@link ICodec}
     * @param processor {@link MessageProcessor}
     * @param logger
     */
    public NetworkConnection(NetworkOption networkOption, ISslOption sslOption,
                             ICodec codec, MessageProcessor processor, ILogger logger) {
        this.networkOption = networkOption;
        this.logger = logger;
        this.codec = codec;
        this.processor = processor;
        timestamp = new SystemTimestamp();
        this.lastActiveTime = System.currentTimeMillis();
        this.callbackList = new ArrayList<>();
        NetworkEventHandler netEventHandler = new NetworkEventHandler(processor);
        // TLS networks get a TcpChannel and an RLP handshake on connect; every other type gets an
        // HttpChannel and a JSON timestamp query instead.
        if (networkOption.getNetworkType() == NetworkType.TLS) {
            this.channel = new TcpChannel(logger).init(netEventHandler, this.networkOption,
                sslOption);
        } else {
            this.channel = new HttpChannel(logger).init(netEventHandler, this.networkOption,
                sslOption);
        }
    }

    /**
    * internal start workers
    */
    public void start() {
        // The sender worker must exist before sendRequest can queue anything; its name and the
        // configured queue size are passed to ExecutorUtils.
        senderWorker = ExecutorUtils.getListeningExecutorService(1, SENDER_WORKER, networkOption.getThreadPoolQueueSize());
        channel.start();
    }

    /**
     * internal close workers
     */
    public void stop() {
        // close shuts the worker and drops callbacks first, so no new sends are accepted while the
        // channel stops.
        close();
        channel.stop();
    }

    /**
     * Detecting the network connectivity
     *
     * @param connectionEndTime
     *            time (ms) until which connecting is retried
     * @return If connect to the network , return true , otherwise return false
     */
    @Override
    public boolean connect(Long connectionEndTime) {
        logger.debug("connect, connectionEndTime:{}", connectionEndTime);
        boolean result = false;

        // Without a codec or processor no request can be encoded or answered, so the attempt fails
        // at once.
        if (codec == null || processor == null) {
            logger.error("connect, codec or processor is null");
            return result;
        }

        List<InetSocketAddress> socketAddressList = this.networkOption.getSocketAddressList();
        if (socketAddressList.isEmpty()) {
            logger.error("connect, network endpoints is empty");
            return result;
        }

        try {
            lock.lock();
            //if is connected ,return true
            if (status == ChannelStatus.CONNECTING || status == ChannelStatus.CONNECTED && channel != null && channel.isRunning()) {
                logger.debug("connect, channel is running...");
                return true;
            }

            status = ChannelStatus.CONNECTING;
            // Endpoints are tried starting from connectIndex; with three addresses and
            // connectIndex 2 the order is 2, 0, 1.
            int index = this.connectIndex;

            // The whole list is retried in rounds until connected or the wall-clock deadline
            // connectionEndTime in milliseconds has passed; at least one round runs even when the
            // deadline is already past.
            do {
                // sequentially try to connect the socketAddressList
                for (int i = 0; i < this.networkOption.getSocketAddressList().size(); ++i) {
                    this.connectIndex = (index + i) % this.networkOption.getSocketAddressList().size();

                    // Each endpoint gets getRetryConnectTimes attempts before the loop moves on;
                    // connectIndex stays on the endpoint that succeeded, which the next round and
                    // notifyEvent then use.
                    for (int connectTimes = 0; connectTimes < this.networkOption.getRetryConnectTimes(); ++connectTimes) {
                        InetSocketAddress socketAddress = this.networkOption.getSocketAddressList().get(this.connectIndex);
                        Integer connectTimeout = this.networkOption.getConnectTimeoutMs();
                        logger.debug("connect, connectTimes:{}, socketAddress:{}, connectTimeout:{}", connectTimes, SocketAddressUtil.parseAddress(socketAddress), connectTimeout);
                        // Success needs both the transport connect and the handshake or timestamp
                        // reply, as the private connect below requires.
                        result = connect(socketAddress, connectTimeout);

                        if (result) {
                            updateLastActiveTime();
                            status = ChannelStatus.CONNECTED;
                            break;
                        }
                    }

                    // Stops walking the endpoint list once one endpoint is connected.
                    if (status == ChannelStatus.CONNECTED) {
                        break;
                    }
                }

            } while (status != ChannelStatus.CONNECTED && connectionEndTime > System.currentTimeMillis());

            // result holds the outcome of the last attempt, so a failed run leaves the status
            // DISCONNECTED rather than CONNECTING.
            if (!result) {
                status = ChannelStatus.DISCONNECTED;
            }

        } finally {
            lock.unlock();
        }

        // Callbacks hear only of a successful connect; a failed connect sends no event.
        if (result) {
            notifyEvent(); // notify registered event callbacks
        }

        return result;
    }

    /**
     * disConnect the network
     *
     * @return true is success, otherwise false.
     */
    @Override
    public boolean disConnect() {
        try {
            lock.lock();
            // Only a CONNECTED connection is torn down; any other status returns true without
            // touching the channel or sending events.
            if (status != ChannelStatus.CONNECTED) {
                return true;
            }

            logger.info("disConnect, update status");
            this.channel.disConnect();
            status = ChannelStatus.DISCONNECTED;
            // Advancing connectIndex makes the next connect start at the following endpoint, for
            // example moving from 1 to 2, so the node just dropped is not tried first.
            ++this.connectIndex;
        } finally {
            lock.unlock();
        }

        // Runs after the lock is released; notifyEvent takes the lock again itself.
        notifyEvent(); // notify registered callbacks
        return true;
    }

    /**
     * register connection event callback
     *
     * @param callback
     *            connection event callback
     * @return true if callback is not null, false otherwise.
     */
    @Override
    public boolean registerEventHandler(IConnectionCallback callback) {
        // A null callback is refused with false and never stored.
        if (callback == null) {
            return false;
        }

        try {
            lock.lock();
            this.callbackList.add(callback);
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * get the last active time
     *
     * @return the last active time
     */
    public Long getLastActiveTime() {
        try {
            lock.lock();
            return this.lastActiveTime;
        } finally {
            lock.unlock();
        }
    }

    /**
     * update the last active time
     */
    @Override
    public void updateLastActiveTime() {
        try {
            lock.lock();
            this.lastActiveTime = System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
    }

    /**
     * check and set status
     */
    public void checkAndSetStatus(ChannelStatus status) {
        // Only DISCONNECTED triggers work: disConnect is queued on senderWorker instead of running
        // on the caller's thread, and nothing happens once the worker is gone.
        if (status == ChannelStatus.DISCONNECTED) {
            if (senderWorker != null && !senderWorker.isShutdown()) {
                logger.info("checkAndSetStatus, run disConnect.");
                senderWorker.submit(new Runnable() {
                    @Override
                    public void run() {
                        disConnect();
                    }
                });
            }
        }
    }

    /**
     * force disconnect a connection
     */
    @Override
    public void disConnectForce() {
        try {
            lock.lock();
            // Queues the same disConnect as checkAndSetStatus but without a status argument; it is
            // skipped if start was not called or close already ran.
            if (senderWorker != null && !senderWorker.isShutdown()) {
                senderWorker.submit(new Runnable() {
                    @Override
                    public void run() {
                        disConnect();
                    }
                });
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads the node-aligned clock, based on the last benchmark set through setSystemTimestamp.
     */
    public Long getSystemTimestamp() {
        return timestamp.getCurrentTimestamp();
    }

    public void setSystemTimestamp(Long ts) {
        timestamp.setBenchmarkTimestamp(ts);
    }

    /**
     * Always returns true, even when the worker is missing and nothing is sent; connect, encode
     * and write failures happen later on the worker and are only logged.
     */
    public boolean sendRequest(Request request, Long connectionEndTime) {
        logger.info("sendRequest, message:{}", request.toString());

        if (senderWorker == null || senderWorker.isShutdown()) {
            return true;
        }

        senderWorker.submit(new Runnable() {
            @Override
            public void run() {
                logger.debug("sendRequest, submit request, seq:{}", request.getSequenceId());
                // Each queued request first makes sure a connection exists, reconnecting until
                // connectionEndTime if needed, so connecting happens lazily on the worker thread.
                boolean result = connect(connectionEndTime);
                if (!result) {
                    logger.error("sendRequest, connect failed, seq:{}", request.getSequenceId());
                    return;
                }

                // A null encoding drops the request after logging it.
                byte[] stream = codec.encode(request);
                if (stream == null) {
                    logger.error("sendRequest, encode failed, seq:{}", request.getSequenceId());
                    return;
                }

                channel.sendRequest(stream);
            }
        });

        return true;
    }

    /**
     * A transport connect alone is not enough: TLS needs a handshake reply and other types need a
     * timestamp reply within the same timeout before the endpoint counts as connected.
     */
    private boolean connect(InetSocketAddress address, int timeout) {
        logger.info("connect, address:{}, timeout:{}", address, timeout);
        if (this.channel == null) {
            return false;
        }

        boolean result =  this.channel.connect(address, timeout);

        if (result) {
            if (NetworkType.TLS == this.networkOption.getNetworkType()) {
                return handshake(timeout);
            } else {
                return updateSystemTimestamp(timeout);
            }
        }

        return result;
    }

    public void notifyEvent() {
        try {
            lock.lock();
            // connectIndex can exceed the list size after disConnect, hence the modulo; callbacks
            // run while the lock is held.
            InetSocketAddress endpoint = this.networkOption.getSocketAddressList().get(this.connectIndex % this.networkOption.getSocketAddressList().size());
            for (IConnectionCallback callback : callbackList) {
                if (callback == null) {
                    continue;
                }

                // Only CONNECTED and DISCONNECTED produce events; a CONNECTING status notifies no
                // one.
                if (status == ChannelStatus.CONNECTED) {
                    logger.debug("notifyEvent, network is connected.");
                    callback.onConnect(endpoint);
                } else if (status == ChannelStatus.DISCONNECTED) {
                    logger.debug("notifyEvent, network is disConnected.");
                    callback.onDisConnect(endpoint);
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
            // shutdown refuses new submissions, while tasks already queued still run.
            if (senderWorker != null && !senderWorker.isShutdown()) {
                senderWorker.shutdown();
            }

            // Callbacks registered before close are dropped and get no further events.
            this.callbackList.clear();
        } catch (Exception e) {
            logger.error("close worker failed. e:{}", e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends a QueryNodeTimestamp request on the fresh channel and blocks up to timeout
     * milliseconds for the JSON reply, whose timestamp becomes the local clock's benchmark.
     * Returns false on timeout, a missing reply or an interrupt.
     */
    private boolean updateSystemTimestamp(int timeout) {
        logger.info("updateSystemTimestamp, start timeout:{}", timeout);
        boolean result = false;
        final CountDownLatch latch = new CountDownLatch(1);
        // The callback is registered on the processor before the request is sent, so a fast reply
        // already has a handler in place.
        processor.setHandshakeCallback(new IHandshakeCallback() {
            @Override
            public void onResponse(byte[] msg) {
                // The reply is JSON: method names the message type and params holds its fields;
                // the built message is cast to Response and then to QueryNodeTimestampResponse.
                String json = new String(msg, 0, msg.length, StandardCharsets.UTF_8);
                JSONObject jsonObject = JSON.parseObject(json);
                String method = jsonObject.getString("method");
                MessageType type = MessageFactory.stringToMsgType(method);
                Message message = (Message) MessageFactory.createMessage(type);
                message.fromJson(jsonObject.getJSONObject("params"));
                Response response = (Response) message;

                if (null != response) {
                    setNodeTimestampResponse((QueryNodeTimestampResponse) response);
                    latch.countDown();
                }
            }
        });

        try {
            byte[] stream = codec.encode(createQueryNodeTimestamp());
            channel.sendRequest(stream);

            // Waits for countDown from the callback; false means the timeout elapsed first.
            boolean waitResult = latch.await(timeout, TimeUnit.MILLISECONDS);

            if (waitResult && queryNodeTimestampResponse != null) {
                setSystemTimestamp(queryNodeTimestampResponse.getTimestamp());
                result = true;
            } else {
                result = false;
                logger.error("queryNodeTimestampResponse failed.");
            }

        } catch (InterruptedException e) {
            logger.error("queryNodeTimestampResponse failed, cause: {}\n{}", e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
        }

        // Reset so the next attempt cannot read this attempt's reply.
        queryNodeTimestampResponse = null;
        logger.debug("updateSystemTimestamp, completed. result:{}", result ? "succeed" : "failed");
        return result;
    }

    /**
     * TLS counterpart of updateSystemTimestamp: sends a ClientHandshakeRequest carrying the
     * session flag value and waits up to timeout milliseconds for an RLP-encoded
     * ClientHandshakeResponse. That response's timestamp seeds the local clock.
     */
    private boolean handshake(int timeout) {
        logger.info("handshake, start timeout:{}", timeout);
        boolean result = false;
        final CountDownLatch latch = new CountDownLatch(1);
        processor.setHandshakeCallback(new IHandshakeCallback() {
            @Override
            public void onResponse(byte[] msg) {
                // The first item of the decoded RLP must be a list holding the response fields.
                RlpList rlpList = (RlpList)Rlp.decode2(msg).get(0);
                ClientHandshakeResponse response = new ClientHandshakeResponse();
                response.fromRlp(rlpList);
                setHandshakeResponse(response);
                //notify the awaiting thread
                latch.countDown();
            }
        });

        try {
            byte[] stream = codec.encode(createHandShakeMessage(networkOption.getSessionFlag()));
            channel.sendRequest(stream);
            boolean waitResult = latch.await(timeout, TimeUnit.MILLISECONDS);

            // Success needs both a countDown in time and a stored response.
            if (waitResult && handshakeResponse != null) {
                setSystemTimestamp(handshakeResponse.getTimestamp());
                result = true;
                logger.debug("handshake success.");
            } else {
                result = false;
                logger.error("handshake failed.");
            }
        } catch (InterruptedException e) {
            logger.error("handshake failed, cause: {}\n{}",  e.getMessage(), ExceptionUtils.getStackTrace(e.getCause()));
        }

        handshakeResponse = null;
        logger.debug("handshake, completed. result:{}", result ? "succeed" : "failed");
        return result;
    }

    private ClientHandshakeRequest createHandShakeMessage() {
        return new ClientHandshakeRequest();
    }

    private ClientHandshakeRequest createHandShakeMessage(SessionFlag sessionFlag) {
        return new ClientHandshakeRequest(sessionFlag.getValue());
    }

    private QueryNodeTimestampRequest createQueryNodeTimestamp() {
        return new QueryNodeTimestampRequest();
    }

    private void setHandshakeResponse(ClientHandshakeResponse response) {
        this.handshakeResponse = response;
    }

    private void setNodeTimestampResponse(QueryNodeTimestampResponse response) {
        this.queryNodeTimestampResponse = response;
    }
}
