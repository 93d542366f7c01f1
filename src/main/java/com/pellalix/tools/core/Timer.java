/*
 * Runs a callback once after a delay in milliseconds, unless it is stopped first. Every Timer
 * shares one daemon scheduler thread, so a slow onTimeout delays the callbacks of all other
 * timers. The state field settles the race between expiry and stop: whichever compareAndSet from
 * RUNNING wins decides the outcome.
 */
package com.pellalix.tools.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 超时计时：到时执行一次onTimeout，除非之前已被notTimeoutAndStop停止
 */
public class Timer {
    private static final int RUNNING = 0, STOPPED = 1, TIMED_OUT = 2;
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sms-timer");
        thread.setDaemon(true);
        return thread;
    });

    private final long timeout;
    private final Runnable onTimeout;
    private final AtomicInteger state = new AtomicInteger(RUNNING);
    private volatile ScheduledFuture<?> future;

    public Timer(long timeout, Runnable onTimeout) {
        this.timeout = timeout;
        this.onTimeout = onTimeout;
    }

    public void start() {
        future = SCHEDULER.schedule(() -> {
            if (state.compareAndSet(RUNNING, TIMED_OUT)) onTimeout.run();
        }, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * 未超时则停止计时并返回true；已超时返回false
     */
    public boolean notTimeoutAndStop() {
        // Also returns true when called again after a stop, or before start. cancel(false) does
        // not interrupt a callback that is already running.
        if (state.compareAndSet(RUNNING, STOPPED) && future != null) future.cancel(false);
        return state.get() == STOPPED;
    }
}
