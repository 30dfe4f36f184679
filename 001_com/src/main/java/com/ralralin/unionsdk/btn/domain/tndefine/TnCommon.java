/*
 * Hands out thread-safe sequence numbers from two shared static atomic counters: an int series
 * that starts at 1 and a long series.
 */
package com.ralralin.unionsdk.btn.domain.tndefine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class TnCommon {

     public static int getHostIncrementInt() {
        int i = tnTrackId.getAndIncrement();
        return i;
    }

    private static AtomicInteger tnTrackId = new AtomicInteger(1);

    /**
     * Seeded with the epoch-millisecond time at class load, so each run starts counting from that
     * moment rather than from zero.
     */
    private static AtomicLong unionId = new AtomicLong(System.currentTimeMillis());

    public static long getUnionId() {
        return unionId.getAndIncrement();
    }
}
