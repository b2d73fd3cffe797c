/*
 * No-op Boolean callback; whatever flag arrives is ignored.
 */
package com.melberix.lunar.coursemodule.step

internal object PyLoadFinishFlagIgnored : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        // 忽略
    }
}
