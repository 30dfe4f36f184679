package com.alipay.mychain.sdk.common;

/**
 * Which load-balance pool a message goes through: receipt queries use the receipt pool, every
 * other message the transaction pool.
 */
public enum LoadBalanceMsgType {
    /**
     * Every message except receipt queries uses this pool.
     */
    TRANSACTION,
    QUERY_RECEIPT
}
