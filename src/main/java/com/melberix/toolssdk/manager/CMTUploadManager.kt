/*
 * Uploads one file with two chained HTTP calls: a GET for a token and an upload URL, then a
 * multipart POST of the file. Every in-flight Call is kept in callList under its lock so that
 * destroy can cancel them all, and the cancelUpload flag it sets suppresses late callbacks.
 * success and fail run on OkHttp's callback threads.
 */
package com.melberix.toolssdk.manager

import com.google.gson.Gson
import com.melberix.toolssdk.model.http.GetQiniuResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 上传文件到七牛: 先取上传凭证, 再以表单上传, 成功返回文件的访问地址
 */
class CMTUploadManager(private val callList: MutableList<Call> = ArrayList()) {
    // 置为 true 后不再回调结果
    var cancelUpload = false

    fun getTokenAndUploadFile(filePath: String, success: (url: String) -> Unit, fail: () -> Unit) {
        // Reset on each call, so a manager used after destroy reports results again.
        cancelUpload = false
        val request = Request.Builder().url(HttpClientManager.getBucketUrl()).headers(HttpClientManager.normalHeaders()).build()
        enqueue(request, fail) { body ->
            val info = Gson().fromJson(body, GetQiniuResponse::class.java)
            val token = info?.tokens?.firstOrNull()
            // Needs the first token entry and an upload_url; an empty tokens list ends in fail
            // without a second request.
            if (token?.token == null || info.upload_url == null) {
                fail()
                return@enqueue
            }
            val file = File(filePath)
            // The object key is the token's file_path, or the local file name when there is none;
            // the returned address is bucket_url followed by that same key.
            val form = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token.token)
                .addFormDataPart("key", token.file_path ?: file.name)
                .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                .build()
            enqueue(Request.Builder().url(info.upload_url).post(form).build(), fail) {
                success("${info.bucket_url.orEmpty()}${token.file_path ?: file.name}")
            }
        }
    }

    private fun enqueue(request: Request, fail: () -> Unit, onBody: (String) -> Unit) {
        val call = HttpClientManager.client.newCall(request)
        // Registered before enqueue so destroy can cancel it before any callback arrives.
        synchronized(callList) { callList.add(call) }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                synchronized(callList) { callList.remove(call) }
                if (!cancelUpload) fail()
            }

            override fun onResponse(call: Call, response: Response) {
                synchronized(callList) { callList.remove(call) }
                // After destroy, the response is closed unread and no callback runs.
                if (cancelUpload) {
                    response.close()
                    return
                }
                val body = response.body?.string()
                // A non-2xx status or a missing body counts as failure.
                if (response.isSuccessful && body != null) onBody(body) else fail()
            }
        })
    }

    fun destroy() {
        cancelUpload = true
        synchronized(callList) {
            callList.forEach { it.cancel() }
            callList.clear()
        }
    }
}
