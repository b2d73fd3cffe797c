/*
 * Runs any posted Runnable on one shared cached thread pool, which reuses idle threads and starts
 * new ones when all are busy.
 */
package com.melberix.creativestore.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创作的后台任务线程池
 */
public class CreativeThreadPoolUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
