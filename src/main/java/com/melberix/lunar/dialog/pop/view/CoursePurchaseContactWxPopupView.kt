/*
 * Shows a full-screen popup with a QR code image loaded from qrCodeUrl, a close button and an add
 * button. The views are looked up in onCreate from the layout given by getImplLayoutId, and only
 * then are the listeners attached. Close only dismisses the popup, while add dismisses it and then
 * hands the tapped view to the optional callback.
 */
package com.melberix.lunar.dialog.pop.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 课程购买-联系微信弹框
 */
class CoursePurchaseContactWxPopupView(context: Context,private val qrCodeUrl :String?, private val callback: ((View)-> Unit)? = null) : FullScreenPopupView(context){

    /**
     * Assigned only in onCreate, so these stay null before then and every use goes through a safe
     * call.
     */
    private var ivClose: ImageView? = null
    private var ivQrCode: ImageView? = null
    private var tvAdd: FontTextView? = null

    override fun onCreate() {
        super.onCreate()
        ivClose = findViewById(R.id.iv_close)
        ivQrCode = findViewById(R.id.iv_qrCode)
        tvAdd = findViewById(R.id.tv_add)
        // The _bg_ffffff_corner_16 drawable is passed as errorImg for the QR image.
        ivQrCode?.load(qrCodeUrl, errorImg = R.drawable._bg_ffffff_corner_16)
        initListener()
    }

    private fun initListener() {
        ivClose?.click {
            dismiss()
        }
        tvAdd?.click {
            // Dismiss is requested before the callback runs; a null callback makes add act like
            // close.
            dismiss()
            callback?.invoke(it)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_course_purchase_contact_wx_help
    }
}
