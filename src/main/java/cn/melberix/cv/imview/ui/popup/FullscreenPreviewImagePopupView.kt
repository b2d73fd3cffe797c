/*
 * Full-screen popup whose layout holds one image. onCreate loads the given string into that image
 * with Glide and dismisses the popup when the image is tapped.
 */
package cn.melberix.cv.imview.ui.popup

import android.content.Context
import android.widget.ImageView
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.util.click
import cn.melberix.cv.popup.impl.FullScreenPopupView
import com.bumptech.glide.Glide

/**
 * 全屏看图，点任意处关闭。url 可以是网络地址或本地路径
 */
class FullscreenPreviewImagePopupView(context: Context, private val url: String) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.im_popup_preview_image

    override fun onCreate() {
        super.onCreate()
        val imageView = findViewById<ImageView>(R.id.iv_preview)
        Glide.with(context).load(url).into(imageView)
        imageView.click { dismiss() }
    }
}
