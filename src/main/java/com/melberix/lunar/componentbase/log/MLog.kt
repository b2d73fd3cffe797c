package com.melberix.lunar.componentbase.log

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log: each message at or above the level given to init is appended to a daily file
 * (yyyy-MM-dd.log) in the log folder, which UploadFileUtils zips and uploads. With console set, it
 * also goes to logcat. Before init nothing is written to a file, and messages go to logcat only.
 */
object MLog {
    private var appTag = "MLog"
    private var folder: String? = null
    private var minLevel = Log.VERBOSE
    private var console = true
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @JvmStatic
    fun init(tag: String, folderPath: String, level: Int, console: Boolean) {
        appTag = tag
        folder = folderPath
        minLevel = level
        this.console = console
        File(folderPath).mkdirs()
    }

    @JvmStatic
    fun getLogFolderPath(): String? = folder

    @JvmStatic fun v(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg, null)
    @JvmStatic fun d(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg, null)
    @JvmStatic fun i(tag: String?, msg: Any?) = write(Log.INFO, tag, msg, null)
    @JvmStatic fun w(tag: String?, msg: Any?) = write(Log.WARN, tag, msg, null)
    @JvmStatic fun e(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg, null)
    @JvmStatic fun e(tag: String?, msg: Any?, tr: Throwable?) = write(Log.ERROR, tag, msg, tr)

    @Synchronized
    private fun write(level: Int, tag: String?, msg: Any?, tr: Throwable?) {
        if (level < minLevel) return
        // A Throwable passed as the message is logged with its stack trace.
        val error = tr ?: msg as? Throwable
        val text = buildString {
            append(msg.toString())
            if (error != null) append('\n').append(Log.getStackTraceString(error))
        }
        val fullTag = "$appTag/${tag ?: ""}"
        if (console || folder == null) Log.println(level, fullTag, text)
        val dir = folder ?: return
        try {
            val now = Date()
            File(dir).mkdirs()
            File(dir, day.format(now) + ".log")
                .appendText("${time.format(now)} ${"VDIWE"[level - Log.VERBOSE]}/$fullTag: $text\n")
        } catch (e: Exception) {
            Log.e(appTag, "write log failed", e)
        }
    }
}
