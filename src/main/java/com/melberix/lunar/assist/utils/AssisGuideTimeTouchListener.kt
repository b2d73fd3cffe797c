package com.melberix.lunar.assist.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melberix.lunar.util.AppConstants
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 学伴引导的无操作计时：用户连续 NEMO_BLANK_TIME 秒没有操作时回调 doOnUserIdle（一次），
 * 计时被停止时回调 doWhenStopListener；onPause 暂停、onResume 从剩余秒数继续，restart 重新计时
 */
class AssisGuideTimeTouchListener : ViewModel() {

    interface ListenerCallback {
        fun doOnUserIdle()

        fun doWhenStopListener()
    }

    private val totalSecond = AppConstants.NEMO_BLANK_TIME
    private var job: Job? = null
    private var callback: ListenerCallback? = null

    /** 剩余秒数，-1 表示计时已结束 */
    private var remainSecond = -1

    fun listen(callback: ListenerCallback?) {
        this.callback = callback
    }

    fun launch() {
        remainSecond = totalSecond
        start()
    }

    fun restart() {
        stop()
        remainSecond = totalSecond
        start()
    }

    fun onResume() = start()

    fun onPause() = stop()

    private fun start() {
        if (remainSecond < 0 || job?.isActive == true) return
        job = viewModelScope.launch {
            while (remainSecond > 0) {
                delay(1000)
                remainSecond--
            }
            remainSecond = -1
            callback?.doOnUserIdle()
        }
    }

    private fun stop() {
        if (job?.isActive == true) {
            job?.cancel()
            callback?.doWhenStopListener()
        }
        job = null
    }
}
