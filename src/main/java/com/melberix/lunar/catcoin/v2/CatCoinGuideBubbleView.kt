/*
 * Shows a guide bubble attached to an anchor that closes itself three seconds after creation;
 * dismissing it earlier cancels that pending timer.
 */
package com.melberix.lunar.catcoin.v2

import cn.melberix.cv.popup.core.AttachPopupView

import com.melberix.lunarb2c.R

class CatCoinGuideBubbleView protected constructor() : AttachPopupView(null) {

    override fun onCreate() {
        super.onCreate()
        handler.postDelayed({
            dismiss()
        }, 3000)
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
        // Clears every pending callback on handler, including the auto-dismiss.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_cat_coin_guide_view
    }
}
