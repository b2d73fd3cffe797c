/*
 * Process-wide in-memory map from block type to decoded Bitmap, filled by addCache and read by
 * getCache.
 */
package com.melberix.lunar.assist.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.melberix.lunar.assist.bean.BlockTypeIcon

/**
 * 积木类型图标缓存：插件返回的 data url（base64 图片）解码为 Bitmap，按积木类型保存
 */
object BlockTypeIconCache {
    private val cache = HashMap<String, Bitmap>()

    fun addCache(map: Map<String, BlockTypeIcon?>) {
        map.forEach { (type, icon) ->
            val data = icon?.data_url?.substringAfter("base64,") ?: return@forEach
            val bytes = runCatching { Base64.decode(data, Base64.DEFAULT) }.getOrNull() ?: return@forEach
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { cache[type] = it }
        }
    }

    fun getCache(type: String?): Bitmap? = cache[type]

    fun clear() {
        cache.clear()
    }
}
