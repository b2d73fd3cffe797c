/*
 * Adds a click helper that ignores clicks arriving within the interval after the last accepted
 * one; the timestamp is shared by every view using it.
 */
package cn.melberix.cvcamerax

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 防重复点击
 */
private var viewClickFlag: Long = 0

fun View.click(timeInterval: Long = 350, click: (view: View) -> Unit): View {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()

        // A negative gap, from a clock set back, also accepts the click.
        if (currentTime - viewClickFlag > timeInterval || currentTime - viewClickFlag < 0) {
            viewClickFlag = currentTime

            click.invoke(it)
        }
        // Tracking runs for every click, accepted or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
    return this
}
