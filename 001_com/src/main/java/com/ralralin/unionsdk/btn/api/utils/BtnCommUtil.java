/*
 * Joins a head and body into a request id, and hands out rising sequence numbers from one counter
 * shared by all callers.
 */
package com.ralralin.unionsdk.btn.api.utils;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BtnCommUtil {

    private static final Logger logger = LoggerFactory.getLogger(BtnCommUtil.class);

    /**
     * Starts at the current Unix time in seconds, so the first number differs from run to run;
     * after Integer.MAX_VALUE it wraps to negative values.
     */
    private static AtomicInteger atomicInteger = new AtomicInteger((int) (System.currentTimeMillis()/1000));

    public  static String getUniqueRequestId(String head, String body) {
        // For example head "a" and body "b" give "a/b"; a null part comes out as the text "null".
        return head + "/" + body;
    }

    public static int getSeq() {
        // Atomic increment, so concurrent callers never get the same number.
        int seq = atomicInteger.incrementAndGet();
        logger.info("get sequence = {}", seq);
        return seq;
    }


}
