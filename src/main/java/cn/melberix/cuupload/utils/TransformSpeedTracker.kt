/*
 * Formats a byte rate with 1024-based units and one decimal in Locale.US; for example 3145728
 * gives "3.0MB/s" and negative input gives "0B/s".
 */
package cn.melberix.cuupload.utils

import java.util.Locale

object TransformSpeedTracker {
    /**
     * 每秒字节数转成可读速度，如 1536 -> "1.5KB/s"
     */
    @JvmStatic
    fun convertReadableSpeed(bytesPerSecond: Long): String = when {
        bytesPerSecond >= 1024L * 1024 -> String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f)
        bytesPerSecond >= 1024 -> String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f)
        else -> "${maxOf(0, bytesPerSecond)}B/s"
    }
}
