/*
 * Callbacks for a material download's start, progress, finished file path, and failure message.
 */
package com.melberix.creativecenter.utils.bcm

interface MaterialsDownloadListener {

    fun onStart()

    fun onProgress(progress: Int)

    fun onFinish(path: String)

    fun onFailure(message: String)

}
