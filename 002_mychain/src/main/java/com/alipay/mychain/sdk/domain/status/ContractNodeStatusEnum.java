package com.alipay.mychain.sdk.domain.status;

/**
 * State of a node as the node contract records it. The node's numbers for these codes are not
 * given anywhere in the SDK; the constants are numbered in declaration order from 0.
 */
public enum ContractNodeStatusEnum {
    NODE_STATE_NORMAL(0);

    private final int code;

    ContractNodeStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; null for any other code.
     */
    public static ContractNodeStatusEnum getContractNodeStatusEnumByCode(int code) {
        for (ContractNodeStatusEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        // Null for any unlisted code, unlike NodeRoleEnum, which falls back to a constant; callers
        // must check.
        return null;
    }
}
