/*
 * Queues Runnables onto one background thread.
 */
package com.zendevo.cloudipc.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs the tasks added to it one after another, in the background.
public class TaskQueue {
    /**
     * Static, so every TaskQueue shares one thread and one order: a task added through any
     * instance waits for every task added before it.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void add(Runnable task) {
        worker.execute(task);
    }
}
