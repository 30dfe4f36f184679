/*
 * Names integer extension type codes. getType scans the constants and returns EXTENSION_PROOF when
 * no value matches, so unknown codes are never rejected.
 */
package com.alipay.mychain.sdk.domain.transaction;

/**
 * 预留字段类型
 */
public enum TransactionExtensionType {
    /**
     * 存在证明
     */
    EXTENSION_PROOF(0);


    int type;

    TransactionExtensionType(int type) {
        this.type = type;
    }

    public int getValue() {
        return type;
    }

    public static TransactionExtensionType getType(int value) {
        for (TransactionExtensionType type : TransactionExtensionType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return EXTENSION_PROOF;
    }
}
