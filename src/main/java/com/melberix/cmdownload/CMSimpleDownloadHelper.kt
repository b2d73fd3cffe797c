/*
 * Wraps one OkDownload task in a chained setup: createTask builds the task and resets counters,
 * each add call attaches one listener, and start enqueues the task. While the task runs, a Timer
 * watchdog checks every five seconds whether progress moved and restarts the task if it stalled.
 * The end callback passes outcomes to the state or error listener and retries two transient stream
 * errors. startGeneration tags each start, so callbacks from an earlier, cancelled enqueue are
 * dropped.
 */
package com.melberix.cmdownload

import com.melberix.cmdownload.constant.CMDownloadState
import com.melberix.cmdownload.listener.CMDownloadErrorListener
import com.melberix.cmdownload.listener.CMDownloadProgressChangeListener
import com.melberix.cmdownload.listener.CMDownloadStateChangeListener
import com.melberix.cmdownload.utils.CMDownloadUtils
import com.melberix.cmdownload.utils.NetworkHelper
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.Timer
import java.util.TimerTask

class CMSimpleDownloadHelper {

    /**
     * Limits retries of the two ignored stream errors. Only createTask resets retryTimes, so the
     * count spans every start of the same task.
     */
    private val MAX_RETRY_TIMES = 100
    private var retryTimes: Int = 0 //记录重试次数

    private var task: DownloadTask? = null

    private var progressListener: CMDownloadProgressChangeListener? = null
    private var stateListener: CMDownloadStateChangeListener? = null
    private var errorListener: CMDownloadErrorListener? = null

    private var isDownloading = false
    /**
     * Holds the progress seen at the previous watchdog tick. Both values start at -1, so a task
     * that reports no progress within the first five seconds matches and is restarted.
     */
    private var cacheCheckProgress: Int = -1 //用缓存校验的值，作为标记
    private var lastProgress: Int = -1

    /**
     * Set only on COMPLETED, CANCELED or FILE_BUSY. While it is false the watchdog may restart the
     * task, and each start clears it.
     */
    private var isTaskFinish = false
    private var progressCheckTimer: Timer? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each start increments this, and each enqueue captures its own value. Its end callback acts
     * only while that value is still the latest.
     */
    private var startGeneration = 0

    fun createTask(
        url: String,
        filename: String? = "",
        file: File? = null,
        passIfAlreadyCompleted: Boolean? = false,
        wifiRequired: Boolean? = false
    ): CMSimpleDownloadHelper {
        retryTimes = 0
        isDownloading = false
        lastProgress = -1
        cacheCheckProgress = -1
        // Without an explicit file, the folder comes from CMDownloadUtils using the stored
        // context. That context must already be set, or the non-null assertion throws.
        val parentFile = file ?: CMDownloadUtils.getParentFile(CMDownloadInitHelper.context!!)
        // Callbacks come at least 300 ms apart on the UI thread, so listeners and these fields are
        // touched from the main thread.
        task = DownloadTask.Builder(url, parentFile)
            //文件名为空的话使用url截取的文件名
            .setFilename(if (filename.isNullOrEmpty()) CMDownloadUtils.getFileName(url) else filename)
            .setMinIntervalMillisCallbackProcess(300)
            .setWifiRequired(wifiRequired ?: false)
            .setPassIfAlreadyCompleted(passIfAlreadyCompleted ?: false)
            .setAutoCallbackToUIThread(true)
            .build()
        return this
    }

    fun addProgressChangeListener(progressListener: CMDownloadProgressChangeListener): CMSimpleDownloadHelper {
        // Replaces any earlier listener; only one of each kind is kept.
        this.progressListener = progressListener
        return this
    }

    fun addStateChangeListener(stateListener: CMDownloadStateChangeListener): CMSimpleDownloadHelper {
        this.stateListener = stateListener
        return this
    }

    fun addErrorListener(errorListener: CMDownloadErrorListener): CMSimpleDownloadHelper {
        this.errorListener = errorListener
        return this
    }

    fun getDownloadFile(): File? {
        return task?.file
    }

    /**
     * Returns 0 when no task has been created.
     */
    fun getTaskId(): Int = task?.id ?: 0

    private fun startTimerTask() {
        runCatching {
            // Cancelling the earlier timer keeps a single watchdog running per helper.
            progressCheckTimer?.cancel()
            progressCheckTimer = null
            progressCheckTimer = Timer()
            val timer = progressCheckTimer
            progressCheckTimer?.schedule(object : TimerTask() {
                override fun run() {
                    mainHandler.post {
                        // A tick already queued by a cancelled timer is dropped by comparing its
                        // identity with the current timer.
                        if (progressCheckTimer !== timer) return@post
                        if (!isTaskFinish) {
                            // For example, progress 40 at one tick and still 40 five seconds later
                            // triggers a restart.
                            if (lastProgress == cacheCheckProgress) {
                                restartDownload()
                            }
                        }
                        // Remembers this tick's value for the next comparison.
                        cacheCheckProgress = lastProgress
                    }
                }

            }, 5000, 5000)
        }
    }

    /**
     * The watchdog calls this on the main thread.
     */
    fun restartDownload() {
        // Cancelling first and then letting start increment the generation means the cancel's end
        // callback, arriving later on the main thread, is ignored. So no STATE_TASK_CANCEL reaches
        // the listener for a restart.
        task?.cancel()
        start()
    }

    private fun stopTimerTask() {
        if (progressCheckTimer != null) {
            runCatching {
                progressCheckTimer!!.cancel()
            }
            progressCheckTimer = null
        }
    }

    fun start(): CMSimpleDownloadHelper {
        // With no connection only the error listener is told; no watchdog starts and nothing is
        // enqueued.
        if (!NetworkHelper.isConnect(CMDownloadInitHelper.context)) {
            errorListener?.onError("network is not available!")
        } else {
            val generation = ++startGeneration
            // The watchdog starts before enqueueing, so its first check comes five seconds after
            // this call.
            startTimerTask()
            isTaskFinish = false
            var totalLength = 0L
            task?.enqueue4WithSpeed(
                { _ ->
                    stateListener?.onStateChange(CMDownloadState.STATE_TASK_START)
                },
                { _, _, _ ->
                    isDownloading = true
                },
                { _, _, _, _ -> },
                { _, info, _, _ -> totalLength = info.totalLength },
                null,
                { _, l, taskSpeed ->

                    val progress = ((1.0f * l / totalLength) * 100).toInt()
                    // Progress is bytes so far over totalLength (captured by the earlier info
                    // callback) as a percentage, capped at 100. For example, 512 of 2048 bytes
                    // gives 25.
                    progressListener?.progressChange(
                        if (progress > 100) 100 else progress,
                        taskSpeed.speed(), l, totalLength
                    )
                    // The watchdog compares this value between ticks.
                    lastProgress = if (progress > 100) 100 else progress
                },
                { _, _, _, _ -> },
                end@{ downloadTask, cause, realCause, _ ->
                    if (generation != startGeneration) return@end
                    val errMsg = realCause?.message ?: ""

                    // The timer stops on every current end; a retry through start creates a new
                    // one.
                    stopTimerTask()
                    if (cause == EndCause.ERROR) {
                        // Only these two messages are retried by calling start again, up to
                        // MAX_RETRY_TIMES. The 101st occurrence goes to the error listener
                        // instead.
                        if (realCause?.message == "unexpected end of stream" ||
                            realCause?.message?.startsWith("The current offset on block-info isn't update correct") == true
                        ) {
                            //这个错误忽略
                            retryTimes++
                            if (retryTimes > MAX_RETRY_TIMES) {
                                errorListener?.onError(errMsg)
                            } else {
                                start()
                            }
                        } else {
                            //抛到上层处理
                            errorListener?.onError(errMsg)

                            if (realCause?.message?.contains("network is not available") == true) {
                                stopTimerTask()
                            } else if (realCause?.message?.contains("Software caused connection abort") == true) {
                                stopTimerTask()
                            }
                        }
                    } else if (cause == EndCause.CANCELED) {
                        isTaskFinish = true
                        stateListener?.onStateChange(CMDownloadState.STATE_TASK_CANCEL)
                    } else if (cause == EndCause.COMPLETED) {//下载完毕
                        isTaskFinish = true
                        stateListener?.onStateChange(CMDownloadState.STATE_TASK_COMPLETE)
                    } else if (cause == EndCause.FILE_BUSY) {//文件占用
                        isTaskFinish = true
                        errorListener?.onError(errMsg)
                    } else if (cause == EndCause.PRE_ALLOCATE_FAILED) {
                        // Unlike FILE_BUSY, isTaskFinish stays false here, but the watchdog was
                        // already stopped above, so no restart follows.
                        errorListener?.onError(errMsg)
                    } else if (cause == EndCause.SAME_TASK_BUSY) {
                        // Another task with the same identity is running, so this one is cancelled
                        // and enqueued again under a new generation.
                        downloadTask.cancel()
                        start()
                    }
                    isDownloading = false
                })
        }
        return this
    }

    fun cancel() {
        // Stopping the watchdog first keeps it from restarting the task this cancel ends. The
        // CANCELED end callback then marks the task finished.
        stopTimerTask()
        task?.cancel()
    }

}
