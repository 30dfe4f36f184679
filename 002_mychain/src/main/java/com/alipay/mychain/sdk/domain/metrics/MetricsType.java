package com.alipay.mychain.sdk.domain.metrics;

/**
 * Kind of a metrics counter. The node's numbers for these codes are not given anywhere in the
 * SDK; the constants are numbered in declaration order from 0.
 */
public enum MetricsType {
    METRIC_UNKNOWN(0),
    METRIC_QUERY(1);

    private final int code;

    MetricsType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; METRIC_UNKNOWN for any other code.
     */
    public static MetricsType getType(int code) {
        for (MetricsType e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        // Any unlisted code falls back to METRIC_UNKNOWN, so this never returns null.
        return METRIC_UNKNOWN;
    }
}
