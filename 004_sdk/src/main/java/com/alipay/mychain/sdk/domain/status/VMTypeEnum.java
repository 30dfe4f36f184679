package com.alipay.mychain.sdk.domain.status;

/**
 * The virtual machine a contract runs on; a native precompiled contract is deployed without code.
 */
public enum VMTypeEnum {
    /**
     * getValue returns this number, not the ordinal, so reordering the constants does not change
     * it.
     */
    EVM(0),
    WASM(1),
    NATIVE_PRECOMPILE(2);

    private final int value;

    VMTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
