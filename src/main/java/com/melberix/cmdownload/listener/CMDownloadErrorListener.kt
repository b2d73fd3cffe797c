/*
 * Single-method callback that receives a download failure message and can be written as a Kotlin
 * lambda.
 */
package com.melberix.cmdownload.listener

fun interface CMDownloadErrorListener {
    fun onError(errMsg: String)
}
