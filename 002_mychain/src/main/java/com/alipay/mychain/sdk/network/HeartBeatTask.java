/*
 * Runs as a repeating timer task that probes the network when it has been idle. Each run compares
 * the time since the last reply with the interval and, if that is longer, sends a
 * QueryHeartBeatRequest asynchronously with the interval as its timeout. Each reply updates a
 * count of consecutive failures, and reaching retryTimes marks the network DISCONNECTED.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IAsyncCallback;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.query.QueryHeartBeatRequest;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * heart beat timer task.
 *
 */
public class HeartBeatTask extends AbstractTask {

    private INetwork network;
    private Integer heartBeatIntervalMs = 30 * 1000;
    private int retryTimes = 3; // default 3 times

    /**
     * Counts consecutive failures across runs; atomic because the callbacks may run on the
     * processor's executor threads.
     */
    private AtomicInteger failedTimes = new AtomicInteger(0);

    public HeartBeatTask(INetwork network, ILogger logger, Integer heartBeatIntervalMs, int retryTimes) {
        super(heartBeatIntervalMs, TaskType.ALWAYS, logger);
        this.heartBeatIntervalMs = heartBeatIntervalMs;
        this.network = network;
        this.retryTimes = retryTimes;
    }

    @Override
    public void run() {
        // check parameters.
        if (null == network) {
            return;
        }

        // check last time of received response.
        long currentTime = System.currentTimeMillis();
        logger.debug("parameters check currentTime = {},lastResponseTime ={}, heartbeatIntervalMs ={},currentTime-lastResponseTime ={}", currentTime, network.getLastActiveTime(), heartBeatIntervalMs, currentTime - network.getLastActiveTime());
        // An interval of 0 or less disables probing. With interval 30000 and the last reply 31000
        // ms ago a probe is sent; at 29000 ms it is not, because replies already refresh the
        // active time.
        if ((heartBeatIntervalMs > 0) && ((currentTime - network.getLastActiveTime()) > heartBeatIntervalMs)) {
            // send heart beat request.
            network.sendAsyncRequest(new QueryHeartBeatRequest(), new Hash(), new IAsyncCallback() {
                @Override
                public void onResponse(int errorCode, Response response) {
                    if (response.isSuccess()) {
                        logger.debug("sendHeartBeat response true, heartBeatUnSuccessTimes:{}", failedTimes.get());
                        failedTimes.set(0);
                    } else {
                        int times = failedTimes.incrementAndGet();
                        logger.warn("sendHeartBeat response false, heartBeatUnSuccessTimes:{}", times);
                    }
                    // Checked after every reply, so with retryTimes 3 the third failure sets
                    // DISCONNECTED and each further failure sets it again; one success resets the
                    // count to 0.
                    if (failedTimes.get() >= retryTimes) {
                        // set status to disconnect.
                        network.checkAndSetStatus(ChannelStatus.DISCONNECTED);
                    }
                }
            }, heartBeatIntervalMs);
        }
    }
}
