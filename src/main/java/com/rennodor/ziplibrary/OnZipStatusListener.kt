/*
 * Callbacks that report a zip task's start, its progress value, a completion message and a
 * failure.
 */
package com.rennodor.ziplibrary

interface OnZipStatusListener {
    fun onStart()

    fun onProgress(progress: Int)

    fun onCompleted(message: String)

    fun onError(e: Exception)

}
