/*
 * Runs two chained OkHttp requests per tool: a search call whose JSON gives a version and a
 * package url, and then, only when these differ from the stored state, the zip download. Both
 * requests go through enqueue, which tracks the call in flight for each toolType. Callbacks run on
 * OkHttp's callback threads, except when a request cannot be built; then fail runs on the caller's
 * thread.
 */
package com.melberix.toolssdk.module.offlinepackage

import android.content.Context
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.HttpClientManager
import com.melberix.toolssdk.utils.CTCacheFileUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * 编辑器离线包：向创作服务查询某个工具的最新离线包，版本与本地记录不同时下载并解压到
 * <cacheDir>/tools_sdk/web_cache/<toolType>/。checkCallback 告知是否有新包，downloadCallback 告知下载解压是否成功。
 */
object CTOfflinePackageUtils {

    private const val SP_NAME = "ct_offline_package"

    /** 每个工具进行中的请求（查询或下载），stopDownload 取消它 */
    private val calls = ConcurrentHashMap<String, Call>()

    /**
     * checkCallback fires once for each search. downloadCallback fires only after hasNew was true.
     * A failure, including a cancel from stopDownload, reports false.
     */
    fun checkNewestAndDownload(
        context: Context,
        env: CMTEnvMode,
        toolType: String,
        checkCallback: (Boolean) -> Unit,
        downloadCallback: (Boolean) -> Unit
    ) {
        val app = context.applicationContext
        // The env name is lowercased, so an env constant named TEST is sent as env=test.
        val url = "${HttpClientManager.getCreationAPIHost()}/common/config/offline-package-search" +
            "?env=${env.name.lowercase()}&project_name=$toolType"
        enqueue(toolType, url, { checkCallback(false) }) { response ->
            val info = runCatching {
                // Accepts the payload either wrapped in a data object or at the top level.
                // Unparsable text gives null info, which means no new package.
                JSONObject(response.body?.string().orEmpty()).let { it.optJSONObject("data") ?: it }
            }.getOrNull()
            val version = info?.optString("version").orEmpty()
            val packageUrl = info?.optString("url").orEmpty()
            val sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // Example: stored 1.2 and server 1.3 give true. Stored 1.3 with an empty or missing
            // cache folder also gives true, because list() returns null for a missing directory.
            val hasNew = version.isNotEmpty() && packageUrl.isNotEmpty() && (sp.getString(toolType, null) != version ||
                File(app.cacheDir, "tools_sdk/web_cache/$toolType").list().isNullOrEmpty())
            checkCallback(hasNew)
            if (hasNew) {
                enqueue(toolType, packageUrl, { downloadCallback(false) }) { zip ->
                    val dir = File(app.cacheDir, "tools_sdk/web_cache/$toolType")
                    val zipFile = File(app.cacheDir, "tools_sdk/$toolType.zip").apply { parentFile?.mkdirs() }
                    // ok needs a non-null body copied into the zip and also unzip returning true.
                    // An exception during the copy yields false.
                    val ok = runCatching {
                        zip.body?.byteStream()?.use { input -> zipFile.outputStream().use { input.copyTo(it) } } != null
                    }.getOrDefault(false) && CTCacheFileUtils.unzip(zipFile.path, dir.path)
                    // The version is recorded only after success, so a failed download is tried
                    // again on the next check.
                    if (ok) sp.edit().putString(toolType, version).apply()
                    downloadCallback(ok)
                }
            }
        }
    }

    fun stopDownload(toolType: String) {
        calls.remove(toolType)?.cancel()
    }

    private fun enqueue(toolType: String, url: String, fail: () -> Unit, success: (Response) -> Unit) {
        // Request.Builder.url throws for a malformed url; runCatching turns that into fail()
        // without enqueuing anything.
        val call = runCatching { HttpClientManager.client.newCall(Request.Builder().url(url).build()) }.getOrNull()
            ?: return fail()
        // Replaces any earlier entry for this toolType, so stopDownload reaches the newest call.
        calls[toolType] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The two-argument remove drops the entry only if it still maps to this call, so a
                // newer call for the same tool stays in place.
                calls.remove(toolType, call)
                fail()
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(toolType, call)
                // use closes the response once success returns, so success must read the body
                // synchronously. A non-2xx status counts as failure.
                response.use { if (it.isSuccessful) success(it) else fail() }
            }
        })
    }
}
