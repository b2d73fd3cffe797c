/*
 * A centered XPopup dialog shown when enabling a permission fails, with a close button and a retry
 * button that reports back through the optional callback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.R
import com.melberix.lunar.util.click
import com.melberix.shapeableui.shape.CvShapeTextView
import com.lxj.xpopup.core.CenterPopupView

/**
 * 描述：开启权限失败弹窗
 */
class PhoneInterceptOpenFailPopupView(
    context: Context,
    val openPermissionCallback: (() -> Unit)?,
) :
    CenterPopupView(context) {

    /**
     * Listeners are bound after super.onCreate, once the layout from getImplLayoutId has been
     * inflated.
     */
    override fun onCreate() {
        super.onCreate()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_close_permission)
            .click {
                dismiss()
            }
        findViewById<CvShapeTextView>(R.id.tv_open_permission)
            .click {
                // The popup starts dismissing before the callback runs.
                dismiss()
                openPermissionCallback?.invoke()
            }
    }

    override fun getImplLayoutId(): Int {
        // The layout comes from the lunarb2c resource class, while the ids above come from the
        // lunar one.
        return com.melberix.lunarb2c.R.layout.phone_intercept_open_fail_view
    }

}
