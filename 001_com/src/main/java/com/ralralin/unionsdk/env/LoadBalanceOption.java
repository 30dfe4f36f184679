/*
 * Holds load-balancing settings with defaults: disabled, a 3000 ms detection interval, a
 * lastestElipseTimeMs of 300000 and CONSENSUS_SINGLE_MODE. The setters replace values without
 * range checks, so zero or negative intervals are accepted here.
 */
package com.ralralin.unionsdk.env;

public class LoadBalanceOption {

    private boolean enable = false;

    private int detectionIntervalMs = 3000;

    /**
     * 300000 ms is 5 minutes; this field is a long, unlike the int detection interval.
     */
    private long lastestElipseTimeMs = 300000;

    private LoadBalanceModeType loadBalanceModeType = LoadBalanceModeType.CONSENSUS_SINGLE_MODE;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getDetectionIntervalMs() {
        return detectionIntervalMs;
    }

    public void setDetectionIntervalMs(int detectionIntervalMs) {
        this.detectionIntervalMs = detectionIntervalMs;
    }

    public LoadBalanceModeType getLoadBalanceModeType() {
        return loadBalanceModeType;
    }

    public void setLoadBalanceModeType(LoadBalanceModeType loadBalanceModeType) {
        this.loadBalanceModeType = loadBalanceModeType;
    }

    public long getLastestElipseTimeMs() {
        return lastestElipseTimeMs;
    }

    public void setLastestElipseTimeMs(long lastestElipseTimeMs) {
        this.lastestElipseTimeMs = lastestElipseTimeMs;
    }
}
