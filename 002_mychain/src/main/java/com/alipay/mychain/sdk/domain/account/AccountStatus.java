package com.alipay.mychain.sdk.domain.account;

/**
 * State of an account. The node's numbers for these values are not given anywhere in the SDK;
 * the constants are numbered in declaration order from 0.
 */
public enum AccountStatus {
    NORMAL(0),
    FREEZE(1),
    RECOVERING(2);

    private final int value;

    AccountStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value; null for any other value.
     */
    public static AccountStatus valueOf(int value) {
        // Overloads Enum.valueOf(String); an unknown number returns null instead of throwing, so
        // callers must check for null.
        for (AccountStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
