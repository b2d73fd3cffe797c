package com.melberix.share

import android.content.Context
import android.graphics.Bitmap

/**
 * Results arrive through callbacks, not return values, and the loaded bitmap may be null.
 */
interface ShareCallBack {
    /**
     * @param context 上下文用于获取activity
     * @param permissions 需要获取的权限
     * @param callback 获取权限结果的回调
     */
    fun getPermission(context: Context, permissions: Array<String>?, callback: (Boolean) -> Unit)

    /**
     * 异步加载bitmap
     */
    fun loadBitemap(imageUrl: String, callback: (Bitmap?) -> Unit)
}
