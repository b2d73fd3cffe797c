/*
 * Stateless Boolean callback whose flag is received and dropped.
 */
package com.melberix.lunar.coursemodule.step

internal object TopMenuAssistFlagIgnored : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        // 忽略
    }
}
