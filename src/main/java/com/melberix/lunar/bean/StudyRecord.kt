/*
 * Parcelable record of term, course and package ids, each defaulting to zero.
 */
package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class StudyRecord(
    var term_id: Long = 0,
    var course_id: Long = 0,
    var package_id: Long = 0
) : Parcelable
