package com.melberix.cmdownload.listener

/**
 * progress: 0..100, speed: 可读的下载速度（如 "1.2 MB/s"），current/total: 已下载/总字节数
 */
fun interface CMDownloadProgressChangeListener {
    fun progressChange(progress: Int, speed: String, current: Long, total: Long)
}
