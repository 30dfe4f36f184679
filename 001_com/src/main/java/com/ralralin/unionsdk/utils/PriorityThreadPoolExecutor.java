package com.ralralin.unionsdk.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 带优先级的线程池：任务包装成可比较的FutureTask放入优先级队列，数值越小越先执行（0最高），
 * 优先级相同时按提交顺序执行。排队的任务数超过maxPendingTasks时按拒绝策略处理
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    /** 提交顺序，同优先级时先进先出 */
    private final AtomicLong sequence = new AtomicLong();
    /** 最多排队的任务数 */
    private final int maxPendingTasks;

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      ThreadFactory threadFactory, int maxPendingTasks) {
        // The queue is unbounded, so ThreadPoolExecutor never finds it full and never starts
        // threads beyond corePoolSize; maxPendingTasks is the only limit on queued tasks.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(), threadFactory);
        this.maxPendingTasks = maxPendingTasks;
    }

    public Future<?> submit(Runnable task, long priority) {
        PriorityFutureTask<Object> futureTask = new PriorityFutureTask<>(Executors.callable(task), priority);
        execute(futureTask);
        return futureTask;
    }

    public <T> Future<T> submit(Callable<T> task, long priority) {
        PriorityFutureTask<T> futureTask = new PriorityFutureTask<>(task, priority);
        execute(futureTask);
        return futureTask;
    }

    public void execute(Runnable task, long priority) {
        execute(new PriorityFutureTask<>(Executors.callable(task), priority));
    }

    /**
     * 未带优先级提交的任务排在最后
     */
    @Override
    public void execute(Runnable command) {
        // This also catches tasks from the inherited submit methods, which arrive as plain
        // FutureTasks; the priority queue needs every element to be Comparable.
        if (!(command instanceof PriorityFutureTask)) {
            command = new PriorityFutureTask<>(Executors.callable(command), Long.MAX_VALUE);
        }
        if (getQueue().size() >= maxPendingTasks) {
            // This constructor leaves the default AbortPolicy in place, which throws
            // RejectedExecutionException with the wrapped task.
            getRejectedExecutionHandler().rejectedExecution(command, this);
            return;
        }
        // While fewer than corePoolSize threads run, the task is handed to a new thread directly,
        // so priority orders only tasks that wait in the queue.
        super.execute(command);
    }

    /**
     * Non-static so that seq is drawn from this pool's own sequence.
     */
    private class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<?>> {
        private final long priority;
        /**
         * seq is taken when the task is wrapped, so within one priority tasks run in the order
         * they were wrapped.
         */
        private final long seq = sequence.getAndIncrement();

        PriorityFutureTask(Callable<T> callable, long priority) {
            super(callable);
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityFutureTask<?> other) {
            int result = Long.compare(priority, other.priority);
            return result != 0 ? result : Long.compare(seq, other.seq);
        }
    }
}
