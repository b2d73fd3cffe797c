/*
 * Holds one course entry for a feed, with course, package and term ids and names, stars, unlock
 * time and state flags, all nullable and mutable.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class FeedsCourseBean(
    var courseId: Long?,
    var courseName: String?,
    var coursePreviewUrl: String?,
    var packageId: Long?,
    var packageName: String?,
    var termId: Long?,
    var termName: String?,
    var termIndex: Long?,
    var className: String?,
    var countStars: Int?,
    var unlockTime: Long?,
    var wasUnlock: Boolean?,
    var courseFreeState: Boolean?,
    var studyState: Boolean?,
    var title: String?,
    var lessonType: Int?

)
