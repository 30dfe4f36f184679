package com.alipay.mychain.sdk.domain.status;

/**
 * State of the consensus proposal a node reports. The node's numbers for these codes are not
 * given anywhere in the SDK; the constants are numbered in declaration order from 0.
 */
public enum ConsensusProposalStatusEnum {
    CONSENSUS_UNKNOWN(0);

    private final int code;

    ConsensusProposalStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; CONSENSUS_UNKNOWN for any other code.
     */
    public static ConsensusProposalStatusEnum getConsensusProposalStatusEnum(Integer code) {
        for (ConsensusProposalStatusEnum e : values()) {
            // The Integer is unboxed for this comparison, so a null code throws
            // NullPointerException instead of reaching the fallback.
            if (e.code == code) {
                return e;
            }
        }
        // Every listed code is found above; anything else maps here.
        return CONSENSUS_UNKNOWN;
    }
}
