/*
 * Single-method callback that submits a work's favorite state and reports the result back.
 */
package com.melberix.lunar.adapter

fun interface SubmitWorkFavor {
    fun submitWorkFavor(workId: String, version: String, isFavor: Boolean, favorCallBack: (isFavor: Boolean) -> Unit)
}
