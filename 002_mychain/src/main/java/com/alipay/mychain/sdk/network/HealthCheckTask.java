package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IAsyncCallback;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.status.QueryHostStatusRequest;
import com.alipay.mychain.sdk.message.status.QueryHostStatusResponse;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Health check of a connection pool, every detection interval: asks each endpoint for its host
 * status over that endpoint's own link, hands each answer to the pool, and once all have answered
 * (or failed, or timed out) lets the pool rebuild its load-balance pools and choose its optimal
 * link from what the nodes have reported. A node that does not answer stays out of the
 * load-balance pools, and is not chosen as the optimal link, until it answers again.
 */
public class HealthCheckTask extends AbstractTask {

    private final INetwork network;

    private final ConnectionPoolManager connectionPoolManager;

    private final int intervalMs;

    private final ILogger log;

    public HealthCheckTask(INetwork network, ConnectionPoolManager connectionPoolManager, int intervalMs, ILogger logger) {
        super(intervalMs, TaskType.ALWAYS, logger);
        this.network = network;
        this.connectionPoolManager = connectionPoolManager;
        this.intervalMs = intervalMs;
        this.log = logger;
    }

    @Override
    public void run() {
        // the pools are rebuilt once every endpoint of this round has answered, failed or timed out
        final AtomicInteger pending = new AtomicInteger(connectionPoolManager.getConnections().size() + 1);
        // Concurrent set, as callbacks may add to it while the loop is still sending.
        final Set<String> failed = ConcurrentHashMap.newKeySet();
        for (final String endpoint : connectionPoolManager.getConnections().keySet()) {
            // One request per endpoint, each sent on that endpoint's own link; intervalMs also
            // serves as the reply timeout.
            int result = network.sendAsyncRequest(new QueryHostStatusRequest(), new Hash(), new IAsyncCallback() {
                @Override
                public void onResponse(int errorCode, Response response) {
                    if (response instanceof QueryHostStatusResponse && response.isSuccess()) {
                        connectionPoolManager.updateNodeStatus(endpoint, ((QueryHostStatusResponse) response).getHostStatus());
                    } else {
                        unhealthy(endpoint, errorCode, failed);
                    }
                    answered(pending, failed);
                }
            }, intervalMs, endpoint);
            // A failed send is counted as answered here, so the round can still finish.
            if (ErrorCode.SUCCESS.getErrorCode() != result) {
                unhealthy(endpoint, result, failed);
                answered(pending, failed);
            }
        }
        // Releases the extra count held for the loop itself; without it, a quick first reply could
        // trigger the rebuild before later endpoints were sent. With two endpoints, pending starts
        // at 3 and reaches 0 only after both answers and this call.
        answered(pending, failed);
    }

    private void unhealthy(String endpoint, int errorCode, Set<String> failed) {
        log.warn("[healthchecktask] no host status from endpoint:{}, errorCode:{}", endpoint, errorCode);
        failed.add(endpoint);
    }

    /**
     * A node that did not answer this round stays out of the load-balance pools and is not chosen
     * as the optimal link, whatever it reported before.
     */
    private void answered(AtomicInteger pending, Set<String> failed) {
        // Only one caller sees zero, so the rebuild runs once per round.
        if (0 == pending.decrementAndGet()) {
            connectionPoolManager.chooseAvailableNetworkLink();
            // Failed endpoints are removed after the pools are rebuilt, so they end the round
            // outside them.
            for (String endpoint : failed) {
                connectionPoolManager.removeConnecitonFromLoadbalancePool(endpoint);
                // Clearing the status to null means the best-link choice below cannot use an old
                // report.
                connectionPoolManager.updateNodeStatus(endpoint, null);
            }
            connectionPoolManager.chooseBestNetworkLink();
        }
    }
}
