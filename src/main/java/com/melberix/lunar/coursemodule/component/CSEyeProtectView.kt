/*
 * Tints the course step amber when the saved eye-protection flag is on, and leaves a transparent
 * layer otherwise. The view sits on the state layer and handles no course actions. It reads the
 * flag each time it is installed, so a changed setting applies at the next install.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.prinetia.xzz.utils.SPUtil

/**
 * 课程环节的护眼蒙层：开启护眼模式（SP "isEyeProtectMode"）时在最顶层盖一层淡黄色滤镜，不拦截触摸。
 */
class CSEyeProtectView(context: Context) : FrameLayout(context), ICourseComponent {
    override val actions: List<CourseAction> = emptyList()
    override val mLayer: CourseLayers = CourseLayers.STATE_LAYER
    override var courseLinkAnchor: ICourseLink? = null
    override val view: CSEyeProtectView
        get() = this

    override fun onInit() {
        super.onInit()
        // Not clickable, so the view does not consume touches and they reach the layers beneath.
        isClickable = false
        isFocusable = false
    }

    override fun onInstall() {
        super.onInstall()
        visibility = View.VISIBLE
        // 与 RxActivity / BaseEditActivity 的护眼滤镜同色：alpha 20 的琥珀色
        val on = SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("isEyeProtectMode", false)
        setBackgroundColor(if (on) Color.argb(20, 255, 206, 0) else Color.TRANSPARENT)
    }
}
