/*
 * Sources of segment progress, each with a string value written to progress logs.
 */
package com.melberix.lunar.coursemodule.video

internal enum class StepVideoProgressSource(val value: String) {
    Close("close"), Skip("skip"), GoCoding("go_coding"),
}
