/*
 * Two click throttles that report every click to Sensors Data tracking, whether or not the action
 * runs. click uses one flag shared by every view set up through it, cleared on the main thread 350
 * ms after the latest click; clickWithDebounce keeps a separate timestamp per listener.
 */
package com.melberix.lunar.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

private var viewClickFlag = false
private var clickRunnable = Runnable { viewClickFlag = false }
private val clickHandler = Handler(Looper.getMainLooper())

/**
 * 防止快速点击
 */
fun View.click(action: (View) -> Unit) {
    setOnClickListener {
        if (!viewClickFlag) {
            viewClickFlag = true
            action.invoke(it)
        }
        clickHandler.removeCallbacks(clickRunnable) //防止上次的runnable没执行，移除它
        // Ignored clicks also repost the reset, so a burst of taps keeps all click() views locked
        // until 350 ms after the last tap.
        clickHandler.postDelayed(clickRunnable, 350L)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * 防止快速点击
 * @param debounceTime 该时间（毫秒）内的重复点击进行屏蔽
 */
fun View.clickWithDebounce(debounceTime: Long = 1000L, action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        @SensorsDataInstrumented
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            action.invoke(v)
            lastClickTime = SystemClock.elapsedRealtime()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    })
}
