/*
 * Counts down an idle period of AppConstants.NEMO_BLANK_TIME seconds in viewModelScope and fires
 * the idle callback when it runs out. launch() and restart() arm the count, and the lifecycle
 * handlers halt and continue it, with calcSecond keeping the remaining seconds across pauses.
 * Every stop() also calls ListenerCallback.doWhenStopListener.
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

class NemoBlankTimeTouchListener : ViewModel() {
    private val totalSecond = AppConstants.NEMO_BLANK_TIME
    private var launch: Job? = null

    var mCallback: (() -> Unit)? = null

    /**
     * Seconds left; -1 means disarmed, so start() then launches a job that exits at once.
     */
    internal var calcSecond = -1


    fun listen(callback: (() -> Unit)?) {
        this.mCallback = callback
    }

    /** 空闲到时回调 doOnUserIdle，计时停止时回调 doWhenStopListener */
    interface ListenerCallback {
        fun doOnUserIdle()
        fun doWhenStopListener()
    }

    private var listenerCallback: ListenerCallback? = null

    fun listen(callback: ListenerCallback?) {
        listenerCallback = callback
        // Wraps doOnUserIdle so the countdown only needs mCallback; a later listen with a lambda
        // replaces it but keeps listenerCallback.
        mCallback = callback?.let { { it.doOnUserIdle() } }
    }

    private fun start() {
        launch?.cancel()
        launch = viewModelScope.launch(Dispatchers.IO) {
            if (calcSecond < 0) return@launch
            // Each tick waits one second, then decrements on Main; with calcSecond at 3 the
            // callback fires on the third tick, and a resume restarts the wait for the next tick.
            delay(1000)
            while (true) {
                withContext(Dispatchers.Main) {
                    calcSecond--
                    if (calcSecond <= 0) {
                        MLog.d("NemoBlankTime", "invoke : $calcSecond")
                        mCallback?.invoke()
                        // Sets calcSecond to -1, so the check below ends the loop and later
                        // resumes do nothing until launch() or restart().
                        cutDown()
                    }
                }
                if (calcSecond < 0) {
                    break
                }
                delay(1000)
            }
        }
    }

    fun launch() {
        calcSecond = totalSecond
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        MLog.d("NemoBlankTime", "onResume : $calcSecond")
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

    internal fun cutDown() {
        stop()
        calcSecond = -1
    }

    private fun stop() {
        listenerCallback?.doWhenStopListener()
        launch?.apply {
            if (isActive) {
                cancel()
            }
        }
        launch = null
    }
}
