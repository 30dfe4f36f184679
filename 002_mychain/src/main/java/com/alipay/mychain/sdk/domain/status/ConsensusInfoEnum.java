package com.alipay.mychain.sdk.domain.status;

/**
 * Consensus algorithm of a node. The node's numbers for these codes are not given anywhere in the
 * SDK; the constants are numbered in declaration order from 0.
 */
public enum ConsensusInfoEnum {
    CONSENSUS_INFO_TYPE_PBFT(0),
    CONSENSUS_INFO_TYPE_HONEYBADGER(1);

    private final int code;

    ConsensusInfoEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; null for any other code.
     */
    public static ConsensusInfoEnum getConsensusInfoEnumByCode(int code) {
        for (ConsensusInfoEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        // Null for an unlisted code. A switch on the result must check first, since switching on a
        // null enum throws.
        return null;
    }
}
