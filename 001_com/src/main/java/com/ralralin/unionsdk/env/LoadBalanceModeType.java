/*
 * Enumerates three load-balancing modes, each mapped to an integer code from 0 to 2.
 */
package com.ralralin.unionsdk.env;

public enum LoadBalanceModeType {
    MIXED_MODE(0),
    CONSENSUS_SINGLE_MODE(1),
    NONCONSENSUS_SINGLE_MODE(2);
    private int code;

    LoadBalanceModeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
