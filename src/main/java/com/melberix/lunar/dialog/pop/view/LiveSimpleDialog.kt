/*
 * Centred dialog with a title, content text, a close icon, a cancel button and a sure button. The
 * close icon only dismisses the dialog. Cancel calls the optional leftBlock, sure calls the
 * required rightBlock, and each then dismisses. Both buttons get 12dp rounded corners, with a
 * _10_7245FF fill for cancel and _7245FF for sure.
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
 * 默认弹窗（有取消）
 */
class LiveSimpleDialog(
    context: Context,
    var title: String = "",
    var content: String = "" ,
    val rightBlock: (View) -> Unit,
    val leftBlock: ((View) -> Unit)? = null)
    : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_live_exit_view

    override fun initPopupContent() {
        super.initPopupContent()
        //移除
        findViewById<View>(R.id.iv_close).click {
            dismiss()
        }

        // title and content default to empty strings, which leaves these views blank when not
        // supplied.
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<TextView>(R.id.tv_content).setText(content)
        // One Float radius is shared by all four corners of both buttons.
        val dp12 = dimen(cn.melberix.cv.imview.R.dimen.dp_12).toFloat()
        //取消
        val leftView = findViewById<TextView>(R.id.tv_left).also {
            it.setText(string(R.string.cancel))
            it.addClickScale()
            it.setRoundRectBackground(
                solidColor = color(R.color._10_7245FF),
                leftTopRadius = dp12, leftBottomRadius = dp12,
                rightTopRadius = dp12, rightBottomRadius = dp12
            )
        }
        leftView.click {
            // With leftBlock null, cancel just dismisses the dialog.
            leftBlock?.invoke(it)
            dismiss()
        }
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
            // rightBlock is non-null and always runs with the tapped view before dismiss.
            rightBlock(it)
            dismiss()
        }
    }
}
