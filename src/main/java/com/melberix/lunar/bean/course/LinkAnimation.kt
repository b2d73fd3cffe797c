package com.melberix.lunar.bean.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 环节的开场 / 结束动画：是否有开场、是否有结束动画，配音、lottie 与静态图的资源路径。
 */
@Parcelize
data class LinkAnimation(
    val hasBegin: Boolean = false,
    val hasFinish: Boolean = false,
    val voiceUrlPath: String? = null,
    // 开场动画的 lottie json 路径；不支持动画的系统版本显示的静态图
    val jsonPath: String? = null,
    val staticPicture: String? = null
) : Parcelable
