/*
 * Resolves each source URL to a zip and downloads and unpacks it, using three chained asynchronous
 * OkHttp requests per source. First a creation API lookup returns an intermediate URL. Fetching
 * that URL returns a "resourceZip" address. The zip is then written to a temp path and unzipped.
 * Every outcome that gets reported goes through onFileDownloadResult, which counts results against
 * sourceUrls.size and calls onProgress, onSuccess or onFail on the DownloadCall. The success and
 * fail lists are never cleared, so a second execute on the same instance also counts results from
 * the first batch.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.net.Uri

import com.melberix.toolssdk.manager.HttpClientManager

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

class CTKNZipDownload {

    /**
     * call and bcmCall hold only the latest request of their stage; activeCalls is what lets
     * onDestroy reach the earlier ones.
     */
    private var call: Call? = null
    private var bcmCall: Call? = null
    private var resultCallback: DownloadCall? = null
    private var client: OkHttpClient? = null
    private var context: Context? = null
    private var sourceUrls: List<String> = emptyList()
    /**
     * Written only inside the synchronized onFileDownloadResult, and never cleared.
     */
    private val successUrls = mutableListOf<String>()
    private val failUrls = mutableListOf<String>()
    private val activeCalls = mutableListOf<Call>()

    /**
     * 可以调用一次，也可以批量调用
     * @param context Context
     * @param sourceUrl List<String> 资源列表
     * @param resultCallback DownloadCall?
     */
    fun execute(
        context: Context,
        sourceUrl: List<String>,
        resultCallback: DownloadCall?
    ) {
        // These fields must be set before the loop, because empty entries report inside the loop
        // and each report compares against sourceUrls.size.
        this.context = context
        this.sourceUrls = sourceUrl
        this.resultCallback = resultCallback
        // Example: with ["a", ""], the empty entry fails at once with count 1 < 2, so onProgress
        // fires before "a" has even been requested.
        sourceUrl.forEach { curseUrl ->
            if (curseUrl.isNotEmpty()) {
                // Catches exceptions thrown while building or enqueuing the first request, such as
                // OkHttp rejecting a malformed URL, and reports them as a failure.
                try {
                    ExtLog.dKNPreDownload("原始参数：$curseUrl")
                    execute(curseUrl)
                } catch (e: Exception) {
                    onFileDownloadResult(
                        curseUrl, false, "请求异常了：$e"
                    )
                }
            } else {
                onFileDownloadResult(curseUrl, false, "参数不对：$curseUrl")
            }
        }
    }

    /**
     * 获取bcm的Url
     * @param curseUrl String
     */
    private fun execute(curseUrl: String) {
        val courseCode: String? = getCurseCode(curseUrl)
        //如果没有courseCOde,就用原来的链接，如果有courseCode,就用就有的链接
        val creatApi = getApi(curseUrl, courseCode)
        ExtLog.dKNPreDownload("请求bcm的链接：$creatApi")
        val request: Request = Request.Builder()
            .url(creatApi)
            .get()
            .headers(HttpClientManager.normalHeadersCookie())
            .build()
        // Every request is also tracked so onDestroy can cancel all of them.
        bcmCall = HttpClientManager.client.newCall(request).also { trackCall(it) }
        bcmCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFileDownloadResult(curseUrl, false, "请求bcm失败：$e")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // Reading the body here consumes it. "invite_url" wins over "work_url", and a
                    // missing field, a blank body or bad JSON all land in the "bcmUrl为空" failure.
                    getFieldFromResponse(response, "invite_url", "work_url")
                        ?.also { bcmUrl ->
                            getBcm(curseUrl, bcmUrl)
                        } ?: kotlin.run {
                        onFileDownloadResult(curseUrl, false, "bcmUrl为空")
                    }
                } else {
                    // The body is never read on this path, so it is closed explicitly to release
                    // the connection.
                    response.close()
                    onFileDownloadResult(
                        curseUrl,
                        false,
                        "请求bcm链接失败：${response.message}"
                    )
                }
            }
        })
    }

    /**
     * 根据有没有courseCode来确定要使用什么接口来获取
     * @param curseUrl String
     * @param courseCode String?
     * @return String
     */
    private fun getApi(curseUrl: String, courseCode: String?): String {
        // Example: "…?courseCode=42" goes to the by-code endpoint with "42". Without the
        // parameter, the whole source string is appended after "/neko/works/".
        return if (courseCode != null) {
            "${HttpClientManager.getCreationAPIHost()}/neko/works/get-teacher-invite-url-by-code/$courseCode"
        } else {
            "${HttpClientManager.getCreationAPIHost()}/neko/works/$curseUrl"
        }
    }

    /**
     * 访问bcm的api
     * @param bcmUrl String
     */
    private fun getBcm(curseUrl: String, bcmUrl: String) {
        // The client is created lazily and shared by the bcm and zip requests. It is dropped in
        // onDestroy and re-created on the next use.
        client = client ?: CTCacheFileUtils.getHttpClient()
        val requestBcm: Request = Request.Builder()
            .url(bcmUrl)
            .build()
        try {
            call = client?.newCall(requestBcm)?.also { trackCall(it) }
            call?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onFileDownloadResult(curseUrl, false, "下载bcm异常：$e")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val zipUrl = getFieldFromResponse(response, "resourceZip")
                        if (zipUrl.isNullOrEmpty()) {
                            onFileDownloadResult(curseUrl, false, "zip地址是空的")
                        } else {
                            ExtLog.dKNPreDownload("文件地址:$zipUrl")
                            // After onDestroy has cleared context, this source gets no result at
                            // all, so the count never reaches the total for this batch.
                            context?.let {
                                downloadFile(
                                    curseUrl,
                                    zipUrl,
                                    CTCacheFileUtils.getFullPathTemp(it, zipUrl),
                                    CTCacheFileUtils.getFullPath(it, zipUrl),
                                )
                            }
                        }
                    } else {
                        response.close()
                        onFileDownloadResult(curseUrl, false, "下载bcm不成功:${response.message}")
                    }
                }
            })
        } catch (e: Exception) {
            onFileDownloadResult(curseUrl, false, "下载bcm失败：$e")
        }
    }

    /**
     * 下载文件
     * @param zipUrl String 下载地址
     * @param tempFilePath String 临时文件地址
     * @param targetFilePath String 最终地址
     */
    private fun downloadFile(
        curseUrl: String,
        zipUrl: String, tempFilePath: String,
        targetFilePath: String
    ) {
        ExtLog.dKNPreDownload("文件地址：$targetFilePath")
        // An existing temp path counts as success without any request. Its holder-suffixed variant
        // marks a zip that has already been unpacked.
        when {
            //文件存在判断
            fileExist(tempFilePath) -> {
                ExtLog.dKNPreDownload("zip文件已存在或者在下载")
                onFileDownloadResult(curseUrl, true)
                return
            }
            //文件成功下载
            fileExist("$tempFilePath${CTCacheFileUtils.cacheFileZipHolder}") -> {
                ExtLog.dKNPreDownload("zip文件已经下载解压缩过")
                onFileDownloadResult(curseUrl, true)
                return
            }
        }
        client = client ?: CTCacheFileUtils.getHttpClient()
        val request: Request = Request.Builder()
            .url(zipUrl)
            .build()
        try {
            call = client!!.newCall(request).also { trackCall(it) }
            call?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onFileDownloadResult(curseUrl, false, "请求zip异常：$e")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {

                        // The unzip runs only after the stream has been written to tempFilePath,
                        // and it reads from that same path.
                        val success =
                            CTCacheFileUtils.writeStreamToFile(
                                curseUrl,
                                response,
                                tempFilePath, tempFilePath,
                                ::onFileDownloadResult
                            )
                        if (success) {
                            // The contents go into the directory that contains targetFilePath, not
                            // into a directory named after it.
                            val unZip =
                                CTCacheFileUtils.unzip(
                                    tempFilePath,
                                    File(targetFilePath).parent
                                )
                            if (unZip) {
                                onFileDownloadResult(curseUrl, true)
                            } else {
                                onFileDownloadResult(curseUrl, false, "解压zip失败")
                            }
                        } else {
                            onFileDownloadResult(curseUrl, false, "写入文件失败")
                        }
                    } else {
                        response.close()
                        onFileDownloadResult(curseUrl, false, "zip response不成功")
                    }
                }
            })
        } catch (e: Exception) {
            onFileDownloadResult(curseUrl, false, "zip 下载异常：$e")
        }
    }

    /**
     * 从body中解析字段
     * @param response Response
     * @param key String
     * @return String?
     */
    private fun getFieldFromResponse(
        response: Response,
        key: String,
        subKey: String? = null
    ): String? {
        // string() reads and closes the body, so each response can be parsed only once.
        val bodyData = response.body?.string()
        if (bodyData.isNullOrEmpty()) {
            ExtLog.dKNPreDownload("body就是空的")
            return null
        }

        return try {
            val rsMap = JSONObject(bodyData)
            // key takes priority over subKey. getString also returns non-string JSON values
            // converted to text.
            when {
                rsMap.has(key) -> rsMap.getString(key)
                subKey != null && rsMap.has(subKey) -> rsMap.getString(subKey)
                else -> {
                    ExtLog.dKNPreDownload("没有${key}字段")
                    null
                }
            }
        } catch (e: Exception) {
            ExtLog.dKNPreDownload("try异常：$e")
            null
        }
    }

    /**
     * zip的回调
     * @param isSuccess Boolean
     * @param msg String
     */
    @Synchronized
    private fun onFileDownloadResult(url: String, isSuccess: Boolean, msg: String? = null) {
        // This method is synchronized because results arrive from OkHttp callback threads and from
        // the execute loop at the same time.
        if (isSuccess) successUrls.add(url)
        else failUrls.add(url)
        ExtLog.dKNPreDownload("结果是否成功：$isSuccess,$url,$msg")
        // Example with 3 sources: a success and then a failure give counts 1 and 2, which call
        // onProgress. A third success gives count 3 with successUrls at 2 < 3, so onFail runs.
        // Three successes would call onSuccess instead.
        val count = successUrls.size + failUrls.size
        when {
            //还在下载
            count < sourceUrls.size -> {
                resultCallback?.onProgress(url, isSuccess, count, sourceUrls.size, msg)
            }
            //下载成功
            successUrls.size >= sourceUrls.size -> {
                resultCallback?.onSuccess()
            }
            //下载失败
            else -> {
                resultCallback?.onFail(successUrls, failUrls)
            }
        }
    }

    /**
     * onProgress receives each result while the count is below the total. Once the count reaches
     * the total, each later result calls onSuccess or onFail.
     */
    interface DownloadCall {
        fun onProgress(
            url: String,
            isSuccess: Boolean,
            count: Int,
            total: Int,
            msg: String? = null
        )

        fun onSuccess()
        /**
         * These are the instance's live lists, not copies, so changing them shifts later counts.
         */
        fun onFail(successList: MutableList<String>, failList: MutableList<String>)
    }

    companion object {
        /**
         * 获取课程设计的代码
         * @param curseUrl String
         * @return String?
         */
        fun getCurseCode(curseUrl: String): String? {
            val parse = Uri.parse(curseUrl)
            val courseCode = parse.getQueryParameter("courseCode")
            ExtLog.dKNPreDownload("courseCode:$courseCode")
            return courseCode
        }
    }

    /**
     * 文件存在判断
     * @param path String
     * @return Boolean
     */
    private fun fileExist(path: String) = File(path).exists()

    /**
     * Calls are added from OkHttp callback threads as well as the calling thread, so the list is
     * guarded by its own lock.
     */
    private fun trackCall(c: Call) {
        synchronized(activeCalls) { activeCalls.add(c) }
    }

    /**
     * 取消请求并释放资源
     */
    fun onDestroy() {
        // resultCallback is kept, and OkHttp reports cancelled enqueued calls through onFailure.
        // Those failures still reach onFileDownloadResult and the callback.
        context = null
        bcmCall?.cancel()
        bcmCall = null
        call?.cancel()
        call = null
        synchronized(activeCalls) {
            activeCalls.forEach { it.cancel() }
            activeCalls.clear()
        }
        client = null
    }
}
