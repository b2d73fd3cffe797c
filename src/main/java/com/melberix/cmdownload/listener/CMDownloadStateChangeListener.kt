/*
 * Single-method callback that receives each state change of a download task.
 */
package com.melberix.cmdownload.listener

import com.melberix.cmdownload.constant.CMDownloadState

fun interface CMDownloadStateChangeListener {
    fun onStateChange(state: CMDownloadState)
}
