/*
 * Synchronized counter for sequence numbers: successive calls return 1, 2 and so on up to
 * Integer.MAX_VALUE, then the next call returns 0 and counting restarts.
 */
package com.alipay.mychain.sdk.network;

/**
 * SequenceGenerator
 */
public class SequenceGenerator {
    private long sequence = 0L;

    /**
     * getSequence
     *
     * @return sequence value
     */
    public Long getSequence() {
        return incrementAndGet();
    }

    /**
     * incrementAndGet
     *
     * @return sequence value
     */
    public final synchronized long incrementAndGet() {
        long ret = sequence++;
        if (ret >= Integer.MAX_VALUE) {
            sequence = 0;
        } else {
            sequence = ret + 1;
        }
        return sequence;
    }
}
