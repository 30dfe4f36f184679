package com.alipay.mychain.sdk.api.env;

/**
 * Optimal-link mode of the connection: when on, a connection keeps to the address at its index
 * instead of rotating over the list. Off by default. The pool switches its optimal link to the node
 * with the highest block only when that height leads the current link's by more than
 * blockNumIntervalRange blocks (0 by default: any lead).
 */
public class OptimalNetworkLinkOption {

    private boolean enable = false;

    /**
     * The lead must be strictly greater. With 5 and the current link at block 100, only a node at
     * 106 or higher takes over.
     */
    private int blockNumIntervalRange = 0;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getBlockNumIntervalRange() {
        return blockNumIntervalRange;
    }

    public void setBlockNumIntervalRange(int blockNumIntervalRange) {
        this.blockNumIntervalRange = blockNumIntervalRange;
    }
}
