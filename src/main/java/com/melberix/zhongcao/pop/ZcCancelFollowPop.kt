/*
 * Centered confirmation popup whose layout supplies a cancel view and a confirm view; tapping
 * either one reports false or true to the optional callback and then closes the popup.
 */
package com.melberix.zhongcao.pop

import android.content.Context
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.zhongcao.R
import com.lxj.xpopup.core.CenterPopupView

class ZcCancelFollowPop(context: Context,
                        private var callBack: ((Boolean)->Unit)?): CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<CvShapeTextView>(R.id.tv_cancel).setOnClickListener {
            // The callback runs before dismiss, so it fires while the popup is still showing; with
            // a null callback the tap only closes the popup.
            callBack?.invoke(false)
            dismiss()
        }
        findViewById<CvShapeTextView>(R.id.tv_confirm).setOnClickListener {
            callBack?.invoke(true)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.zc_pop_cancel_follow
    }
}
