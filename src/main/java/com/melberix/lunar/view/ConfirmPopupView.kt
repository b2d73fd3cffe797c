/*
 * Shows a full-screen confirm dialog whose title, description and two button labels come from the
 * constructor. The styling setters and the listener only store values, and onCreate reads them
 * when the popup builds its layout, so they must be set before it is shown. Confirm and cancel
 * both dismiss the popup and notify the listener, while the close icon only dismisses it.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.color
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * @description 确认弹窗
 */
class ConfirmPopupView(
        context: Context,
        private val confirmTitle: String,
        private val confirmDesc: String,
        private val confirmCancel: String,
        private val confirmSure: String,
                      ) : FullScreenPopupView(context) {

    private var isShowClose: Boolean = true

    private var isShowTitle: Boolean = true

    /**
     * Runs the primary constructor first, then overrides the two flags, which otherwise default to
     * true.
     */
    constructor(
            context: Context,
            confirmTitle: String,
            confirmDesc: String,
            confirmCancel: String,
            confirmSure: String,
            isShowClose: Boolean,
            isShowTitle: Boolean,
               ) : this(context, confirmTitle, confirmDesc, confirmCancel, confirmSure) {
        this.isShowClose = isShowClose
        this.isShowTitle = isShowTitle
    }

    private var leftResId: Int? = null

    private var rightResId: Int? = null

    private var leftBtnColor: Int? = null

    var iConfirmQuitListener: IConfirmQuitListener? = null

    fun leftBtnDrawable(@DrawableRes resId: Int) {
        leftResId = resId
    }

    /**
     * Takes a colour resource id, not a colour value; onCreate passes it through the color helper
     * before applying it.
     */
    fun leftBtnTextColor(@ColorRes resId: Int) {
        leftBtnColor = resId
    }

    fun rightBtnDrawable(@DrawableRes resId: Int) {
        rightResId = resId
    }

    override fun onCreate() {
        super.onCreate()
        val confirmTitle = findViewById<TextView>(R.id.confirmTitle)
        val confirmDesc = findViewById<TextView>(R.id.confirmDesc)
        val confirmCancel = findViewById<TextView>(R.id.confirmCancel)
        val confirmSure = findViewById<TextView>(R.id.confirmSure)
        confirmTitle?.text = this.confirmTitle
        confirmDesc?.text = this.confirmDesc
        confirmCancel?.text = this.confirmCancel
        confirmSure?.text = this.confirmSure
        // Each override is applied only if its setter was called; otherwise the layout's own
        // background or text colour stays.
        rightResId?.let {
            confirmSure?.setBackgroundResource(it)
        }
        leftResId?.let {
            confirmCancel?.setBackgroundResource(it)
        }
        leftBtnColor?.let {
            confirmCancel?.setTextColor(color(it))
        }
        confirmTitle.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        // With the title gone, the description's top margin is set to the dp_28 dimension, but
        // only when its layout params are ConstraintLayout params.
        if (!isShowTitle) {
            confirmDesc?.layoutParams = (confirmDesc?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topMargin = resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_28).toInt()
            }
        }
        findViewById<View>(R.id.confirmClose)?.apply {
            visibility = if(isShowClose) View.VISIBLE else View.GONE
            click {
                dismiss()
            }
        }
        // The listener gets onConfirm before the dismiss. Cancel below dismisses first and then
        // calls onCancel. Neither callback runs if no listener is set.
        confirmSure?.click {
            iConfirmQuitListener?.onConfirm(this@ConfirmPopupView)
            dismiss()
        }
        confirmCancel?.click {
            dismiss()
            iConfirmQuitListener?.onCancel(this@ConfirmPopupView)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.confirm_popup
    }

    interface IConfirmQuitListener {

        fun onConfirm(basePopupView: BasePopupView)

        /**
         * The empty default means implementers only have to override onConfirm.
         */
        fun onCancel(view: BasePopupView) {
            //do nothing
        }
    }
}
