package com.alipay.mychain.sdk.network;

/**
 * The node's clock as seen from here: the node time taken at the handshake (or timestamp query)
 * plus the local time elapsed since then.
 */
public class SystemTimestamp {

    private volatile long benchmarkTimestamp = 0;

    private volatile long localBenchmarkTimestamp = 0;

    public void setBenchmarkTimestamp(Long nodeTimestamp) {
        // The local clock is read together with storing the node value, so later reads add only
        // the time elapsed since this call.
        this.localBenchmarkTimestamp = System.currentTimeMillis();
        this.benchmarkTimestamp = nodeTimestamp;
    }

    /**
     * Before any benchmark is set, this is the local clock.
     */
    public Long getCurrentTimestamp() {
        // E.g. node time 1,000,000 set at local 400 gives 1,000,500 at local 900.
        return benchmarkTimestamp + (System.currentTimeMillis() - localBenchmarkTimestamp);
    }
}
