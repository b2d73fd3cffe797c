/*
 * Centered popup showing a fixed layout whose close image dismisses it and reports the click to
 * analytics.
 */
package com.melberix.lunar.dialog.pop

import android.widget.ImageView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ExperienceLessonDialog protected constructor() : CenterPopupView(null) {
    override fun getImplLayoutId(): Int {
        return R.layout.experience_lesson_dialog
    }

    override fun onCreate() {
        super.onCreate()
        // Dismisses first, then reports the click view to the analytics tracker.
        findViewById<ImageView>(R.id.close).setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
