package com.melberix.toolssdk.evolving.android.fullemoji.gif

import java.io.File

/**
 * GIF播放项
 * @property source GIF资源（URL、本地路径、asset路径或资源ID）
 * @property sourceType 资源类型
 * @property loop 是否循环播放
 * @property tag 标签
 */
data class GifItem(
    val source: Any,
    val sourceType: GifSourceType,
    val loop: Boolean = false,
    val tag: String? = null
) {
    /**
     * 获取 Glide 加载模型
     */
    fun getGlideModel(): Any {
        // The source type must match sourceType: String for URL, FILE and ASSET, and Int for
        // RESOURCE. Any other type throws ClassCastException. ASSET paths are relative to the
        // assets root.
        return when (sourceType) {
            GifSourceType.URL -> source as String
            GifSourceType.FILE -> File(source as String)
            GifSourceType.ASSET -> "file:///android_asset/$source"
            GifSourceType.RESOURCE -> source as Int
        }
    }

    companion object
}
