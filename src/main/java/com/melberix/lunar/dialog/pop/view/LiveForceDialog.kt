/*
 * Centred dialog with only a confirm button. It shows the given content text and a "sure" button
 * with a solid _7245FF fill and equal rounded corners. Tapping the button passes the button view
 * to rightBlock and then dismisses the dialog. This is the only click handler wired here, so the
 * caller's block always runs before the dialog closes.
 */
package com.melberix.lunar.dialog.pop.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.setRoundRectBackground
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 强制弹窗（仅确定）
 */
class LiveForceDialog(
    context: Context,
    val content: String,
    val rightBlock: (View) -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_live_kick_out_view

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<TextView>(R.id.tv_content).setText(content)
        // The dp_12 pixel size is converted to Float because setRoundRectBackground takes Float
        // radii; the same value is used for all four corners.
        val dp12 = dimen(cn.melberix.cv.imview.R.dimen.dp_12).toFloat()

        //右侧（确定）
        val rightView = findViewById<TextView>(R.id.tv_right).also {
            it.setText(string(R.string.sure))
            it.addClickScale()
            it.setRoundRectBackground(
                solidColor = color(R.color._7245FF),
                leftTopRadius = dp12, leftBottomRadius = dp12,
                rightTopRadius = dp12, rightBottomRadius = dp12
            )
        }
        rightView.click {
            // The callback runs first, so any work it does happens while the dialog is still
            // showing.
            rightBlock(it)
            dismiss()
        }
    }
}
