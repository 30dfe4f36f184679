/*
 * Static pass-throughs to the union SDK's ExecutorUtils, so chain client code can reach its thread
 * helpers under this package's class name.
 */
package com.alipay.mychain.sdk.utils;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.ThreadFactory;

/**
 * The chain client's name for com.ralralin.unionsdk.utils.ExecutorUtils.
 */
public class ExecutorUtils {

    public static ThreadFactory getNamedThreadFactory(String name) {
        return com.ralralin.unionsdk.utils.ExecutorUtils.getNamedThreadFactory(name);
    }

    /**
     * Passes the thread count, name and pending-task limit through unchanged and returns the
     * delegate's executor as is.
     */
    public static ListeningExecutorService getListeningExecutorService(int nThreads, String name, int maxPendingTasks) {
        return com.ralralin.unionsdk.utils.ExecutorUtils.getListeningExecutorService(nThreads, name, maxPendingTasks);
    }
}
