/*
 * Bubble popup attached to an anchor view that offers a single cancel-follow entry.
 * initPopupContent styles the bubble as a white rounded card with a small arrow and a soft shadow,
 * then wires the entry to close the popup and report 1 to the optional callback.
 */
package com.melberix.zhongcao.pop

import android.content.Context
import android.graphics.Color
import android.view.View
import com.melberix.zhongcao.R
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.util.XPopupUtils

class ZcMorePop(context: Context, private var callBack: ((Int)->Unit)?): BubbleAttachPopupView(context) {

    override fun initPopupContent() {
        super.initPopupContent()
        bubbleContainer.apply {
            // 设置气泡背景色
            setBubbleColor(Color.WHITE)
            // 设置气泡圆角
            setBubbleRadius(XPopupUtils.dp2px(this@ZcMorePop.context, 2f))
            // 设置箭头宽高
            setLookLength(XPopupUtils.dp2px(this@ZcMorePop.context, 5f))
            setLookWidth(XPopupUtils.dp2px(this@ZcMorePop.context, 2f))
            // 设置气泡阴影
            setShadowColor(Color.parseColor("#17000000"))
            setShadowRadius(XPopupUtils.dp2px(this@ZcMorePop.context, 4f))
            // Redraws the container so the new colour, radius, arrow and shadow take effect.
            invalidate()
        }
        findViewById<View>(R.id.tv_cancel_follow).setOnClickListener {
            dismiss()
            // dismiss is called before the callback, so the popup is already closing when the
            // callback runs; 1 is the only value this popup ever sends.
            callBack?.invoke(1)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_popup_more
    }

}
