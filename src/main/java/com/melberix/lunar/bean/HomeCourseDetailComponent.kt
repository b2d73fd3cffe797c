/*
 * Data holder for one course's detail fields that hands type to CommonUiComponent; only type and
 * termId lack defaults, so callers must supply both.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * title and className default to an empty string rather than null, and studyState defaults to
 * true.
 */
data class HomeCourseDetailComponent(
    val type: String,
    var compIndex: Int = 0,
    var courseFreeState: Boolean = false,
    var courseId: Long = 0,
    var courseName: String? = null,
    var courseStarCount: Int = 0,
    var coursePreviewUrl: String? = null,
    var packageId: Long = 0,
    var packageName: String? = null,
    var termId: Long,
    var studyState: Boolean = true,
    var title: String? = "",
    var unlockTime: Long = 0,
    var wasUnlock: Boolean = false,
    var termIndex: Long = 0,
    var className: String? = "",
    var lessonType: Int? = 0
) : CommonUiComponent(type)
