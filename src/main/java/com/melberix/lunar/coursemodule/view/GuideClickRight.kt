/*
 * A transparent, horizontal guide overlay that only inflates its layout into itself and registers
 * no click handlers of its own.
 */
package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melberix.lunar.util.drawable
import com.melberix.lunarb2c.R

/**
 *  点击屏幕右侧切换卡片
 */
class GuideClickRight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.nemo_guide_click_right, this)
        orientation = HORIZONTAL
        // A transparent background lets the screen beneath show through the overlay.
        background = drawable(R.color.true_transparent)
    }
}
