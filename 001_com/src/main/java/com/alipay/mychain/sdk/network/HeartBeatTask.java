/*
 * A periodic task that watches one connection: when its endpoint has been idle for at least the
 * heartbeat interval, it sends an async heartbeat query. Replies adjust a shared count of
 * consecutive failures, which any successful reply resets. Once that count reaches retryTimes, the
 * endpoint is marked DISCONNECTED through the network, which is the status ConnectionPoolManager
 * reads when pruning its subsets. The endpoint key is built the same way as the pool's keys.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IAsyncCallback;
import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.query.QueryHeartBeatRequest;
import com.alipay.mychain.sdk.task.AbstractTask;
import com.alipay.mychain.sdk.task.TaskType;
import com.alipay.mychain.sdk.utils.NetUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * @Description: 节点间心跳探测任务
 */

public class HeartBeatTask extends AbstractTask {

    /**
     * When this is null, run returns at once and no heartbeat is sent.
     */
    private final INetwork       network;

    private final NetworkConnection networkConnection;

    private final boolean enableOptimalLink;

    private final Integer        heartBeatIntervalMs;

    private final int            retryTimes;

    /**
     * Counts consecutive failed replies. It is atomic because the async callback updates it rather
     * than run itself.
     */
    private final AtomicInteger failedTimes = new AtomicInteger(0);

    private final ClientEnv clientEnv;

    public HeartBeatTask(INetwork network, ILogger logger, NetworkConnection networkConnection,
                         boolean enableOptimalLink, Integer heartBeatIntervalMs, int retryTimes, ClientEnv clientEnv) {
        // Scheduled as an ALWAYS task whose period equals the heartbeat interval.
        super(heartBeatIntervalMs, TaskType.ALWAYS, logger);
        this.networkConnection = networkConnection;
        this.enableOptimalLink = enableOptimalLink;
        this.heartBeatIntervalMs = heartBeatIntervalMs;
        this.network = network;
        this.retryTimes = retryTimes;
        this.clientEnv = clientEnv;
    }

    @Override
    public void run() {
        if (network == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        final String endpoint;
        // BTN connections are keyed by their target endpoint id; socket connections are keyed by
        // "ip:port" taken from the channel's remote address.
        if(this.clientEnv != null && this.clientEnv.isUseBtn()) {
            endpoint = networkConnection.getToEndpoint();
        }else {
            endpoint = NetUtils.getIpAddress(
                            networkConnection.getChannel().getRemoteSocketAddress()
                        ) + ":" +
                        networkConnection.getChannel().getRemoteSocketAddress().getPort();
        }
        // The last activity time for this endpoint decides whether a heartbeat is needed at all.
        long lastActiveTime = this.network.getLastActiveTime(endpoint);
        if (getLogger().isDebugEnabled()) {
            logger.debug(
                    "[heartbeattask] parameters check currentTime = {},lastActiveTime ={}, heartbeatIntervalMs ={},currentTime-lastActiveTime = {}, endpoint:{}",
                    currentTime, lastActiveTime, heartBeatIntervalMs, currentTime - lastActiveTime, endpoint);
        }

        // check heartBeatTime
        // 距上次活跃时间未超过心跳间隔时不发送心跳
        if (heartBeatIntervalMs > 0 && (currentTime - lastActiveTime >= heartBeatIntervalMs)) {
            // A heartbeat is sent only after the endpoint has been idle for at least the interval,
            // and an interval of zero or less disables it. With a 5000 ms interval and last
            // activity at 10,000, nothing is sent at 14,000 but a heartbeat goes out at 15,000.
            IAsyncCallback asyncCallback = new IAsyncCallback() {
                @Override
                public void onResponse(int errorCode, Response response) {
                    //回调成功后重置心跳不成功的次数为0,否则check次数是否达到上限值，如果达到则设置channel为DisConnected
                    if(response.isSuccess()){
                        logger.debug("[heartbeattask] sendHeartBeat response true, heartBeatUnSuccessTimes:{}, endpoint:{}", failedTimes.get(),endpoint);
                        failedTimes.set(0);
                    }else{
                        int times = failedTimes.incrementAndGet();
                        logger.warn("[heartbeattask]sendHeartBeat response false, heartBeatUnSuccessTimes:{},endpoint:{}", times, endpoint);
                    }
                    // Checked after every reply. With retryTimes 3, the third failure in a row
                    // marks the endpoint DISCONNECTED, while a success in between resets the count
                    // to 0.
                    if (failedTimes.get() >= retryTimes) {
                        network.checkAndSetStatus(endpoint, ChannelStatus.DISCONNECTED);
                    }
                }
            };
            // With optimal link enabled, the request is addressed to this endpoint explicitly;
            // otherwise the overload without an endpoint is used and the network picks the target.
            if (this.enableOptimalLink) {
                this.network.sendAsyncRequest(new QueryHeartBeatRequest(), new Hash(), asyncCallback, heartBeatIntervalMs, endpoint);
            } else {
                this.network.sendAsyncRequest(new QueryHeartBeatRequest(), new Hash(), asyncCallback, heartBeatIntervalMs);
            }
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("[heartbeattask] send async heartbeat request,endpoint:{}", endpoint);
            }
        }
    }
}
