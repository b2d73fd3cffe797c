/*
 * Process-wide throttle for exposure reports, keyed by title and id, kept in a HashMap that only
 * the synchronized method touches.
 */
package com.wp.exposure

import android.os.SystemClock

/**
 * 拓展内容的曝光上报去重：同一内容（标题 + id）在 delay 毫秒内只上报一次
 * （列表每次绑定都会新建曝光 helper，同一次曝光可能被回调多次）。
 */
object ExposureUpload {
    private val lastUploadMs = HashMap<String, Long>()

    /** @return true 表示这次应当上报 */
    @JvmStatic
    @Synchronized
    fun extendUploadDelay(title: String?, id: String?, delay: Long): Boolean {
        // The NUL separator keeps ("ab","c") apart from ("a","bc"); a null part becomes the text
        // "null".
        val key = "$title\u0000$id"
        // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or stretch the
        // window.
        val now = SystemClock.elapsedRealtime()
        val last = lastUploadMs[key]
        // With a delay of 1000, calls at 0 and 999 ms give true then false, and a call at 1000
        // gives true; each true restarts the window.
        if (last != null && now - last < delay) return false
        lastUploadMs[key] = now
        return true
    }
}
