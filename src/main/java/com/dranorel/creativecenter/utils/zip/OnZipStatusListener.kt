/*
 * Defines callbacks for an unzip job's start, progress, output path and failure.
 */
package com.dranorel.creativecenter.utils.zip

interface OnZipStatusListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onCompleted(path: String)
    fun onError(e: Exception)
}
