/*
 * Centered XPopup dialog built from a layout in the lunarb2c resource package. The close icon and
 * the open button each dismiss the dialog first and then run their own callback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.R
import com.melberix.lunar.util.click
import com.melberix.shapeableui.shape.CvShapeTextView
import com.lxj.xpopup.core.CenterPopupView

class PhoneInterceptPermissionPopupView(
    context: Context,
    val closeCallback: (() -> Unit)?=null,
    val openPermissionCallback: () -> Unit
) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_close_permission).click {
            dismiss()
            closeCallback?.invoke()
        }
        findViewById<CvShapeTextView>(R.id.tv_open_permission).click {
            dismiss()
            openPermissionCallback()
        }
    }

    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.phone_intercept_perssion_popup_view
}
