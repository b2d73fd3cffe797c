package com.melberix.lunar.bean.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * H5 直播环节：直播 id、地址、标题、老师，开始与结束时间（秒）。
 */
@Parcelize
data class LiveDetail(
    val id: String? = "",
    val url: String? = "",
    val name: String? = "",
    val teacherName: String? = "",
    val beginTime: Long = 0,
    val endTime: Long = 0
) : Parcelable
