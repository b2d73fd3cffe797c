/*
 * Partner overlay that holds the cat button with its unread badge and a single-slot pop area above
 * it. Setting a pop view replaces whatever was there and shows it. gonePopView hides the slot but
 * keeps its child for a later visiblePopView, while removePopView drops the child too.
 */
package com.melberix.lunar.pythonpartner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunarb2c.R

/**
 * Python 学伴浮层：右下角的学伴猫（带未读数）和它上方的弹窗区域，一次只放一个弹窗。
 */
class PythonPartnerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    private val assist: View
    private val cat: ImageView
    private val unread: TextView
    private val popView: FrameLayout
    private var unreadMsgClickListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_python_partner_container, this)
        assist = findViewById(R.id.pyPartnerAssist)
        cat = findViewById(R.id.pyPartnerCat)
        unread = findViewById(R.id.pyPartnerUnread)
        popView = findViewById(R.id.pyPartnerPop)
        unread.click { unreadMsgClickListener?.invoke() }
        // 弹窗区域吃掉点击，避免点到下面的编辑器
        popView.setOnClickListener { }
    }

    fun setOnAssistClickListener(click: () -> Unit) {
        cat.click { click() }
    }

    fun setUnreadMsgClickListener(click: () -> Unit) {
        unreadMsgClickListener = click
    }

    /** 未读数为 0 或服务已过期时不显示角标 */
    fun setUnreadMsgCount(count: Int, isExpired: Boolean) {
        if (count > 0 && !isExpired) {
            // Same badge rule as the contact panel: 120 shows as 99+, and zero or expiry hides the
            // badge.
            unread.text = if (count > 99) "99+" else count.toString()
            unread.visible()
        } else {
            unread.gone()
        }
    }

    fun setPopView(view: View) {
        popView.removeAllViews()
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        popView.addView(view)
        // Pop views that implement IAssistPopInterface get onViewShow after they are attached.
        if (view is IAssistPopInterface) view.onViewShow()
        visiblePopView()
    }

    fun visiblePopView() {
        popView.visible()
    }

    fun gonePopView() {
        popView.gone()
    }

    fun removePopView() {
        popView.removeAllViews()
        popView.gone()
    }

    fun showAssistCat() {
        assist.visible()
    }

    fun hideAssistCat() {
        assist.gone()
    }

    /** 布局完成后把学伴猫交给回调（用于引导气泡定位） */
    fun getCatView(resultCallback: (View) -> Unit) {
        // Posted so the callback runs after the pending layout pass, when the cat has its size and
        // position.
        cat.post { resultCallback(cat) }
    }
}
