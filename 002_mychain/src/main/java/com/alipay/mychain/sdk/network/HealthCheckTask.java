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

/**
 * Health check of a connection pool, every detection interval: asks each endpoint for its host
 * status over that endpoint's own link, hands each answer to the pool, and lets the pool rebuild
 * its load-balance pools and choose its optimal link from what the nodes have reported. A node
 * that does not answer leaves the load-balance pools until it answers again.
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
        choose();
        for (final String endpoint : connectionPoolManager.getConnections().keySet()) {
            int result = network.sendAsyncRequest(new QueryHostStatusRequest(), new Hash(), new IAsyncCallback() {
                @Override
                public void onResponse(int errorCode, Response response) {
                    if (response instanceof QueryHostStatusResponse && response.isSuccess()) {
                        connectionPoolManager.updateNodeStatus(endpoint, ((QueryHostStatusResponse) response).getHostStatus());
                        choose();
                    } else {
                        unhealthy(endpoint, errorCode);
                    }
                }
            }, intervalMs, endpoint);
            if (ErrorCode.SUCCESS.getErrorCode() != result) {
                unhealthy(endpoint, result);
            }
        }
    }

    /**
     * Out of the load-balance pools until the node answers again.
     */
    private void unhealthy(String endpoint, int errorCode) {
        log.warn("[healthchecktask] no host status from endpoint:{}, errorCode:{}", endpoint, errorCode);
        connectionPoolManager.removeConnecitonFromLoadbalancePool(endpoint);
    }

    private void choose() {
        connectionPoolManager.chooseAvailableNetworkLink();
        connectionPoolManager.chooseBestNetworkLink();
    }
}
