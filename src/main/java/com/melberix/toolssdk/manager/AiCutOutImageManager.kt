/*
 * Uploads a local image, submits its URL for matting and reports every stage through the settable
 * mattingCallback. uploadAndMattingImageFile hands the file to CMTUploadManager. On success, the
 * returned URL is posted to the matting endpoint, and the task id it returns reaches
 * onProcessMatting. checkTaskProcess, called with that id, reports success with a result URL,
 * another onProcessMatting, or failure, so the caller drives polling from the callback. Each
 * enqueued call sits in callList, which is shared with the upload manager, until its callback
 * removes it. Callbacks run on OkHttp worker threads, not the main thread.
 */
package com.melberix.toolssdk.manager

import com.melberix.toolssdk.model.http.RequestMattingBody
import com.melberix.toolssdk.model.http.ResponseCheckTaskProcess
import com.melberix.toolssdk.model.http.ResponseMattingBody
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 *   AI抠图
 */
class AiCutOutImageManager {

    private val gson = Gson()
    private val callList = ArrayList<Call>()
    private val uploadManager = CMTUploadManager(callList)
    /**
     * Outcomes are delivered only when this is non-null at the moment a response arrives, so set
     * it before starting an upload.
     */
    var mattingCallback: MattingCallback? = null

    fun uploadAndMattingImageFile(filePath: String) {
        uploadManager.getTokenAndUploadFile(filePath, { imageUrl ->
            requestMatting(imageUrl)
        }, {
            // An upload failure skips the matting request entirely.
            mattingCallback?.onMattingFailed()
        })
    }

    private fun requestMatting(url: String) {
        val apiUrl = "${HttpClientManager.getCreationAPIHost()}/public-api/wood/matting"
        // 构造请求体
        val requestMattingBody = RequestMattingBody(url)
        val json = gson.toJson(requestMattingBody)
        val requestBody = json.toRequestBody(HttpClientManager.JSON)

        val request = Request.Builder()
            .url(apiUrl)
            .post(requestBody)
            .headers(HttpClientManager.normalHeadersOrigin())
            .build()

        val newCall = HttpClientManager.client.newCall(request)
        // Tracked in the list shared with the upload manager until either callback below removes
        // it.
        callList.add(newCall)
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callList.remove(newCall)
                mattingCallback?.onMattingFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                callList.remove(newCall)
                // A non-successful status reports onMattingFailed.
                if (response.isSuccessful) {
                    val responseBody = response.body
                    val responseString = responseBody?.string()
                    val result = gson.fromJson(responseString, ResponseMattingBody::class.java)
                    // This task id is what checkTaskProcess and stopMatting expect.
                    val taskId = result.task_id
                    mattingCallback?.onProcessMatting(taskId)
                } else {
                    // Closed unread so the connection is released.
                    response.close()
                    mattingCallback?.onMattingFailed()
                }
            }
        })
    }

    /**
     * Sends one status request per call, so repeated polling means calling this again after each
     * onProcessMatting.
     */
    fun checkTaskProcess(taskId: String) {
        val apiUrl =
            "${HttpClientManager.getCreationAPIHost()}/public-api/wood/matting/status" + "?task_id=$taskId"
        val request = Request.Builder()
            .url(apiUrl)
            .get()
            .headers(HttpClientManager.normalHeaders())
            .build()

        val newCall = HttpClientManager.client.newCall(request)
        callList.add(newCall)
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callList.remove(newCall)
                mattingCallback?.onMattingFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                callList.remove(newCall)
                if (response.isSuccessful) {
                    val responseBody = response.body
                    val responseString = responseBody?.string()
                    val result =
                        gson.fromJson(responseString, ResponseCheckTaskProcess::class.java)
                    // Success takes precedence over processing. Any other state, for example
                    // neither flag set, is reported as failure.
                    if (result.isSuccess) {
                        mattingCallback?.onMattingSuccess(result.result_url)
                    } else if (result.isProcessing) {
                        // Reuses onProcessMatting with the same id so one handler can schedule the
                        // next poll.
                        mattingCallback?.onProcessMatting(taskId)
                    } else {
                        mattingCallback?.onMattingFailed()
                    }
                } else {
                    // A non-successful status here reports onMattingFailed too.
                    response.close()
                    mattingCallback?.onMattingFailed()
                }
            }
        })
    }

    /**
     * Sets the upload manager's cancelUpload flag, then asks the server to delete the task. The
     * result of the delete request never reaches mattingCallback.
     */
    fun stopMatting(taskId: String) {
        //终止上传
        uploadManager.cancelUpload = true

        //终止抠图
        val apiUrl =
            "${HttpClientManager.getCreationAPIHost()}/public-api/wood/matting" + "?task_id=$taskId"
        val request = Request.Builder()
            .url(apiUrl)
            .headers(HttpClientManager.normalHeaders())
            .delete()
            .build()

        val call = HttpClientManager.client.newCall(request)
        callList.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callList.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                callList.remove(call)
                // Closed unread because only the deletion itself matters.
                response.close()
            }
        })
    }

    /**
     * onProcessMatting fires once after submission and again after each poll that finds the task
     * still processing.
     */
    interface MattingCallback {
        fun onMattingSuccess(resultUrl: String)
        fun onProcessMatting(taskId: String)
        fun onMattingFailed()
    }
}
