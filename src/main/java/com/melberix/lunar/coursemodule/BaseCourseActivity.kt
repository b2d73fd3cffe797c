/*
 * Course activities call settingCutoutMode to let their window draw into the short-edge display
 * cutout.
 */
package com.melberix.lunar.coursemodule

import android.os.Build
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * 课程页面的基类：横屏时内容可以延伸到刘海区域
 */
abstract class BaseCourseActivity : AppCompatActivity() {

    // 设置刘海屏模式（Android P 以下无刘海接口）
    fun settingCutoutMode() {
        // The cutout layout mode exists only from API 28, so older devices keep their default
        // layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}
