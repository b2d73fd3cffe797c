/*
 * Counts ticks of a recording and reports each count to a listener from a Handler loop.
 * startRecorder runs the first tick at once, and each tick reschedules itself at the next whole
 * multiple of intervalTime in uptime. Pausing only stops the counting and reporting; the loop
 * keeps running. stopRecorder cancels the loop and zeroes the count, and release drops the
 * handler, ticker and listener.
 */
package com.melberix.lunar.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class RecordTimeHelper {
    private var mHandler: Handler? = null

    private var mTicker: Runnable? = null

    private var recordTime = 0

    /**
     * Milliseconds between ticks. It must not be zero, because each tick takes uptime modulo this
     * value.
     */
    var intervalTime = 1000

    // 录制暂停标识
    private var isPause = false

    fun startRecorder() {
        prepareData()
        // The first tick runs synchronously on the calling thread, so the listener gets 0 at once.
        mTicker?.run()
    }

    fun stopRecorder() {
        resetData()
    }

    fun resumeRecorder() {
        isPause = false
    }

    fun pauseRecorder() {
        isPause = true
    }

    private var recordTimeListener: ((time: Int) -> Unit)? = null

    fun recordTimeListener(listener: (time: Int) -> Unit) {
        recordTimeListener = listener
    }

    private fun prepareData() {
        // Bound to the looper of the thread that first starts the helper, or to the main looper
        // when that thread has none.
        mHandler ?: run { mHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper()) }
        mTicker ?: run {
            mTicker = object : Runnable {
                override fun run() {
                    // Paused ticks skip the increment, so paused time is not counted.
                    if (!isPause) recordTimeListener?.invoke(recordTime++)
                    val now: Long = SystemClock.uptimeMillis()
                    // Aligns to the next whole interval of uptime, e.g. now 12345 posts at 13000 (500 ms: at 12500).
                    val next: Long = now + (intervalTime - now % intervalTime)
                    mHandler?.postAtTime(this, next)
                }
            }
        }
        // Clears ticks left from an earlier start, so only one loop runs after startRecorder.
        mHandler?.removeCallbacksAndMessages(null)
    }

    private fun resetData() {
        mHandler?.removeCallbacksAndMessages(null)
        // isPause is not reset, so a paused helper stays paused after stop and a new start.
        recordTime = 0
    }

    /**
     * A later startRecorder builds a new handler and ticker, but nothing is reported until a
     * listener is set again.
     */
    fun release() {
        mHandler = null
        mTicker = null
        recordTimeListener = null
    }
}
