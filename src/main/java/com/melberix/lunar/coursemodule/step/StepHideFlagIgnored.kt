/*
 * No-op Boolean callback; the flag passed in has no effect.
 */
package com.melberix.lunar.coursemodule.step

internal object StepHideFlagIgnored : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        // 忽略
    }
}
