/*
 * Counts down seconds without touches inside a ViewModel, using its viewModelScope. Each tick
 * waits on the IO dispatcher, then decrements and checks on the main thread. The single registered
 * callback is invoked once partway through and once at zero, after which the countdown cuts itself
 * down. A calcSecond of -1 marks the countdown as stopped.
 */
package com.melberix.lunar.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melberix.lunar.componentbase.log.MLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LongTimeNoTouchListener : ViewModel() {
    private var launch: Job? = null
    private var mCallback: (() -> Unit)? = null
    var totalSecond = AppConstants.NO_TOUCH_TIME
    /**
     * -1 means idle: start() exits at once until restart() loads totalSecond.
     */
    var calcSecond = -1

    fun listen(mCallback: () -> Unit) {
        this.mCallback = mCallback
    }

    private fun start() {
        launch = viewModelScope.launch(Dispatchers.IO) {
            while (true) {
                if (calcSecond < 0) return@launch
                delay(1000)
                withContext(Dispatchers.Main) {
                    calcSecond -= 1
                    // Example: after restart, calcSecond equals totalSecond, so this matches after
                    // CREATE_STEP_NO_TOUCH_REPORT_TIME ticks, and the zero check below fires after
                    // totalSecond ticks.
                    if (totalSecond - calcSecond == AppConstants.CREATE_STEP_NO_TOUCH_REPORT_TIME) {
                        MLog.d("NemoBlankTime", "invoke : $calcSecond")
                        mCallback?.invoke()
                    }
                    if (calcSecond <= 0) {
                        MLog.d("NemoBlankTime", "invoke : $calcSecond")
                        mCallback?.invoke()
                        // Cancels this very job. The loop then ends at the next suspension or at
                        // the -1 check.
                        cutDown()
                    }

                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        MLog.d("NemoBlankTime", "onResume : $calcSecond")
        // Stopping first keeps only one countdown job running.
        stop()
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        MLog.d("NemoBlankTime", "onPause : $calcSecond")
        stop()
    }

    fun restart() {
        MLog.d("NemoBlankTime", "reset : $calcSecond")
        stop()
        calcSecond = totalSecond
        start()
    }

    fun cutDown() {
        stop()
        calcSecond = -1
    }

    private fun stop() {
        launch?.apply {
            if (isActive) cancel()
        }
        launch = null
    }
}
