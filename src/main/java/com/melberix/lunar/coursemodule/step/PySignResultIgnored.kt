/*
 * Discards the signing success flag; SaveWorkHandler passes it to pySignHomework.
 */
package com.melberix.lunar.coursemodule.step

internal object PySignResultIgnored : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        // 忽略
    }
}
