/*
 * Mutable counters for a download: total length, bytes received so far, and the progress total.
 */
package com.melberix.lunar.download

data class DownloadInfo(
    var totalFileLength: Long = 0L,
    var currentDownloadLength: Long = 0L,
    var totalProgress: Int = 100
)
