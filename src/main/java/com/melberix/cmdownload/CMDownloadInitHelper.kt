/*
 * Stores the context the downloader reads; set it before creating tasks.
 */
package com.melberix.cmdownload

import android.annotation.SuppressLint
import android.content.Context

/**
 * 仅仅作为提供应用上下文而已
 */
@SuppressLint("StaticFieldLeak")
object CMDownloadInitHelper {
    internal var context: Context? = null
}
