/*
 * Parcelable launch data for an interactive video preview. toolType holds a Type value: 1 for
 * NEMO, 2 for VIDEO.
 */
package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 打开互动视频预览所需的数据：配置文件路径、资源地址、工具类型（见 Type）与已有进度。
 */
@Parcelize
data class InteractiveVideoBean(
    val path: String?,
    val url: String?,
    val toolType: Int,
    val processRecord: String?
) : Parcelable {
    enum class Type(val value: Int) {
        NEMO(1),
        VIDEO(2)
    }
}
