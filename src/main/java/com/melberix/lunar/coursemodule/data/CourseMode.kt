/*
 * Selects normal, preview or scan-live behaviour for a course session.
 */
package com.melberix.lunar.coursemodule.data

enum class CourseMode {
    TYPE_NORMAL,
    TYPE_PRE_VIEW,
    TYPE_SCAN_LIVE
}
