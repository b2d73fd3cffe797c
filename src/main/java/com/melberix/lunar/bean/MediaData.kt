package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 任务视频：标题、地址、是否看过，以及阿里云点播的 vid。
 */
@Parcelize
data class MediaData(
    var title: String? = "",
    var video_url: String? = "",
    var hasLook: Boolean = false,
    var vid: String? = null,
    var useAliVod: Boolean = false
) : Parcelable
