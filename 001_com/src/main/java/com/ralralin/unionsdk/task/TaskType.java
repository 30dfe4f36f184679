package com.ralralin.unionsdk.task;

/**
 * Timer task type
 *
 * always: task will execute every interval.
 * once: only execute once but can be remove by TaskManager.
 *
 */
public enum TaskType {
    /**
     * Removed by the manager after its first run.
     */
    ONCE,
    /**
     * Runs again every interval until unregistered.
     */
    ALWAYS;
}
