/*
 * Runs posted tasks one after another, in posting order, on a single background thread shared by
 * the whole process.
 */
package com.dranorel.creativestore.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 作品读写等耗时任务在后台线程依次执行
 */
public class CreativeThreadPoolUtil {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void post(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
