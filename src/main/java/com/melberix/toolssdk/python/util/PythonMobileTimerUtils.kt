/*
 * Runs one shared repeating timer that notifies registered listeners every three minutes.
 * addListener starts the timer when it is missing or disposed, and removeListener stops it once
 * the list is empty, so the listener list drives its lifetime.
 */
package com.melberix.toolssdk.python.util

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONException

/**
 * 计算运行时间的公共工具类
 */
object PythonMobileTimerUtils {

    //时间间隔（秒）
    private var localTimeIntervalSeconds: Long = 3 * 60L
    /**
     * Disposed but not cleared by cancelTimer, so addListener checks isDisposed to decide on a
     * restart.
     */
    private var localSubscribe: Disposable? = null
    internal var localListeners = mutableListOf<TimerListener>()

    internal fun startTimer() {
        // Disposes any earlier subscription so that two intervals do not run side by side.
        localSubscribe?.let {
            if (!it.isDisposed) it.dispose()
        }
        // The initial delay equals the period, so the first tick comes 180 seconds after start;
        // stream errors go to the empty handler.
        localSubscribe = Observable.interval(
            localTimeIntervalSeconds,
            localTimeIntervalSeconds,
            TimeUnit.SECONDS
        )
            .compose(RxUtils.Schedulers_io())
            .subscribe({
                // An exception from one listener is reported and does not skip the remaining
                // listeners for that tick.
                localListeners.toList().forEach {
                    try {
                        it.onTimer()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }, {})
    }

    internal fun cancelTimer() {
        localSubscribe?.dispose()
    }

    internal fun addListener(listener: TimerListener) {
        // A listener already in the list is not added twice.
        if (!localListeners.contains(listener)) {
            localListeners.add(listener)
        }
        // Always true after the add above; the timer restarts only when no subscription exists or
        // it was disposed, so a running timer keeps its schedule.
        if (localListeners.isNotEmpty()) {
            localSubscribe?.let {
                if (it.isDisposed) {
                    startTimer()
                }
            } ?: kotlin.run {
                startTimer()
            }
        }
    }

    internal fun removeListener(listener: TimerListener) {
        localListeners.remove(listener)
        if (localListeners.isEmpty()) {
            cancelTimer()
        }
    }

    interface TimerListener {
        @Throws(JSONException::class)
        fun onTimer()
    }
}
