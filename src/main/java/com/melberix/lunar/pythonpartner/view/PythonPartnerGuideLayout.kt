/*
 * Full-size guide overlay inflated from its layout with a dimmed background.
 */
package com.melberix.lunar.pythonpartner.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R

/**
 * 学伴首次出现时盖在编辑器上的引导，点一下即关闭（由 PythonPartnerManager 处理点击）。
 */
class PythonPartnerGuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        inflate(context, R.layout.view_python_partner_guide, this)
        // 0x99000000 is ARGB black at alpha 0x99; in Kotlin the literal is a Long, hence toInt.
        setBackgroundColor(0x99000000.toInt())
    }
}
