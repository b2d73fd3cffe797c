/*
 * Two process-wide executors reached through static calls, one concurrent and one serial.
 */
package com.melberix.toolssdk.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * post: 多线程池; singlePost: 单线程, 按提交顺序执行
 */
object CMToolsThreadPoolUtil {
    /**
     * Cached pool: it spawns threads on demand and reuses idle ones, so post gives no ordering
     * between tasks.
     */
    private val pool: ExecutorService = Executors.newCachedThreadPool()
    private val single: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun post(runnable: Runnable) {
        pool.execute(runnable)
    }

    @JvmStatic
    fun singlePost(runnable: Runnable) {
        single.execute(runnable)
    }
}
