/*
 * Uploads files to Qiniu cloud storage through one shared singleton: each upload first asks
 * CommonService.obtainUploadToken for a token and storage key, then hands the file to a Qiniu
 * UploadManager and builds a URL from the bucket URL and key. Log uploads zip the log folder,
 * upload the archive, post its URL through uploadLogUrl and then delete the local logs. Audio and
 * video uploads report progress and results to their listeners, while image uploads return their
 * URL through a per-call callback. Log, audio and video uploads share isUploading, uploadCount and
 * resultStrings, so one of them runs at a time and each start method resets that state before
 * requesting a token. fileMap holds per-path cancel flags that cancelTask sets and the Qiniu
 * cancellation signals read.
 */
package com.melberix.lunar.util

import android.annotation.SuppressLint
import android.os.Environment
import android.util.Log
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import cn.melberix.cuupload.TokenInfo
import cn.melberix.cuupload.UploadToken
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import com.google.gson.JsonObject
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * The private constructor leaves SingletonHolder as the only creator, so instance and getInstance
 * return the same object.
 */
class UploadFileUtils private constructor() {
    /**
     * Callbacks for uploadVideo: isVideoUploading(true) on start, progress as a whole percent,
     * then isVideoUploading(false) followed by either success or failure.
     */
    interface IUploadListener {

        fun uploadVideoProgressChange(progress: Int)

        /**
         * result is the comma-joined list of uploaded URLs built by checkVideoCompleted.
         */
        fun uploadVideoSuccess(result: String)

        fun uploadVideoFailure()

        fun isVideoUploading(result: Boolean)
    }

    /**
     * Callbacks for uploadAudio, in the same order as IUploadListener: busy true, progress
     * percents, then busy false with success or failure.
     */
    interface IUploadAudioListener {

        fun uploadAudioProgressChange(progress: Int)

        fun uploadAudioSuccess(result: String)

        fun uploadAudioFailure()

        fun isAudioUploading(result: Boolean)
    }

    companion object {
        private const val TAG = "UploadFileUtils"

        /**
         * Renames the JVM getter of instance, which would otherwise clash with the explicit
         * getInstance function below.
         */
        @get:JvmName("instanceHolder")
        val instance: UploadFileUtils = SingletonHolder.holder

        @JvmStatic
        fun getInstance(): UploadFileUtils = instance

        /**
         * Fixed path of the log archive: the app's external files directory plus /temp/test.zip,
         * falling back to the external storage root when the application or that directory is
         * null. Every log upload zips to this same path, and checkCompleted deletes it after a
         * successful report.
         */
        private val target = ((MainApplication.get()?.getExternalFilesDir(null)?.toString()
                ?: Environment.getExternalStorageDirectory().absolutePath)
                + "/temp/test.zip")
    }

    /**
     * Kotlin object initialization creates holder once, on first access.
     */
    private object SingletonHolder {
        val holder = UploadFileUtils()
    }

    var uploadListener: IUploadListener? = null

    var uploadAudioListener: IUploadAudioListener? = null

    /**
     * Busy flag shared by log, audio and video uploads; set by the start methods and cleared by
     * failure paths, completion checks, cancelTask and reset. uploadImage neither reads nor sets
     * it.
     */
    private var isUploading = false

    /**
     * Number of uploads still pending. Start methods set it to 1, and each token failure or upload
     * callback of a log, audio or video upload decrements it (an image's does not). The completion
     * checks act only when it is exactly 0.
     */
    private val uploadCount = AtomicInteger()
    /**
     * Bucket URLs collected for the current batch, joined with commas by the completion checks;
     * cleared by each start method and by reset.
     */
    private val resultStrings = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Maps File.path to a cancel flag: each upload writes false, cancelTask writes true. Entries
     * are never removed, so a cancelled path stays true until uploaded again.
     */
    private val fileMap = Collections.synchronizedMap(mutableMapOf<String, Boolean>())

    fun uploadLogFiles() {
        if (isUploading) return
        // Stops silently when there is no log folder path, no folder, or an empty folder.
        val logFolderPath = MLog.getLogFolderPath() ?: return
        val localLogFolder = File(logFolderPath)
        if (!localLogFolder.exists()) return
        if (localLogFolder.listFiles().isEmpty()) return

        MLog.d(TAG, target)

        // Set before zipping so a second call during compression returns at the guard.
        isUploading = true

        // toZip reports the archive path to this callback; an empty path means compression failed.
        CompressUtil.instance.toZip(logFolderPath, target) {
            if (it.isNotEmpty()) {
                isUploading = true
                resultStrings.clear()
                // One file in this batch, so the single upload callback brings the count to 0 and
                // lets checkCompleted run.
                uploadCount.set(1)
                val service = RetrofitManager.get().create(CommonService::class.java)
                val zipFile = File(it)
                if (zipFile.exists().and(zipFile.isFile)) {
                    // Folder Log with the default zip suffix; passing no callback is what marks
                    // this as a log upload in getToken and uploadQiniuByToken.
                    getToken(service, zipFile, "Log")
                } else {
                    // The guard must be cleared here, or every later log, audio and video upload
                    // would be refused.
                    isUploading = false
                    MLog.d(TAG, "zip 文件不存在导致上传日志失败...")
                }
            } else {
                isUploading = false
                MLog.d(TAG, "压缩失败导致上传日志失败...")
            }
        }
    }

    /**
     * Uploads one image outside the shared batch; the callback receives the URL, or null on any
     * failure.
     */
    fun uploadImage(file: File, function: ((String?) -> Unit)?) {
        val service = RetrofitManager.get().create(CommonService::class.java)
        // Suffix is the text after the last dot: photo.jpg gives jpg; for a name without a dot
        // lastIndexOf returns -1, plus 1 is 0, so the whole name becomes the suffix.
        val suffix = file.name.substring(file.name.lastIndexOf(".").plus(1))
        MLog.d(TAG, "img file suffix = $suffix")
        getToken(service, file, "Image", suffix, function)
    }

    /**
     * Requests an upload token for one file and, on success, starts the Qiniu upload; function
     * null means a log upload, non-null an image upload.
     */
    private fun getToken(service: CommonService, file: File, folder: String = "default",
                         suffix: String = "zip", function: ((String?) -> Unit)? = null) {
        val params = HashMap<String, String>().apply {
            put("projectName", "community_tanyue_app_api")
            // Requested storage path: folder, current time in milliseconds and suffix, such as
            // Image/<millis>.png.
            put("filePaths", "$folder/${System.currentTimeMillis()}.$suffix")
        }
        // retry(1) resubscribes once after an error, so the token request is attempted at most
        // twice; subscribeOn runs it on the IO scheduler.
        service.obtainUploadToken(params)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .subscribe(object : CommonSubcriber<UploadToken>() {
                    override fun onSuccess(uploadToken: UploadToken?) {
                        if (null != uploadToken) {
                            Log.d(TAG, "onSuccess: $uploadToken")
                            // Only the first token is used; an empty bucket_url or token list goes
                            // to onFailure with code -2, a null response with -1.
                            if (uploadToken.bucket_url.isNotEmpty() && !uploadToken.tokens.isNullOrEmpty()) {
                                uploadQiniuByToken(service, file, TokenInfo(uploadToken.tokens[0].token, uploadToken.tokens[0].file_path), uploadToken.bucket_url, function)
                            } else {
                                onFailure("-2", "上传获取token失败,返回数据为空")
                            }
                        } else {
                            onFailure("-1", "上传获取token失败,返回值为空")
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        // Only a log upload (no callback) holds the guard and the counter; an image
                        // must not touch the audio or video upload that may be running.
                        if (function == null) {
                            isUploading = false
                            uploadCount.decrementAndGet()
                        }
                        function?.let { it(null) }
                        // runCatching keeps an exception thrown by the logging call from skipping
                        // the error log and completion check that follow.
                        runCatching {
                            CMLog.createCustomLog().addIndex("code", code.toString())
                                    .addIndex("path", params["filePaths"])
                                    .addIndex("msg", msg.toString())
                                    .commitLogAndException(TAG, "获取token失败")
                        }

                        MLog.e(TAG, "onFailure code = $code msg = $msg")
                        // checkCompleted runs only when function is null; with the count now 0 and
                        // resultStrings empty, it just resets.
                        function ?: checkCompleted(service)
                    }

                    // Releases the guard and counter like onFailure, and gives an image caller
                    // null, but sends no custom log and runs no completion check.
                    override fun onNetError(code: String?, msg: String?) {
                        if (function == null) {
                            isUploading = false
                            uploadCount.decrementAndGet()
                        }
                        function?.let { it(null) }

                        MLog.e(TAG, "onNetError code = $code msg = $msg")
                    }
                })
    }

    /**
     * Uploads one file with a new UploadManager for both log and image uploads, telling them apart
     * again by whether function is null.
     */
    private fun uploadQiniuByToken(service: CommonService, path: File, token: TokenInfo, bucketUrl: String, function: ((String?) -> Unit)?) {
        // Registers the file as not cancelled; cancelTask with the same path flips the flag the
        // signal below reads.
        fileMap[path.path] = false
        // UploadOptions arguments: no custom params, MIME type text/plain for logs and unset for
        // images, no CRC check, no progress handler, then the cancellation signal.
        val options = UploadOptions(null, if (function == null) "text/plain" else null, false, null,
                object : UpCancellationSignal {
                    override fun isCancelled(): Boolean {
                        return fileMap[path.path] ?: false
                    }
                })

        // token.filename is the storage key returned by the server; the third completion argument,
        // the response body, is ignored.
        UploadManager().put(path, token.filename, token.token, { key, info, _ ->
            // Only a log upload (no callback) counts in the shared batch.
            if (function == null) uploadCount.decrementAndGet()
            if (info.isOK) {
                // Plain concatenation, so any separator between bucket URL and key must already be
                // part of bucket_url.
                val mResult = bucketUrl + key
                if (function == null) resultStrings.add(mResult)
                function?.let { it(mResult) }
            } else {
                runCatching {
                    CMLog.createCustomLog().addIndex("filename", token.filename)
                            .addIndex("path", path.absolutePath)
                            .addIndex("error", info.error)
                            .addIndex("code", info.statusCode.toString())
                            .addIndex("msg", info.toString())
                            .addIndex("host", info.host)
                            .addIndex("xlog", info.xlog)
                            .commitLogAndException(TAG, "上传文件失败")
                }
                // An image caller gets null; a log upload simply leaves this URL out of
                // resultStrings.
                function?.let { it(null) }
            }
            // Without a callback this is a log upload, so report the collected URLs once all are done
            function ?: checkCompleted(service)
        }, options)
    }

    /**
     * Flags path as cancelled so the matching signal aborts the Qiniu upload, and frees the guard
     * at once; path must equal the File.path used when the upload began. Audio and video
     * completion handlers that see the flag skip their completion check.
     */
    fun cancelTask(path: String) {
        fileMap[path] = true
        isUploading = false
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun checkCompleted(service: CommonService) {
        // Acts only when every pending upload has reported; any other value means uploads are
        // outstanding or the batch already finished.
        if (uploadCount.get() == 0) {
            // No URL collected means the upload failed, so return to idle without reporting
            // anything.
            if (resultStrings.isEmpty()) {
                MLog.d("upload log failed", "resultStrings.isEmpty()")
                reset()
            } else {
                // Joins URLs with commas, so a and b become a,b, sent as the JSON body
                // {"logUrl":"a,b"}.
                val sb = StringBuilder()
                for ((index, value) in resultStrings.withIndex()) {
                    if (index != 0) sb.append(",")
                    sb.append(value)
                }

                val jsonObject = JsonObject().apply {
                    addProperty("logUrl", sb.toString())
                }

                MLog.d("upload log URL", jsonObject.toString())

                val logStr = jsonObject.toString()

                service.uploadLogUrl(logStr)
                        .compose(ThreadScheduler.compose())
                        .subscribe({ result ->
                            if (result.code() in 200..299) {
                                try {
                                    // Deletes each entry of the log folder, then the archive at
                                    // target.
                                    val logFiles = File(MLog.getLogFolderPath()).listFiles()
                                    for (oldFile in logFiles) oldFile.delete()
                                    CompressUtil.instance.delDir(target)
                                } catch (e: Exception) {
                                    MLog.e("del log file failed", e)
                                }
                            } else {
                                MLog.e("upload logUrl failed", result.message())
                            }
                            // reset runs on every outcome, so the guard is released whether the
                            // report succeeded or not.
                            reset()
                        }, { error ->
                            MLog.e("upload logUrl failed", error)
                            reset()
                        })
            }
        }
    }

    /**
     * Returns the shared batch state to idle; public, so callers can clear a stuck guard. It
     * leaves fileMap untouched and notifies no listener.
     */
    fun reset() {
        uploadCount.set(0)
        resultStrings.clear()
        isUploading = false
    }

    /**
     * Starts an audio upload and returns file.path in every case, whether it started, was refused
     * by the guard, or the file is missing; only the listener reveals the outcome.
     */
    fun uploadAudio(file: File): String {
        if (isUploading) return file.path

        if (!file.exists()) {
            MLog.d(TAG, "音频文件不存在")
            return file.path
        }

        isUploading = true

        // The listener hears busy true before the token request; the matching false comes from
        // checkAudioCompleted.
        uploadAudioListener?.isAudioUploading(true)

        resultStrings.clear()

        uploadCount.set(1)
        val service = RetrofitManager.get().create(CommonService::class.java)

        getAudioToken(service, file)

        return file.path
    }

    /**
     * Same token flow as getToken but with a fixed Audio/<millis>.mp3 path, whatever the file's
     * real extension.
     */
    private fun getAudioToken(service: CommonService, video: File) {

        val params = HashMap<String, String>().apply {
            this["projectName"] = "community_tanyue_app_api"
            this["filePaths"] = "Audio/${System.currentTimeMillis()}.mp3"
        }

        service.obtainUploadToken(params)
                .retry(1).subscribeOn(Schedulers.io())
                .subscribe(object : CommonSubcriber<UploadToken>() {
                    override fun onSuccess(uploadToken: UploadToken?) {
                        if (null != uploadToken) {
                            if (uploadToken.bucket_url.isNotEmpty() && !uploadToken.tokens.isNullOrEmpty()) {
                                updateAudioByQiNiuToken(video, TokenInfo(uploadToken.tokens!![0].token, uploadToken.tokens!![0].file_path), uploadToken.bucket_url)
                            } else {
                                onFailure("-2", "上传获取token失败,返回数据为空")
                            }
                        } else {
                            onFailure("-1", "上传获取token失败,返回值为空")
                        }
                    }

                    // Releases the guard and the single pending count; checkAudioCompleted then
                    // finds 0 with an empty list and reports failure.
                    override fun onFailure(code: String?, msg: String?) {
                        isUploading = false
                        uploadCount.decrementAndGet()
                        checkAudioCompleted()
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        isUploading = false
                        uploadCount.decrementAndGet()
                        checkAudioCompleted()
                    }
                })
    }

    /**
     * Uploads the audio file, pushing progress to uploadAudioListener and finishing through
     * checkAudioCompleted.
     */
    private fun updateAudioByQiNiuToken(audio: File, token: TokenInfo, bucketUrl: String) {
        MLog.d("prepare upload video", audio.absoluteFile)
        fileMap[audio.path] = false

        UploadManager().put(audio, token.filename, token.token, { key, info, _ ->
            uploadCount.decrementAndGet()
            if (info.isOK) {
                val mResult = bucketUrl + key
                MLog.d("upload success", "video.absoluteFile : $mResult")
                resultStrings.add(mResult)
            } else {
                MLog.e("uploadQiNiuByToken", "upload log failed" + info.error)
            }

            // A cancelled upload, flag true, skips the completion check, so the listener gets
            // neither success nor failure; an absent or false flag lets it run.
            if (!fileMap.containsKey(audio.path) || fileMap[audio.path] != true) {
                checkAudioCompleted()
            }
        }, UploadOptions(null, null, false,
                object : UpProgressHandler {
                    override fun progress(key: String?, percent: Double) {
                        // Qiniu reports progress as a fraction, so 0.456 times 100 truncates to
                        // 45.
                        uploadAudioListener?.uploadAudioProgressChange((percent * 100).toInt())
                    }
                },
                object : UpCancellationSignal {
                    override fun isCancelled(): Boolean {
                        return fileMap[audio.path] ?: false
                    }
                }))
    }

    /**
     * Video counterpart of uploadAudio, with the same guard, return value and start order,
     * notifying uploadListener.
     */
    fun uploadVideo(file: File): String {
        if (isUploading) return file.path

        if (!file.exists()) {
            MLog.d(TAG, "录屏的视频文件不存在")
            return file.path
        }

        isUploading = true

        uploadListener?.isVideoUploading(true)
        resultStrings.clear()
        uploadCount.set(1)
        val service = RetrofitManager.get().create(CommonService::class.java)

        getVideoToken(service, file)

        return file.path
    }

    /**
     * Requests a token for Video/<millis>.mp4; failures release the guard and end in the failure
     * branch of checkVideoCompleted.
     */
    private fun getVideoToken(service: CommonService, video: File) {
        val params = HashMap<String, String>().apply {
            this["projectName"] = "community_tanyue_app_api"
            this["filePaths"] = "Video/${System.currentTimeMillis()}.mp4"
        }

        service.obtainUploadToken(params).retry(1)
                .subscribeOn(Schedulers.io()).subscribe(object : CommonSubcriber<UploadToken>() {
                    override fun onSuccess(uploadToken: UploadToken?) {
                        if (null != uploadToken) {
                            if (uploadToken.bucket_url.isNotEmpty() && !uploadToken.tokens.isNullOrEmpty()) {
                                updateVideoByQiNiuToken(video, TokenInfo(uploadToken.tokens!![0].token, uploadToken.tokens!![0].file_path),
                                        uploadToken.bucket_url)
                            } else {
                                onFailure("-2", "上传获取token失败,返回数据为空")
                            }
                        } else {
                            onFailure("-1", "上传获取token失败,返回值为空")
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        isUploading = false
                        uploadCount.decrementAndGet()
                        checkVideoCompleted()
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        isUploading = false
                        uploadCount.decrementAndGet()
                        checkVideoCompleted()
                    }
                })
    }

    /**
     * Uploads the video, logging start, failure and cancellation through CMLog and finishing
     * through checkVideoCompleted.
     */
    private fun updateVideoByQiNiuToken(video: File, token: TokenInfo, bucketUrl: String) {
        CMLog.createCustomLog()
                .add("file", video.absolutePath)
                .add("token.fileName", token.filename)
                .add("bucket_url", bucketUrl)
                .commitLogAndException(TAG, "开始上传文件")


        fileMap[video.path] = false

        UploadManager().put(video, token.filename, token.token, { key, info, _ ->
            uploadCount.decrementAndGet()
            if (info.isOK) {
                val mResult = bucketUrl + key
                resultStrings.add(mResult)
            } else {
                CMLog.createCustomLog()
                        .add("file", video.absolutePath)
                        .add("token.fileName", token.filename)
                        .add("bucket_url", bucketUrl)
                        .add("info.error", info.error)
                        .commitLogAndException(TAG, "上传文件失败")
            }

            // Cancelled: log it and skip checkVideoCompleted, so uploadListener is never told the
            // upload ended.
            if (fileMap.containsKey(video.path) && fileMap[video.path] == true) {
                CMLog.createCustomLog()
                        .add("file", video.absolutePath)
                        .add("token.fileName", token.filename)
                        .add("bucket_url", bucketUrl)
                        .add("info.error", info.error)
                        .commitLogAndException(TAG, "取消文件上传")

            } else checkVideoCompleted()
        },

                UploadOptions(null, null,
                        false, object : UpProgressHandler {
                    // Progress fraction to whole percent, truncated, as in the audio upload.
                    override fun progress(key: String?, percent: Double) {
                        uploadListener?.uploadVideoProgressChange((percent * 100).toInt())
                    }
                },
                        object : UpCancellationSignal {
                            override fun isCancelled(): Boolean = fileMap[video.path] ?: false
                        }))
    }

    /**
     * Final step of an audio upload, run after each token failure or upload callback; acts only
     * once uploadCount is 0.
     */
    private fun checkAudioCompleted() {
        if (uploadCount.get() == 0) {
            if (resultStrings.isEmpty()) {
                MLog.d("upload video failed", "resultStrings.isEmpty()")
                uploadAudioListener?.isAudioUploading(false)
                uploadAudioListener?.uploadAudioFailure()
                // Moves the count from 0 to -1, so another check before the next start no longer
                // matches 0 and cannot report failure twice.
                uploadCount.decrementAndGet()
                isUploading = false
            } else {
                val sb = StringBuilder()
                for ((index, value) in resultStrings.withIndex()) {
                    if (index != 0) sb.append(",")
                    sb.append(value)
                }
                MLog.d("upload video result", "result = $sb")

                // The guard is cleared before the listener calls, so a listener may start the next
                // upload from inside uploadAudioSuccess.
                isUploading = false
                uploadAudioListener?.isAudioUploading(false)
                uploadAudioListener?.uploadAudioSuccess(sb.toString())
            }
        }
    }

    /**
     * Video twin of checkAudioCompleted: same zero check, decrement to -1 on failure and comma
     * join, but it logs the empty case through CMLog and reports to uploadListener.
     */
    private fun checkVideoCompleted() {
        if (uploadCount.get() == 0) {
            if (resultStrings.isEmpty()) {
                CMLog.createCustomLog()
                        .add("error", "resultStrings.isEmpty()")
                        .commitLogAndException(TAG, "checkVideoCompleted")

                uploadListener?.isVideoUploading(false)
                uploadListener?.uploadVideoFailure()
                uploadCount.decrementAndGet()
                isUploading = false
            } else {
                val sb = StringBuilder()
                for ((index, value) in resultStrings.withIndex()) {
                    if (index != 0) sb.append(",")
                    sb.append(value)
                }
                isUploading = false
                uploadListener?.isVideoUploading(false)
                uploadListener?.uploadVideoSuccess(sb.toString())
            }
        }
    }
}
