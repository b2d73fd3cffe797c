/*
 * Wraps a click listener so it fires at most once every 2000 ms per view, while every tap still
 * goes to the analytics click tracker.
 */
package com.melberix.toolssdk.utils

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 防抖View
 *
 * @param listener
 */
fun View.setOnClickListenerWithoutShake(listener: View.OnClickListener) {
    var preMills = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - preMills >= 2000) {
            preMills = System.currentTimeMillis()
            listener.onClick(it)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}
