/*
 * Immutable value type: the three ids default to 0L but also accept null.
 */
package com.melberix.lunar.reportdata

import com.melberix.lunar.bean.NoProguard

data class StudyTime(
    val packageId: Long? = 0L,
    val termId: Long? = 0L,
    val courseId: Long? = 0L,
    val studyNo: String,
    val studyTime: Int,
    val courseTotalTime: Int
) : NoProguard
