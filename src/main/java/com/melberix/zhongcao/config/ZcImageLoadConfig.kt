/*
 * Image loading supplied by the host app, with optional placeholder, corner radius, circle crop
 * and border for the target view.
 */
package com.melberix.zhongcao.config

import android.widget.ImageView
import com.melberix.zhongcao.bean.config.CircleBorder

abstract class ZcImageLoadConfig  {
    @Suppress("SameParameterValue")
    abstract fun loadUrl(
        view: ImageView?,
        url: String?,
        placeholder: Int? = 0,
        radius: Float? = 0F,
        circle: Boolean = false,
        border: CircleBorder? = null
    )
}
