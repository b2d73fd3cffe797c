/*
 * Uploads an image and asks the server for paintings matched to a given style and template.
 * Separately, it fetches painting templates by type. Results come back through plain lambdas, and
 * any failure in the match flow is reported as null. Every in-flight call is added to callList
 * under its lock and removed when it completes. This lets destroy cancel whatever is still
 * pending, including upload calls, because the upload manager shares the list. Callbacks run on
 * OkHttp worker threads.
 */
package com.melberix.toolssdk.manager

import com.melberix.toolssdk.func.logevent.StorageLogEventUtils
import com.melberix.toolssdk.model.http.AiImageGenerateResponse
import com.melberix.toolssdk.model.http.ItemPaintingTemp
import com.melberix.toolssdk.model.http.MatchPaintingImgRequest
import com.melberix.toolssdk.model.http.MatchPaintingImgResponse
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class AiImageGenerateManager {

    private val gson = Gson()
    private val callList = ArrayList<Call>()
    private val uploadManager = CMTUploadManager(callList)

    fun uploadImageFile(
        filePath: String,
        styleId: Int,
        tempId: Int,
        callback: (List<String>?) -> Unit
    ) {
        // An upload failure passes null without calling the match endpoint.
        uploadManager.getTokenAndUploadFile(filePath, { imageUrl ->
            requestMatchPaintingImg(imageUrl, styleId, tempId, callback)
        }, {
            callback(null)
        })
    }

    private fun requestMatchPaintingImg(
        imageUrl: String,
        styleId: Int,
        tempId: Int,
        callback: (List<String>?) -> Unit
    ) {
        val apiUrl = "${HttpClientManager.getCreationAPIHost()}/neko/ai-painting/match"
        // 构造请求体
        val matchRequest = MatchPaintingImgRequest(imageUrl, styleId, tempId)
        val json = gson.toJson(matchRequest)
        val requestBody = json.toRequestBody(HttpClientManager.JSON)

        val request = Request.Builder()
            .url(apiUrl)
            .post(requestBody)
            .headers(HttpClientManager.normalHeaders())
            .build()

        val newCall = HttpClientManager.client.newCall(request)
        // Locked because OkHttp threads remove entries while destroy may run on another thread.
        synchronized(callList) { callList.add(newCall) }
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                synchronized(callList) { callList.remove(newCall) }
                callback(null)
            }

            override fun onResponse(call: Call, response: Response) {
                synchronized(callList) { callList.remove(newCall) }
                // A non-successful status passes null to callback.
                response.use {
                    if (response.isSuccessful) {
                        val responseBody = response.body
                        val responseString = responseBody?.string()
                        val result = gson.fromJson(responseString, MatchPaintingImgResponse::class.java)
                        // The matched image list is passed straight through to callback.
                        callback(result.similar_pics)
                    } else {
                        callback(null)
                    }
                }
            }
        })
    }

    /**
     * Only a successful response invokes callback. Network failures and non-success statuses are
     * just logged, so callers get no error signal here.
     */
    fun getAiPaintingTemplates(type: Int, callback: (List<ItemPaintingTemp>?) -> Unit) {
        val apiUrl =
            "${HttpClientManager.getCreationAPIHost()}/neko/ai-painting/templates" + "?type=$type"
        val request = Request.Builder()
            .url(apiUrl)
            .get()
            .headers(HttpClientManager.normalHeaders())
            .build()

        val newCall = HttpClientManager.client.newCall(request)
        synchronized(callList) { callList.add(newCall) }
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                synchronized(callList) { callList.remove(newCall) }
                // Logs the exception text as the failure reason.
                StorageLogEventUtils.aiTemplate(false, type, "请求失败:$e")
            }

            override fun onResponse(call: Call, response: Response) {
                synchronized(callList) { callList.remove(newCall) }
                if (response.isSuccessful) {
                    val responseBody = response.body
                    val responseString = responseBody?.string()
                    val result = gson.fromJson(responseString, AiImageGenerateResponse::class.java)
                    callback(result.items)
                    // Logged after callback returns, so a callback that throws skips the success
                    // log.
                    StorageLogEventUtils.aiTemplate(true, type)
                } else {
                    // Closed unread, and response.code stays readable afterwards for the log
                    // message.
                    response.close()
                    StorageLogEventUtils.aiTemplate(
                        false,
                        type,
                        "接口返回结果不是成功:${response.code}"
                    )
                }
            }
        })
    }

    fun destroy() {
        // Snapshots and clears the list under the lock, then cancels outside it. Cancelled calls
        // reach onFailure, which takes the lock to remove itself, and a cancelled match request
        // still reports null.
        val calls = synchronized(callList) {
            val copy = ArrayList(callList)
            callList.clear()
            copy
        }
        for (i in calls.indices) {
            val call = calls[i]
            call.cancel()
        }
        // The upload manager is torn down after its calls in the shared list have been cancelled.
        uploadManager.destroy()
    }
}
