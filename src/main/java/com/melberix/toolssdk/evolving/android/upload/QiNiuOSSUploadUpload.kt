/*
 * Uploads either a local file or a UTF-8 string to Qiniu storage, using the key and token from the
 * CndUploadToken, and then reports the result through a suspend callback. A non-null file path
 * always wins, and the string is used only when the path is null. The upload goes through syncPut,
 * so the calling coroutine waits until the transfer has finished.
 */
package com.melberix.toolssdk.evolving.android.upload

import com.melberix.toolssdk.model.http.CndUploadToken
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import java.io.File
import java.io.IOException
import org.json.JSONObject

suspend fun QiNiuOSSUpload.uploadWithCallback(
    filePath: String?,
    hybridUploadTokenResponse: CndUploadToken,
    uploadData: String?,
    resultCallback: suspend (Boolean, Int?, String?, JSONObject?) -> Unit
) {
    var responseInfo: ResponseInfo

    // The handler ignores every progress update and only fills the UploadOptions slot.
    val progressHandler = object : UpProgressHandler {
        override fun progress(key: String?, percent: Double) = Unit
    }
    if (filePath != null) {
        val file = File(filePath)
        // A missing file throws instead of reaching the callback, so callers must catch the
        // IOException.
        if (!file.exists()) {
            throw IOException("文件不存在: $filePath")
        } else {
            responseInfo = manager.syncPut(
                file,
                hybridUploadTokenResponse.file_path,
                hybridUploadTokenResponse.token,
                UploadOptions(
                    null,
                    null,
                    false,
                    progressHandler,
                    null
                )
            )
        }
    } else {
        // When both the path and the data are null, this throws before any upload is attempted.
        if (uploadData == null) {
            throw IllegalArgumentException("没有要上传的数据")
        }
        responseInfo = manager.syncPut(
            uploadData.toByteArray(Charsets.UTF_8),
            hybridUploadTokenResponse.file_path,
            hybridUploadTokenResponse.token,
            UploadOptions(
                null,
                null,
                false,
                progressHandler,
                null
            )
        )
    }

    // On success the callback gets a fixed 200 rather than the real status code. On failure it
    // gets the real status code, the message and any response body.
    if (responseInfo.isOK) {
        resultCallback(true, 200, null, responseInfo.response)
    } else {
        resultCallback(
            false,
            responseInfo.statusCode,
            responseInfo.message,
            responseInfo.response
        )
    }
}
