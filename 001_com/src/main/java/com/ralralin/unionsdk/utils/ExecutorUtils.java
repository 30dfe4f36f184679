/*
 * Builds Guava-named thread factories and creates scheduled, fixed-size listening and priority
 * executors on top of them. Each named overload fills in defaults and delegates down to one that
 * constructs the pool. The pool behind a listening executor can be recorded in a shared static
 * map, keyed by the decorator's hash code, so callers can inspect it later and must remove it
 * themselves.
 */
package com.ralralin.unionsdk.utils;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {

    /**
     * With 4 available processors this yields 8 threads, the default for listening executors
     * without an explicit count.
     */
    private static final int DEFAULT_THREADS = Math.max(1, Runtime.getRuntime().availableProcessors() * 2);

    /**
     * Gets entries only from the flag-enabled factory, and loses them only through deletePoolMap.
     */
    private static Map<Integer, ThreadPoolExecutor> poolMap = new HashMap();

    public static ThreadFactory getNamedThreadFactory(String name) {
        return getNamedThreadFactory(name, false);
    }

    public static ThreadFactory getNamedThreadFactory(String name, boolean isDaemon) {
        ThreadFactoryBuilder builder = new ThreadFactoryBuilder();
        // With name "io" the threads are called "io-thread-0", "io-thread-1" and so on.
        builder.setDaemon(isDaemon).setNameFormat(name + "-thread-%d");
        return builder.build();
    }

    public static ScheduledExecutorService getScheduledExecutorService(String name) {
        return getScheduledExecutorService(name, 1);
    }

    public static ScheduledExecutorService getScheduledExecutorService(String name, int corePoolSize) {
        return getScheduledExecutorService(corePoolSize, getNamedThreadFactory(name));
    }

    public static ScheduledExecutorService getScheduledExecutorService(int corePoolSize, ThreadFactory threadFactory) {
        // The scheduled pool's queue has no capacity bound, so AbortPolicy rejection comes into
        // play mainly after shutdown.
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    public static ListeningExecutorService getListeningExecutorService(String name, int maxPendingTasks) {
        return getListeningExecutorService(DEFAULT_THREADS, name, maxPendingTasks);
    }

    public static ListeningExecutorService getListeningExecutorService(int nThreads, String name, int maxPendingTasks) {
        return getListeningExecutorService(nThreads, getNamedThreadFactory(name), maxPendingTasks);
    }

    public static ListeningExecutorService getListeningExecutorService(int nThreads, String name, int maxPendingTasks,boolean flag){
        return getListeningExecutorService(nThreads, getNamedThreadFactory(name), maxPendingTasks,flag);
    }

    public static ListeningExecutorService getListeningExecutorService(int nThreads, ThreadFactory threadFactory, int maxPendingTasks,boolean flag) {
        // Fixed size: core and maximum are both nThreads, so keep-alive is irrelevant. Once every
        // thread is busy and maxPendingTasks tasks are queued, a further submit throws
        // RejectedExecutionException. A maxPendingTasks below 1 makes the queue constructor throw.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(nThreads, nThreads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(maxPendingTasks),
                threadFactory, new ThreadPoolExecutor.AbortPolicy());
        ListeningExecutorService listeningExecutorService = getListeningExecutorService(pool);
        // The raw pool is stored so its queue and counters stay reachable. Callers look it up with
        // the returned executor's hashCode and pass that same value to deletePoolMap.
        if(flag){
            poolMap.put(listeningExecutorService.hashCode(),pool);
        }

        return listeningExecutorService;
    }

    public static ListeningExecutorService getListeningExecutorService(int nThreads, ThreadFactory threadFactory, int maxPendingTasks) {
        // Same configuration as the flag overload, but the pool is never recorded in poolMap.
        ExecutorService pool = new ThreadPoolExecutor(nThreads, nThreads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(maxPendingTasks),threadFactory, new ThreadPoolExecutor.AbortPolicy());
        return getListeningExecutorService(pool);
    }

    public static ListeningExecutorService getListeningExecutorService(ExecutorService executorService) {
        return MoreExecutors.listeningDecorator(executorService);
    }

    public static int getDefaultThreads() {
        return DEFAULT_THREADS;
    }

    public static PriorityThreadPoolExecutor getPriorityThreadPoolExecutor(int corePoolSize, String name, int maxPendingTasks) {
        // Core and maximum are both corePoolSize, so the pool has a fixed size.
        return new PriorityThreadPoolExecutor(corePoolSize, corePoolSize, 0, TimeUnit.MILLISECONDS, getNamedThreadFactory(name), maxPendingTasks);
    }

    /**
     * 删除内存中的poolMap中的对象（建议删除ListeningExecutorService时执行）
     */
    public static void deletePoolMap(Integer hashCode){
        poolMap.remove(hashCode);
    }

    public static Map<Integer, ThreadPoolExecutor> getPoolMap() {
        // Hands out the live map, so changes made through it affect the shared state.
        return poolMap;
    }
}
