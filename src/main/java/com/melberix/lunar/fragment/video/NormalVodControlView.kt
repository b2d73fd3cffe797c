/*
 * Extends the library's bottom control bar with a yellow star badge pinned to its top-end corner,
 * hidden at first. setStudyTag shows or hides the star, and doStarAnim shows it with a grow
 * animation.
 */
package com.melberix.lunar.fragment.video

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import cn.melberix.mediaplayer.ui.component.VodControlView

/**
 * 普通视频环节的底部控制条，右上角的星标表示本节已计入学习（学习记录已上报）
 */
class NormalVodControlView(context: Context) : VodControlView(context) {
    private val studyTag = TextView(context).apply {
        text = "★"
        textSize = 20f
        setTextColor(Color.parseColor("#FFCB29"))
        visibility = GONE
    }

    init {
        // The TOP or END gravity in the layout params places the star in the corner, above the
        // bar's own views.
        addView(studyTag, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setStudyTag(isStudied: Boolean) {
        studyTag.visibility = if (isStudied) VISIBLE else GONE
    }

    /** 刚计入学习时点亮星标并弹一下 */
    fun doStarAnim() {
        setStudyTag(true)
        // The star starts at 30% size and scales to full size over 400 ms.
        studyTag.scaleX = 0.3f
        studyTag.scaleY = 0.3f
        studyTag.animate().scaleX(1f).scaleY(1f).setDuration(400).start()
    }

    fun showController() {
        mControlWrapper?.show()
    }
}
