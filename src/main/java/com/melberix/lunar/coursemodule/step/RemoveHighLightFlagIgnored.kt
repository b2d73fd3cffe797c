/*
 * Shared Boolean callback whose invoke does nothing with the flag.
 */
package com.melberix.lunar.coursemodule.step

internal object RemoveHighLightFlagIgnored : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        // 忽略
    }
}
