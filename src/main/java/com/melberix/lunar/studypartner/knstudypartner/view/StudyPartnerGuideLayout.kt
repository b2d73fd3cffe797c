/*
 * A dimming overlay holding one tip TextView laid out at the top-left; setAnchorPosition moves it
 * with View x and y, so the coordinates are in this layout's space.
 */
package com.melberix.lunar.studypartner.knstudypartner.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 学伴首次被拖动时的引导：半透明蒙层，提示文字贴在学伴小猫的位置旁边
 */
class StudyPartnerGuideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val tip = TextView(context).apply {
        text = "按住学伴可以拖动到别的位置哦"
        setTextColor(Color.WHITE)
    }

    init {
        setBackgroundColor(0x99000000.toInt())
        addView(tip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** 把提示放到学伴（x, y 为其左上角）的旁边 */
    fun setAnchorPosition(x: Int, y: Int) {
        // Setting x and y adjusts translation, so a second call replaces the earlier offset.
        tip.x = x.toFloat()
        tip.y = y.toFloat()
    }
}
