/*
 * Keeps one single-thread Worker per string id in a shared singleton map, and posts Runnables to
 * the main looper. Callers register an id, fetch its Worker and quit it when done. SafeRunnable
 * sends a task's throw to onException and always runs onFinal last.
 */
package com.pellalix.tools.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按id管理工作线程，并向主线程投递任务
 */
public class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    private final Map<String, Worker> workers = new ConcurrentHashMap<>();

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public void registerWorker(String workerId) {
        // A second register with the same id keeps the existing Worker. The id also becomes the
        // worker's thread name.
        workers.computeIfAbsent(workerId, Worker::new);
    }

    public Worker getWorker(String workerId) {
        return workers.get(workerId);
    }

    public void quitWorker(String workerId) {
        // The worker is removed before it is quit, so a later register of the same id builds a new
        // Worker instead of returning the stopped one.
        Worker worker = workers.remove(workerId);
        if (worker != null) worker.quit();
    }

    public void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 异常不外抛的任务：safeRun出错交给onException，最后总会执行onFinal
     */
    public abstract static class SafeRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                safeRun();
            } catch (Throwable throwable) {
                onException(throwable);
            } finally {
                onFinal();
            }
        }

        public abstract void safeRun();

        public abstract void onException(Throwable throwable);

        public void onFinal() {
        }
    }
}
