package com.alipay.mychain.sdk.domain.status;

/**
 * Role of a node in consensus. The node's numbers for these codes are not given anywhere in the
 * SDK; the constants are numbered in declaration order from 0.
 */
public enum NodeRoleEnum {
    NODE_ROLE_CONSENSUS(0),
    NODE_ROLE_NONCONSENSUS(1),
    NODE_ROLE_UNKNOWN(2);

    private final int code;

    NodeRoleEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; NODE_ROLE_UNKNOWN for any other code.
     */
    public static NodeRoleEnum getNodeRoleEnumByCode(int code) {
        for (NodeRoleEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        // Unlisted codes map to NODE_ROLE_UNKNOWN, so this never returns null.
        return NODE_ROLE_UNKNOWN;
    }
}
