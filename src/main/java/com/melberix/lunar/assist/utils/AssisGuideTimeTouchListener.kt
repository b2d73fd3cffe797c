/*
 * Pausable countdown that ticks once per second in viewModelScope, so the coroutine is cancelled
 * together with the ViewModel.
 */
package com.melberix.lunar.assist.utils

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melberix.lunar.util.AppConstants
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 助手引导的空闲计时：用户 NEMO_BLANK_TIME 秒无操作时回调 doOnUserIdle（只回调一次，restart 重新计时），
 * 计时停止（暂停、重新计时）时回调 doWhenStopListener。剩余秒数在暂停后继续计算。
 */
class AssisGuideTimeTouchListener : ViewModel() {

    interface ListenerCallback {
        fun doOnUserIdle()
        fun doWhenStopListener()
    }

    private var callback: ListenerCallback? = null

    /** 空闲引导的气泡正展示着、下一次点学伴开关只用来收起它时为 true（由展示气泡的一方设置） */
    var handleGuideClick = false

    /** 正展示的引导气泡 */
    var postIt: View? = null
    private var job: Job? = null
    /**
     * -1 means no countdown is pending; start does nothing until launch sets the count again.
     */
    private var remainSecond = -1

    fun listen(callback: ListenerCallback?) {
        this.callback = callback
    }

    fun launch() {
        remainSecond = AppConstants.NEMO_BLANK_TIME
        start()
    }

    fun restart() {
        stop()
        launch()
    }

    fun onResume() = start()

    fun onPause() = stop()

    private fun start() {
        if (remainSecond < 0 || job?.isActive == true) return
        job = viewModelScope.launch {
            // The count drops only after a full second, so a pause mid-second loses that part: 10
            // seconds paused at 3.5 resumes with 7 left.
            while (remainSecond > 0) {
                delay(1000)
                remainSecond--
            }
            remainSecond = -1
            callback?.doOnUserIdle()
        }
    }

    private fun stop() {
        job?.cancel()
        job = null
        // Fires on every stop, including the one inside restart, even when no job was running.
        callback?.doWhenStopListener()
    }
}
