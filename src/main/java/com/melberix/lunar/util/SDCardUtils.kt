/*
 * Reads free and total space of the data partition through StatFs and RAM figures through
 * ActivityManager, then turns a used and a total byte count into one localized text line with
 * Formatter.formatFileSize. Each call takes a fresh reading; nothing is cached.
 */
package com.melberix.lunar.util

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

object SDCardUtils {
    /** 内部存储可用字节数 */
    @JvmStatic
    fun getAvailableMemorySize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    /** 内存使用情况，如 "已用 1.2 GB / 共 4.0 GB" */
    @JvmStatic
    fun getRAMInfo(context: Context): String {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // Used RAM is derived from the two readings: with 4.0 GB total and 1.5 GB available, the
        // line reports 2.5 GB used of 4.0 GB.
        return usage(context, info.totalMem - info.availMem, info.totalMem)
    }

    /** 存储空间使用情况 */
    @JvmStatic
    fun getStorageInfo(context: Context): String {
        val stat = StatFs(Environment.getDataDirectory().path)
        return usage(context, stat.totalBytes - stat.availableBytes, stat.totalBytes)
    }

    private fun usage(context: Context, used: Long, total: Long) =
        "已用 ${Formatter.formatFileSize(context, used)} / 共 ${Formatter.formatFileSize(context, total)}"
}
