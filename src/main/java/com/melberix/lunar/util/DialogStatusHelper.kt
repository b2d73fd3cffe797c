/*
 * Holds one app-wide status value for the download router dialog: writers post through the setter
 * from any thread, and observers watch the read-only LiveData.
 */
package com.melberix.lunar.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object DialogStatusHelper {

    private val _downloadRouterDialogStatus by lazy {
        MutableLiveData<Int>()
    }

    val downloadRouterDialogStatus: LiveData<Int> by lazy {
        _downloadRouterDialogStatus
    }

    fun setDownloadRouterDialogStatus(status: Int) {
        _downloadRouterDialogStatus.postValue(status)
    }
}
