/*
 * One no-argument callback; the receiver reloads the image itself.
 */
package com.melberix.toolssdk.image_selector.widget

/**
 * 抠图画布需要重新生成底图时回调, 由页面重新加载图片后 initBitmap
 */
interface GenerateBitmapCallback {
    fun onGenerateBitmap()
}
