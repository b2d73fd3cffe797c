/*
 * Shows a centered dialog telling the user a share failed, with a retry button and a close button.
 * showPop builds it through XPopup, so the Back key dismisses it but tapping outside does not.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.melberix.lunar.router
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class KnShareFailedPop(
    context: Context,
    val data: Uri?,
) : CenterPopupView(context) {

    companion object {
        /**
         * Builds and shows the popup in one call. uri may be null and is handed to the popup
         * unchanged.
         */
        fun showPop(context: Context, uri: Uri?) {
            XPopup.Builder(context)
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .asCustom(KnShareFailedPop(context, uri))
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_generate_kn_failed
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_retry)?.setOnClickListener {
            // Routes with the stored Uri, which may be null, before dismissing. It uses the
            // clicked view's context.
            it.context.router(data)
            dismiss()
        }

        findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
    }
}
