/*
 * Runs registered tasks on one scheduled thread that first wakes after 10 ms and then every 100
 * ms. Each registration gets a fresh id and is stored under it as a single-entry map keyed by the
 * TimerTaskType ordinal. On each tick the manager copies the task map, runs every task whose due
 * time has passed, moves that due time on by the interval, and drops ONCE tasks after their run.
 * Nothing runs until startTimerTask is called, and shutdown clears all tasks before stopping the
 * executor.
 */
package com.ralralin.unionsdk.task;

import com.ralralin.unionsdk.utils.ExecutorUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimerTaskManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(TimerTaskManager.class);
    /**
     * Read and incremented only while holding the lock on this, so concurrent registrations never
     * share an id.
     */
    private Long currentTaskId = 1L;
    /**
     * Each inner map holds exactly one task, keyed by the TimerTaskType ordinal given at
     * registration; getTaskByType searches on that key.
     */
    private final Map<Long, Map<Integer, AbstractTask>> taskMap = new ConcurrentHashMap<>();
    private final ScheduledExecutorService executor = ExecutorUtils.getScheduledExecutorService("TimerTaskManager");

    private static final int INITIAL_DELAY = 10;
    private static final int PERIOD = 100; // millisecond

    public void startTimerTask() {
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    processTask();
                } catch (Throwable e) {
                    // Catching Throwable keeps the schedule alive, because an exception escaping
                    // the Runnable would cancel all later runs of scheduleAtFixedRate.
                    LOGGER.info("task failed", e);
                }
            }
        }, INITIAL_DELAY, PERIOD, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        clearTask();
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    private void processTask() {

        // clone task into own queue
        Map<Long, Map<Integer, AbstractTask>> tasks;
        synchronized (this) {
            // Each tick works on a copy, so adding or removing tasks during a tick does not
            // disturb the loop; a task added mid-tick waits for the next tick.
            tasks = new ConcurrentHashMap<>(this.taskMap);
        }

        for (Map.Entry<Long, Map<Integer, AbstractTask>> item : tasks.entrySet()) {

            Long taskId = item.getKey();

            // Skips any task unregistered after the copy was taken, whether by another thread or
            // by a task that ran earlier in this tick.
            if (!isExist(taskId)) {
                continue;
            }

            AbstractTask task = item.getValue().values().iterator().next();

            // An interval of -1 marks a task for removal; it is dropped without running.
            if (task.getInterval() == -1) {
                this.taskMap.remove(taskId);
                continue;
            }
            // The comparison is strict, so a task due exactly now waits a tick; because the due
            // time moves by whole intervals instead of from now, a task 3500 ms late with a 1000
            // ms interval runs on four ticks in a row before falling back into step.
            if (System.currentTimeMillis() > task.getNextTime()) {
                // The due time is moved before run, so a task that throws still waits a full
                // interval before its next attempt.
                task.setNextTime(task.getNextTime() + task.getInterval());

                try{
                    task.run();
                } catch (Throwable e){
                    // A failing task is logged through its own logger and does not stop the other
                    // tasks in this tick.
                    if(task.getLogger()!=null){
                        task.getLogger().error(e.getMessage(),e);
                    }
                }
                // delete task
                if (task.getType().equals(TaskType.ONCE)) {
                    unRegisterTask(taskId);
                }
            }
        }

    }

    /**
     * Returns the id that unRegisterTask takes; timerTaskType only sets the inner key that
     * getTaskByType looks up.
     */
    public long registerTask(AbstractTask task, TimerTaskType timerTaskType) {

        // do not register the empty task
        if (task == null) {
            // A null task gets 0; real task ids start at 1, so 0 never names a task.
            return 0;
        }

        Long taskId;
        synchronized(this) {
            taskId = currentTaskId++;
        }
        Map<Integer, AbstractTask> map = new HashMap<>();
        map.put(timerTaskType.ordinal(), task);
        this.taskMap.put(taskId, map);
        return taskId;
    }

    /**
     * remove task from queue
     */
    public void unRegisterTask(long taskId, TimerTaskType timerTaskType) {
        this.taskMap.remove(taskId);
    }

    public Long registerTask(AbstractTask task) {
        return registerTask(task, TimerTaskType.SYSTEM_TASK);
    }

    public void unRegisterTask(long taskId) {
        unRegisterTask(taskId, TimerTaskType.SYSTEM_TASK);
    }

    /**
     * check if the task exists in the list
     */
    private boolean isExist(Long taskId) {
        return this.taskMap.containsKey(taskId);
    }

    private void clearTask() {
        this.taskMap.clear();
    }

    public enum TimerTaskType {
        SYSTEM_TASK,
        ANCHOR_TASK,
        METRICS_TASK;
    }

    /**
     * Returns a task registered with this ordinal, for example 2 for METRICS_TASK, or null if
     * there is none; ConcurrentHashMap iteration order is unspecified, so when several tasks
     * match, any one of them may be returned.
     */
    public AbstractTask getTaskByType(int taskType) {
        Iterator<Map.Entry<Long, Map<Integer, AbstractTask>>> taskEntry =
                this.taskMap.entrySet().iterator();
        while (taskEntry.hasNext()) {
            Map.Entry<Long, Map<Integer, AbstractTask>> entry = taskEntry.next();
            if (entry.getValue().keySet().contains(taskType)) {
                return entry.getValue().get(taskType);
            }

        }


        return null;
    }
}
