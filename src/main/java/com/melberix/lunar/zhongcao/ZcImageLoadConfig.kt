/*
 * Loads feed images through GlideUtils, choosing the call by shape: a bordered or plain circle
 * crop, a rounded-corner crop when round is positive, or a plain load otherwise. A null
 * defaultResId becomes 0.
 */
package com.melberix.lunar.zhongcao

import android.widget.ImageView
import com.melberix.lunar.util.GlideUtils
import com.melberix.zhongcao.bean.config.CircleBorder

class ZcImageLoadConfig : com.melberix.zhongcao.config.ZcImageLoadConfig() {
    override fun loadUrl(
        imageView: ImageView?,
        url: String?,
        defaultResId: Int?,
        round: Float?,
        isCircle: Boolean,
        border: CircleBorder?,
    ) {
        // 是否为圆形
        if (isCircle) {
            if (border != null) {
                GlideUtils.loadCircleBorderCenterCrop(
                    url,
                    imageView,
                    border,
                    defaultResId ?: 0
                )
            } else {
                GlideUtils.loadcircleCrop(url, imageView, defaultResId ?: 0, 0)
            }
        } else if ((round ?: 0f) > 0) {
            GlideUtils.loadConerCenterCrop(
                url, imageView,
                round?.toInt() ?: 1,
                defaultResId ?: 0
            )
        } else {
            GlideUtils.load(
                url,
                imageView,
                defaultResId ?: 0,
                0
            )
        }
    }
}
