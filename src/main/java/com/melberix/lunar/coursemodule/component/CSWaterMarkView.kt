/*
 * Shows a watermark overlay in the user controller layer that stamps the user id, the app and
 * Android versions, and the time it was bound. ComponentManager drives it: onInit inflates its
 * layout, onInstall makes it visible, and onRun, after the first layout, builds the WaterMarkView,
 * adds it as a child and places it at a random position. A QUIT_LINK action delivered through
 * onReceiver, or a direct call to release, releases the watermark.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.color
import com.melberix.lunarb2c.R
import com.melberix.watermark.WaterMarkView
import java.util.Locale

class CSWaterMarkView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICourseComponent {

    override var courseLinkAnchor: ICourseLink? = null
    override val mLayer: CourseLayers = CourseLayers.USER_CONTROLLER_LAYER
    override val view: CSWaterMarkView
        get() = this

    override val actions get() = arrayListOf(CourseAction.QUIT_LINK)

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        if (action == CourseAction.QUIT_LINK) {
            waterMark.release()
        }
    }

    /**
     * Created on first use, so a QUIT_LINK or release that arrives before onRun builds an instance
     * only to release it.
     */
    private val waterMark by lazy { WaterMarkView(context) }

    override fun onInit() {
        super.onInit()
        inflate(context, R.layout.cs_view_water_mark, this)
    }

    override fun onInstall() {
        super.onInstall()
        // ComponentManager sets this view to GONE just before calling onInstall, so this line
        // shows it as soon as it is installed.
        visibility = View.VISIBLE
    }

    override fun onRun() {
        super.onRun()
        bindMarkView()
    }

    private fun bindMarkView() {
        // Three text lines: "U" with the user id; "AT" with the version text, a dash and the
        // Android release; and "T" with the epoch milliseconds at the moment onRun runs.
        waterMark.setText(arrayOf("U${MelbeRixHelper.userId}", "AT${getAppVersionText() ?: ""}" + "-" + Build.VERSION.RELEASE, "T${System.currentTimeMillis()}"), false)
        waterMark.setTextColor(color(R.color._99E5E5E5))
        waterMark.setMaxLeft(100)
        waterMark.setMaxRight(100)
        waterMark.setMaxTop(80)
        waterMark.setMaxBottom(80)
        addView(waterMark)
        waterMark.randomWaterMarkPosition()

    }

    /**
     * 应用的版本名
     * @return  带 V 前缀的版本名
     */
    fun getAppVersionText(): String {
        return String.format(Locale.CHINESE, "V%1s%2s", "2.6.2",
                "")
    }

    override fun reset() {
        super.reset()
    }

    fun release() {
        waterMark.release()
    }
}
