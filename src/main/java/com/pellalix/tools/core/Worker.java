/*
 * Wraps one daemon thread, named at construction, so posted tasks run one at a time in the order
 * they were submitted.
 */
package com.pellalix.tools.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 有名字的工作线程，任务按提交顺序执行
 */
public class Worker {
    private final ExecutorService executor;

    public Worker(String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void quit() {
        // Interrupts the running task and drops the queued ones. A post after this is rejected by
        // the executor.
        executor.shutdownNow();
    }
}
