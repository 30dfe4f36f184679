/*
 * Base for timed jobs. Each task carries its interval in milliseconds, a run-once or repeating
 * type, and its next due time. TimerTaskManager compares that due time with the clock and moves it
 * forward by the interval each time the task comes due. Subclasses supply run.
 */
package com.ralralin.unionsdk.task;

import com.alipay.mychain.sdk.api.logging.ILogger;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTask implements Serializable {

    protected TaskType type = TaskType.ALWAYS;
    protected static final Logger logger = LoggerFactory.getLogger(AbstractTask.class);
    // 间隔时间(毫秒)
    private Integer interval = 1000;
    // 下次执行的时间, 创建的时候设定好，方便执行时候的对比
    private Long nextTime = this.interval + System.currentTimeMillis();

    /**
     * A null interval throws on unboxing when the due time is computed.
     */
    public AbstractTask(Integer interval, TaskType type) {
        this.interval = interval;
        this.type = type;
        nextTime = interval + System.currentTimeMillis();
    }

    /**
     * For the chain client's tasks, which pass their ILogger; the task logs through its own slf4j
     * logger.
     */
    public AbstractTask(Integer interval, TaskType type, ILogger logger) {
        this(interval, type);
    }

    public abstract void run();

    public Long getNextTime() {
        return nextTime;
    }

    public void setNextTime(Long nextTime) {
        this.nextTime = nextTime;
    }

    public TaskType getType() {
        return type;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    public Integer getInterval() {
        return interval;
    }

    /**
     * Changing the interval does not move the due time already stored; the new value applies from
     * the next time it is advanced.
     */
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Logger getLogger() {
        return logger;
    }
}
