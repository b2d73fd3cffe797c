/*
 * Declares two internal modes, LegacyFreeCourse and LastUnlockSelected, without data.
 */
package com.melberix.lunar.delegates

internal enum class CourseBreathMode {
    LegacyFreeCourse,

    LastUnlockSelected
}
