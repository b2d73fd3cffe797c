/*
 * postDelayed keeps the task in a set owned by this object and queues a wrapper that holds the
 * task and this object only weakly. When the wrapper fires, it drops the task from the set and
 * runs it. A null token clears both the set and the queue.
 */
package com.melberix.lunar.view.banner

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * 主线程延时任务 Handler：消息队列只弱引用任务，任务由本对象（随持有它的页面）强引用，
 * 页面销毁后排队中的任务不会再让页面泄漏。
 */
class WeakHandler(looper: Looper = Looper.getMainLooper()) {
    private val handler = Handler(looper)
    private val runnables = mutableSetOf<Runnable>()

    private class WeakRunnable(owner: WeakHandler, runnable: Runnable) : Runnable {
        private val owner = WeakReference(owner)
        private val runnable = WeakReference(runnable)
        override fun run() {
            // A task that has already been collected is skipped without running.
            val r = runnable.get() ?: return
            owner.get()?.runnables?.remove(r)
            r.run()
        }
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean {
        runnables.add(runnable)
        return handler.postDelayed(WeakRunnable(this, runnable), delayMillis)
    }

    fun removeCallbacksAndMessages(token: Any?) {
        if (token == null) runnables.clear()
        handler.removeCallbacksAndMessages(token)
    }
}
