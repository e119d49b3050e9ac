/*
 * Runs submitted tasks one at a time, in the order they arrive, on a single shared background
 * thread.
 */
package ir.tapsell.sdk.utils;

import ir.tapsell.sdk.logging.ErrorLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread; a task that throws is logged.
 */
public class TaskRunner {

    /**
     * A single thread, so tasks never overlap. The executor is never shut down, and it lives as
     * long as the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void run(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    ErrorLogger.logError(t);
                }
            }
        });
    }
}
