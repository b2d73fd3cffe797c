/*
 * Shared Boolean callback that ignores its flag entirely.
 */
package com.melberix.lunar.coursemodule.step

internal object StepHideSecondFlagIgnored : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        // 忽略
    }
}
