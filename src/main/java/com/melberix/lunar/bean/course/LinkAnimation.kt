package com.melberix.lunar.bean.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 环节的开场 / 结束动画：是否有开场、是否有结束动画，以及配音的资源路径。
 */
@Parcelize
data class LinkAnimation(
    val hasBegin: Boolean = false,
    val hasFinish: Boolean = false,
    val voiceUrlPath: String? = null
) : Parcelable
