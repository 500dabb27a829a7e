/*
 * Runs submitted tasks on one process-wide pool of three fixed threads; further tasks wait in the
 * executor's queue, and the pool is never shut down.
 */
package com.synotor.sdk.Network.httplib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The threads the SDK's HTTP requests run on. */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void excute(Runnable task) {
        executor.execute(task);
    }
}
