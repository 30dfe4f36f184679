package com.alipay.mychain.sdk.domain.status;

/**
 * Log level of a node, by its wire number.
 */
public enum LogLevel {
    TRACE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    CRITICAL(5);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The level of a wire number, or null.
     */
    public static LogLevel valueOf(int value) {
        // A number with no matching constant gives null, so callers must check the result before
        // use.
        for (LogLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return null;
    }
}
