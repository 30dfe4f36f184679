/*
 * Maps admin task types to their wire numbers 0 to 4 and back.
 */
package com.alipay.mychain.sdk.domain.admin;

/**
 * The task of an AdminConcreteRequest, by wire number.
 */
public enum AdminTaskType {
    ADMIN_UPDATE_CRL(0),
    ADMIN_UPDATE_CERT_SERIAL_NUMBER(1),
    ADMIN_UPDATE_CERT_REGEX(2),
    ADMIN_UPDATE_LOCAL_CONF(3),
    ADMIN_QUERY_LOCAL_CONF(4);

    private final int value;

    AdminTaskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks up the type by a linear scan. An unknown number, such as 7, returns null instead of
     * throwing an exception.
     */
    public static AdminTaskType valueOf(int value) {
        for (AdminTaskType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
