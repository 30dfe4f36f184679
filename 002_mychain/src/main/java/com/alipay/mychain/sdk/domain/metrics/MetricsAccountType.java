package com.alipay.mychain.sdk.domain.metrics;

/**
 * Kind of account a metrics entry counts for. The node's numbers for these codes are not given
 * anywhere in the SDK; the constants are numbered in declaration order from 0.
 */
public enum MetricsAccountType {
    ORDINARY_ACCOUNT(0);

    private final int code;

    MetricsAccountType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; null for any other code.
     */
    public static MetricsAccountType getType(int code) {
        for (MetricsAccountType e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        // Unlike MetricsType, an unknown code gives null here, so callers must check before use.
        return null;
    }
}
