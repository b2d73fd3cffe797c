/*
 * Uploads an image to Qiniu storage in two steps: it first asks CommonService for an upload token,
 * then passes the token, target key and bytes to Qiniu's UploadManager. The caller's optional
 * callback receives (true, public path) on success, or (false, message) when the token request
 * fails, returns unusable data, or the upload itself fails. The Bitmap overload only converts the
 * image to bytes and delegates.
 */
package com.melberix.lunar.livemodule.config

import android.annotation.SuppressLint
import android.graphics.Bitmap

import cn.melberix.cuupload.TokenInfo
import cn.melberix.cuupload.UploadToken
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.ImageUtils
import com.melberix.lunar.util.toastError
import com.prinetia.xzz.http.RetrofitManager
import com.qiniu.android.storage.UploadManager

import io.reactivex.schedulers.Schedulers

object QiniuUploader {

    fun upload(bitmap: Bitmap, callback: ((Boolean, String) -> Unit)?) = upload(ImageUtils.Bitmap2Bytes(bitmap), callback)

    /** Uploads bytes already encoded by the caller (e.g. a compressed JPEG). */
    @SuppressLint("CheckResult")
    fun upload(content: ByteArray, callback: ((Boolean, String) -> Unit)?) {
        // The key uses whole seconds, so 1700000000123 ms gives "Image/1700000000.png", and it
        // always ends in .png whatever the bytes hold.
        val map = hashMapOf(
                "projectName" to "community_tanyue_app_api",
                "filePaths" to "Image/${System.currentTimeMillis() / 1000}.png"
        )

        // retry(1) resubscribes once after an error, so the token is requested at most twice
        // before the failure handlers run; the work starts on the io scheduler.
        RetrofitManager.get().create(CommonService::class.java).obtainUploadToken(map)
                .retry(1) //失败后重试
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : CommonSubcriber<UploadToken?>() {
                    override fun onSuccess(t: UploadToken?) {
                        if (t == null) {
                            onFailure("-1", "上传获取token失败,返回值为空")
                            return
                        }
                        // Only the first token entry is used below, so the list just has to be
                        // non-empty.
                        if (t.bucket_url.isEmpty() || t.tokens.isNullOrEmpty()) {
                            onFailure("-2", "上传获取token失败,返回数据为空")
                            return
                        }
                        val info = TokenInfo(token = t.tokens[0].token, filename = t.tokens[0].file_path)
                        uploadQiniuByToken(content, info, t.bucket_url, callback)
                    }

                    // Also reached from onSuccess with codes -1 and -2; a null message becomes an
                    // empty string.
                    override fun onFailure(code: String?, msg: String?) {
                        callback?.invoke(false, msg ?: "")
                    }

                    // Shows the code and message joined together as a toast before reporting the
                    // failure.
                    override fun onNetError(code: String?, msg: String?) {
                        (code + msg).toastError()
                        callback?.invoke(false, msg ?: "")
                    }
                })
    }

    internal fun uploadQiniuByToken(content: ByteArray, tokenInfo: TokenInfo, bucketUrl: String, callback: ((Boolean, String) -> Unit)?) {
        UploadManager().put(
                content,
                tokenInfo.filename, tokenInfo.token,
                { key, info, response ->
                    if (info.isOK) {
                        // No separator is inserted, so bucket "b/" and key "Image/1.png" give
                        // "b/Image/1.png".
                        val path = bucketUrl + key
                        MLog.d("upload success", "path.absoluteFile : $path")
                        callback?.invoke(true, path)
                    } else {
                        callback?.invoke(false, "上传失败")
                        MLog.e("uploadQiniuByToken", "upload log failed${info.error}")
                    }
                }, null)
    }
}
