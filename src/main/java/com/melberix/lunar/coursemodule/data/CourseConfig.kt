/*
 * Groups seven step type codes and tests whether the SDK exceeds API 23 (M).
 */
package com.melberix.lunar.coursemodule.data

import android.os.Build

val CREATION_TYPE_SET = setOf(
    6, 12, 4,
    17, 15, 18, 19
)

fun isAnimShowVersion() = Build.VERSION.SDK_INT > Build.VERSION_CODES.M
