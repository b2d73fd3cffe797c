/*
 * Uploads image, audio and video files to Qiniu storage in two steps: a server request, made with
 * the project name from UploadHelper and a timestamped key, returns an upload token and target
 * key, then a Qiniu UploadManager puts the file and the bucket URL is joined with the returned
 * key. Images report through a callback and IUploadV2Listener. Audio and video share a pending
 * counter, a result list and the isUploading flag, so only one of them runs per instance at a
 * time, and each finishes in its own completion check. cancelTask marks a path in fileMap, which
 * both the Qiniu cancellation signal and the completion handlers read.
 */
package cn.melberix.cuupload

import android.util.Log
import cn.melberix.cuupload.http.RetrofitManager
import cn.melberix.cuupload.http.api.Service
import cn.melberix.cuupload.http.resp.Subcriber
import com.melberix.utils.util.CuLog
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * 图片、音频、视频上传工具
 *
 * 使用 [UploadHelper.projectName] 来设置上传项目名
 */
class UploadFileUtils {

    companion object {
        private const val TAG = "UploadFileUtils"

        /** 每个调用方一个实例（各自的监听和上传状态） */
        @JvmStatic
        fun createUploadFileUtils() = UploadFileUtils()
    }

    /**
     * Pending audio/video uploads: set to 1 at start and decremented once by either the token
     * failure path or the Qiniu completion handler, so the completion check acts when it reaches
     * 0.
     */
    private val uploadCount = AtomicInteger()
    /**
     * URLs of successful audio/video uploads, cleared at each start and joined with commas when
     * the upload completes.
     */
    private val resultStrings = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Keyed by File.path: false when a put starts, true after cancelTask; true stops the put
     * through the cancellation signal and suppresses its callbacks.
     */
    private val fileMap = Collections.synchronizedMap(mutableMapOf<String, Boolean>())
    private var uploadListener: IUploadListener? = null
    private var uploadAudioListener: IUploadAudioListener? = null

    fun setUploadListener(listener: IUploadListener?) {
        uploadListener = listener
    }

    fun setUploadAudioListener(listener: IUploadAudioListener?) {
        uploadAudioListener = listener
    }

    /**
     * 图片上传（uploadImage）的结果、进度和速度也报给这个监听
     */
    private var uploadZipListener: IUploadV2Listener? = null

    fun setUploadZipListener(listener: IUploadV2Listener?) {
        uploadZipListener = listener
    }

    /**
     * 取消该路径的上传：上传中的请求由取消信号停止，其结果不再回调
     */
    fun cancelTask(path: String) {
        // A cancel stored before the token request returns is overwritten, because each put first
        // stores false for the path.
        fileMap[path] = true
    }

    /**
     * Wraps a message in IUploadFail for uploadZipListener; only the image path calls it.
     */
    private fun reportFail(reason: String) {
        uploadZipListener?.onUploadFail(object : cn.melberix.cuupload.interfaces.IUploadFail {
            override val message = reason
        })
    }
    /**
     * Checked by both uploadAudio and uploadVideo; cleared on token failure, in the completion
     * checks, and when a cancelled put completes.
     */
    private var isUploading = false

    /** 最近一次视频上传失败的原因，交给 IUploadListener.onUploadFail */
    private var videoFailReason: String? = null

    /**
     * 上传图片
     * @param file 图片文件
     * @param call 回调
     */
    fun uploadImage(file: File, call: ((String?) -> Unit)?) {
        val service = RetrofitManager.get().create(Service::class.java)
        // Text after the last dot: "photo.jpg" gives "jpg"; with no dot lastIndexOf is -1, so
        // "photo" gives the whole name "photo".
        val suffix = file.name.substring(file.name.lastIndexOf(".") + 1)
        CuLog.d(TAG, "img file suffix = $suffix")
        getToken(service, file, "Image", suffix, call)
    }

    /**
     * Requests a token for the key "Image/<current millis>.<suffix>"; retry(1) resubscribes once
     * after an error and the request runs on the io scheduler.
     */
    private fun getToken(service: Service, file: File, type: String, suffix: String, callback: ((String?) -> Unit)?) {
        val hashMap = hashMapOf(
            Pair("projectName", UploadHelper.projectName),
            Pair("filePaths", "$type/${System.currentTimeMillis()}.$suffix")
        )
        service.obtainUploadToken(hashMap)
            .retry(1).subscribeOn(Schedulers.io())
            .subscribe(object : Subcriber<UploadToken>() {
                override fun onSuccess(data: UploadToken?) {
                    if (data != null) {
                        Log.d(TAG, "onSuccess: $data")
                        // An empty bucket URL or token list is routed to onFailure with code -2,
                        // so the callback receives null just as for a network error.
                        if (data.bucket_url.isEmpty() || data.tokens.isEmpty()) {
                            onFailure("-2", "上传获取token失败,返回数据为空")
                            return
                        }
                        // Only the first token is used; its file_path becomes the Qiniu key.
                        val tokenInfo = TokenInfo(data.tokens[0].token, data.tokens[0].file_path)
                        uploadQiniuByToken(file, tokenInfo, data.bucket_url, callback)
                    } else {
                        onFailure("-1", "上传获取token失败,返回值为空")
                    }
                }

                // Failure always invokes the callback with null before notifying uploadZipListener
                // with the message.
                override fun onFailure(code: String, msg: String) {
                    callback?.invoke(null)
                    reportFail(msg)
                    CuLog.e(TAG, "onFailure code = $code msg = $msg")
                }

                override fun onNetError(code: String, msg: String) {
                    callback?.invoke(null)
                    reportFail(msg)
                    CuLog.e(TAG, "onNetError code = $code msg = $msg")
                }
            })
    }

    /**
     * Each call creates its own UploadManager; the progress handler derives speed from startMillis
     * captured here.
     */
    private fun uploadQiniuByToken(file: File, info: TokenInfo, bucketUrl: String, function: ((String?) -> Unit)?) {
        val startMillis = System.currentTimeMillis()
        CuLog.d("prepare upload log", file.absoluteFile)
        fileMap[file.path] = false
        val uploadManager = UploadManager()
        uploadManager.put(file, info.filename, info.token, UpCompletionHandler { key, info, _ -> //接收七牛返回结果
            if (info.isOK) {
                val path = "$bucketUrl$key"
                CuLog.d("upload success", "path.absoluteFile : $path")
                // A path cancelled through cancelTask gets neither the callback nor the listener,
                // even if the put finished.
                if (fileMap[file.path] != true) {
                    function?.invoke(path)
                    uploadZipListener?.uploadSuccess(path)
                }
            } else {
                CuLog.e("uploadQiniuByToken", "upload log failed" + info.error)
                if (fileMap[file.path] != true) {
                    function?.invoke(null)
                    reportFail(info.error ?: "upload failed")
                }
            }
        }, UploadOptions(null, null, false, { _, percent ->
            // Progress (0..100) and average speed in bytes per second since the upload began.
            uploadZipListener?.uploadProgressChange((percent * 100).toInt())
            val seconds = (System.currentTimeMillis() - startMillis) / 1000.0
            // Example: a 10,000,000-byte file at percent 0.5 after 5 s gives 10,000,000 × 0.5 / 5
            // = 1,000,000 bytes per second; the seconds check avoids dividing by zero at the first
            // callback.
            if (seconds > 0) uploadZipListener?.uploadSpeedChange((file.length() * percent / seconds).toLong())
        }) {
            // Polled by Qiniu; returning true stops the put once cancelTask has marked the path.
            fileMap.containsKey(file.path) && fileMap[file.path] == true
        })
    }

    /**
     * 上传音频
     * @param file 音频文件
     * @return 音频文件路径
     */
    fun uploadAudio(file: File): String {
        // Always returns the local path at once; the upload result arrives later through
        // IUploadAudioListener. When busy or when the file is missing, no listener is called.
        if (isUploading) {
            return file.path
        }
        if (!file.exists()) {
            CuLog.d(TAG, "音频文件不存在")
            return file.path
        }
        isUploading = true
        uploadAudioListener?.isAudioUploading(true)
        resultStrings.clear()
        // One upload pending, so the first decrement brings the count to 0 and triggers the
        // completion check.
        uploadCount.set(1)
        val service = RetrofitManager.get().create(Service::class.java)
        val audioName = file.name
        val suffix = audioName.substring(audioName.lastIndexOf(".") + 1)
        getAudioToken(service, file, suffix)
        return file.path
    }

    /**
     * Same token request as images but under "Audio/"; on failure the message is not passed on,
     * and the completion check, finding no results, reports uploadAudioFailure.
     */
    private fun getAudioToken(service: Service, auido: File, suffix: String) {
        val params = hashMapOf(
            Pair("projectName", UploadHelper.projectName),
            Pair("filePaths", "Audio/${System.currentTimeMillis()}.$suffix")
        )
        service.obtainUploadToken(params).retry(1).subscribeOn(Schedulers.io()).subscribe(
            object: Subcriber<UploadToken>() {
                override fun onSuccess(data: UploadToken?) {
                    if (data != null) {
                        if (data.bucket_url.isEmpty() || data.tokens.isEmpty()) {
                            onFailure("-2", "上传获取token失败,返回数据为空")
                            return
                        }
                        val tokenInfo = TokenInfo(data.tokens[0].token, data.tokens[0].file_path)
                        updateAudioByQiNiuToken(auido, tokenInfo, data.bucket_url)
                    } else {
                        onFailure("-1", "上传获取token失败,返回值为空")
                    }
                }

                override fun onFailure(code: String, msg: String) {
                    isUploading = false
                    uploadCount.decrementAndGet()
                    checkAudioCompleted()
                }

                override fun onNetError(code: String, msg: String) {
                    isUploading = false
                    uploadCount.decrementAndGet()
                    checkAudioCompleted()
                }

            })
    }

    /**
     * The counter is decremented for every outcome before the cancel check, so a finished put
     * always leaves no upload pending.
     */
    private fun updateAudioByQiNiuToken(video: File, info: TokenInfo, bucketUrl: String) {
        CuLog.d("prepare upload video", video.absoluteFile)
        fileMap[video.path] = false
        val uploadManager = UploadManager()
        uploadManager.put(
            video,
            info.filename,
            info.token,
            { key, info, _ -> //接收七牛返回结果
                uploadCount.decrementAndGet()
                if (info.isOK) {
                    val path = "$bucketUrl$key"
                    CuLog.d("upload success", "video.absoluteFile : $path")
                    resultStrings.add(path)
                } else {
                    CuLog.e("uploadQiNiuByToken", "upload log failed" + info.error)
                }
                // A cancelled upload only clears isUploading; no listener hears about it and
                // isAudioUploading(false) is not sent.
                if (fileMap[video.path] != true) {
                    checkAudioCompleted()
                } else {
                    isUploading = false
                }
            },
            UploadOptions(null, "audio/mp4", false, object : UpProgressHandler {
                override fun progress(key: String?, percent: Double) {
                    uploadAudioListener?.uploadAudioProgressChange((percent * 100).toInt())
                }
            }, {
                fileMap.containsKey(video.path) && fileMap[video.path] == true
            })
        )
    }

    /**
     * 上传视频
     * @param file 视频文件
     * @return 视频文件路径
     */
    fun uploadVideo(file: File): String {
        // Mirrors uploadAudio, and also clears videoFailReason so an earlier failure is not
        // reported for this upload.
        if (isUploading) {
            return file.path
        }
        if (!file.exists()) {
            CuLog.d(TAG, "录屏的视频文件不存在")
            return file.path
        }
        isUploading = true
        uploadListener?.isVideoUploading(true)
        resultStrings.clear()
        videoFailReason = null
        uploadCount.set(1)
        val service = RetrofitManager.get().create(Service::class.java)
        getVideoToken(service, file)
        return file.path
    }

    /**
     * The key always ends in ".mp4" whatever the file's extension.
     */
    private fun getVideoToken(service: Service, video: File) {
        val params = hashMapOf(
            Pair("projectName", UploadHelper.projectName),
            Pair("filePaths", "Video/${System.currentTimeMillis()}.mp4")
        )
        service.obtainUploadToken(params).retry(1).subscribeOn(Schedulers.io()).subscribe(
            object: Subcriber<UploadToken>() {
                override fun onSuccess(data: UploadToken?) {
                    if (data != null) {
                        if (data.bucket_url.isEmpty() || data.tokens.isEmpty()) {
                            onFailure("-2", "上传获取token失败,返回数据为空")
                            return
                        }
                        val tokenInfo = TokenInfo(data.tokens[0].token, data.tokens[0].file_path)
                        updateVideoByQiNiuToken(video, tokenInfo, data.bucket_url)
                    } else {
                        onFailure("-1", "上传获取token失败,返回值为空")
                    }
                }

                // Stores the message so checkVideoCompleted can pass it to onUploadFail.
                override fun onFailure(code: String, msg: String) {
                    videoFailReason = msg
                    isUploading = false
                    uploadCount.decrementAndGet()
                    checkVideoCompleted()
                }

                override fun onNetError(code: String, msg: String) {
                    videoFailReason = msg
                    isUploading = false
                    uploadCount.decrementAndGet()
                    checkVideoCompleted()
                }

            })
    }

    private fun updateVideoByQiNiuToken(video: File, info: TokenInfo, bucketUrl: String) {
        CuLog.d("prepare upload video", video.absoluteFile)
        fileMap[video.path] = false
        val startMillis = System.currentTimeMillis()
        val uploadManager = UploadManager()
        uploadManager.put(
            video,
            info.filename,
            info.token,
            { key, info, _ -> //接收七牛返回结果
                uploadCount.decrementAndGet()
                if (info.isOK) {
                    val path = "$bucketUrl$key"
                    CuLog.d("upload success", "video.absoluteFile : $path")
                    resultStrings.add(path)
                } else {
                    // info.error may be null; checkVideoCompleted then falls back to "upload
                    // failed".
                    videoFailReason = info.error
                    CuLog.e("uploadQiNiuByToken", "upload log failed" + info.error)
                }
                if (fileMap[video.path] != true) {
                    checkVideoCompleted()
                } else {
                    isUploading = false
                }
            },
            UploadOptions(null, null, false, object : UpProgressHandler {
                override fun progress(key: String?, percent: Double) {
                    uploadListener?.uploadVideoProgressChange((percent * 100).toInt())
                    // Average speed in bytes per second since the upload began.
                    val seconds = (System.currentTimeMillis() - startMillis) / 1000.0
                    // Same average-speed formula as the image upload, reported to uploadListener.
                    if (seconds > 0) uploadListener?.uploadSpeedChange((video.length() * percent / seconds).toLong())
                }
            }, {
                fileMap.containsKey(video.path) && fileMap[video.path] == true
            })
        )
    }

    /**
     * 检查音频上传情况
     */
    private fun checkAudioCompleted() {
        // Acts only when no upload is pending; an empty result list means failure, otherwise URLs
        // are comma-joined, e.g. ["a", "b"] gives "a,b".
        if (uploadCount.get() == 0) {
            if (resultStrings.isEmpty()) {
                CuLog.d("upload video failed", "resultStrings.isEmpty()")
                // Leaves the counter at -1, so a repeated check does nothing until the next upload
                // sets it to 1.
                uploadCount.decrementAndGet()
                isUploading = false
                // Both are reset before the listener runs, which may already start the next upload.
                uploadAudioListener?.isAudioUploading(false)
                uploadAudioListener?.uploadAudioFailure()
            } else {
                val result = buildString {
                    resultStrings.forEachIndexed { i, s ->
                        if (i != 0) {
                            append(",")
                        }
                        append(s)
                    }
                }
                CuLog.d("upload video result", "result = $result")
                isUploading = false
                uploadAudioListener?.isAudioUploading(false)
                uploadAudioListener?.uploadAudioSuccess(result)
            }
        }
    }

    /**
     * 检查视频上传情况
     */
    private fun checkVideoCompleted() {
        // Same completion rule as checkAudioCompleted, but failure carries videoFailReason.
        if (uploadCount.get() == 0) {
            if (resultStrings.isEmpty()) {
                CuLog.d("upload video failed", "resultStrings.isEmpty()")
                uploadCount.decrementAndGet()
                isUploading = false
                // Both are reset before the listener runs, which may already start the next upload.
                val reason = videoFailReason ?: "upload failed"
                uploadListener?.isVideoUploading(false)
                // IUploadListener's default onUploadFail forwards to uploadVideoFailure.
                uploadListener?.onUploadFail(object : cn.melberix.cuupload.interfaces.IUploadFail {
                    override val message = reason
                })
            } else {
                val result = buildString {
                    resultStrings.forEachIndexed { i, s ->
                        if (i != 0) {
                            append(",")
                        }
                        append(s)
                    }
                }
                CuLog.d("upload video result", "result = $result")
                isUploading = false
                uploadListener?.isVideoUploading(false)
                uploadListener?.uploadVideoSuccess(result)
            }
        }
    }


    /**
     * Receives image results, progress, failures and speed; its uploadSuccess gets the bucket URL
     * plus key.
     */
    interface IUploadV2Listener {
        fun uploadSuccess(result: String)

        /** @param precent 0..100 */
        fun uploadProgressChange(precent: Int)

        fun onUploadFail(fail: cn.melberix.cuupload.interfaces.IUploadFail)

        /** @param speed 字节/秒 */
        fun uploadSpeedChange(speed: Long)
    }

    /**
     * Receives audio progress and outcome; isAudioUploading has an empty default.
     */
    interface IUploadAudioListener {

        /**
         * 上传音频进度改变
         * @param progress 上传进度
         */
        fun uploadAudioProgressChange(progress: Int)

        /**
         * 上传音频失败
         */
        fun uploadAudioFailure()

        /**
         * 上传音频成功
         * @param url 音频地址
         */
        fun uploadAudioSuccess(url: String)

        /**
         * 是否正在上传音频
         * @param uploading 音频上传状态
         */
        fun isAudioUploading(uploading: Boolean) {}

    }

    /**
     * On failure only onUploadFail is called; its default forwards to uploadVideoFailure, so
     * implementers overriding only that method still hear of failures.
     */
    interface IUploadListener {

        /**
         * 上传视频进度改变
         * @param progress 上传进度
         */
        fun uploadVideoProgressChange(progress: Int)

        /**
         * 上传视频失败
         */
        fun uploadVideoFailure() {}

        /** 上传视频失败，带失败原因；默认转给 uploadVideoFailure */
        fun onUploadFail(fail: cn.melberix.cuupload.interfaces.IUploadFail) = uploadVideoFailure()

        /**
         * 上传视频成功
         * @param url 视频地址
         */
        fun uploadVideoSuccess(url: String)

        /**
         * 是否正在上传视频
         * @param uploading 视频上传状态
         */
        fun isVideoUploading(uploading: Boolean) {}

        /** @param speed 字节/秒 */
        fun uploadSpeedChange(speed: Long) {}
    }

}
