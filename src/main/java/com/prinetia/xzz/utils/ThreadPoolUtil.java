/*
 * Runs Runnables on one shared cached pool, which reuses idle threads and starts new ones without
 * limit when all are busy.
 */
package com.prinetia.xzz.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public final class ThreadPoolUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    public static void post(Runnable runnable) {
        POOL.execute(runnable);
    }
}
