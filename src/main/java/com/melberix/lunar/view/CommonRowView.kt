/*
 * Builds its text and SwitchCompat children in code and takes the label from the android:text
 * attribute of the XML tag.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * 设置页的一行：左侧文字，右侧开关
 */
class CommonRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val leftText = TextView(context)
    private val switch = SwitchCompat(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        leftText.text = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "text")?.let {
            // For a resource reference the attribute value is "@" followed by the decimal id, so
            // the id is parsed and resolved; a literal string is used as it is.
            if (it.startsWith("@")) context.getString(it.substring(1).toInt()) else it
        }
        // Zero width with weight 1 lets the text fill the remaining space, which pushes the switch
        // to the end.
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch)
    }

    var switchIsChecked: Boolean
        get() = switch.isChecked
        set(value) { switch.isChecked = value }

    fun setLeftTextIsBold(bold: Boolean) {
        leftText.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** 开关本身不响应点击时，由整行的点击来切换 */
    fun setSwitchClickable(clickable: Boolean) {
        switch.isClickable = clickable
    }
}
