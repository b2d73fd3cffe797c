/*
 * Singleton Boolean callback; invoke leaves the given flag unused.
 */
package com.melberix.lunar.coursemodule.step

internal object XuebanEventFlagIgnored : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        // 忽略
    }
}
