package com.melberix.lunar.coursemodule.utils

import android.graphics.Rect
import cn.melberix.cv.imview.R
import com.binioter.guideview.Component
import com.melberix.lunar.util.dimen

/**
 * 课程中引导页面信息
 * 要定制弹框样式所需信息
 */
interface ICourseGuide {
    /**
     * 数据管理，检测某类弹框是否需要展示
     */
    fun shouldShowGuide(): Boolean

    /**
     * 定制所选的控件，以及定位方式
     */
    suspend fun getAnchorRect():Rect?

    /**
     * 定制普通弹框
     */
    fun getComponent(): Component

    /**
     * 展示完弹框后，设置为不要显示的标志位
     */
    fun onGuideDismiss()

    /**
     * 在弹框展示时进行处理
     */
    fun onGuideShown()


    /**
     * 设置弹框圆角大小
     */
    fun getCorner() = dimen(R.dimen.dp_20)

}
