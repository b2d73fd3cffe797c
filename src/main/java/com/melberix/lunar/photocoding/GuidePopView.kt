/*
 * Shows the full-screen correct-posture guide, which closes only through its close button.
 */
package com.melberix.lunar.photocoding

import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.R
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 正确姿势引导弹窗
 * */
class GuidePopView(context: Context) : FullScreenPopupView(
    context
) {
    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.pop_photo_coding_guide

    override fun initPopupContent() {
        super.initPopupContent()
        // When opened from ExceptionPopView, this is the only way out, since back and outside
        // touches are disabled there.
        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
    }
}
