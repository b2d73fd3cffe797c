package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * BCM下载资源
 */
@Parcelize
data class RobotBcmResource(
    var url: String = "",
    var courseId: Long = 0,
    var termId: Long = 0,
    var packageId: Long = 0,
    var worksName: String = "",
    var workId: Long? = 0,
    var reviewState: Int = 3,
    var linkId: Long = 0,
    var stepId: String? = "",
    var courseType: Int = 0,
    var isChallenge: Boolean = false,
    var coverPath: String? = "",
    val materialId: Long = 0,
    val materialVersion: Long? = 0,
    var localBcmVersion: String? = "",
    var materialsUrl: String? = null
) : NoProguard, Parcelable
