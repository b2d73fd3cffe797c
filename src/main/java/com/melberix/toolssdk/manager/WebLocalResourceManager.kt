/*
 * Holds web local-resource state in a singleton and resolves where a bundled web entry page sits
 * on disk. The path comes only from the context's cache directory and the requested WebLocalType.
 * The cache-mode flag starts false and is exposed read-only.
 */
package com.melberix.toolssdk.manager

import android.content.Context

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.Call

/**
 *  Web本地资源管理类
 */
object WebLocalResourceManager {

    /**
     * 是否使用本地缓存模式
     */
    private var useLocalCache: Boolean = false

    /**
     * Returns the cache-mode flag, which is false until it is assigned.
     */
    fun getUseLocalCache(): Boolean {
        return useLocalCache
    }

    /**
     * 当前环境
     */
    private var envMode = CMTEnvMode.RELEASE

    /**
     * 进度消息回调列表
     */
    private val progressMsgList = ArrayList<ProgressMsgCallback>()

    /**
     * 请求队列
     */
    private val callList = ArrayList<Call>()

    /**
     * A fixed pool of four threads, created when the object is first accessed.
     */
    private val executorService: ExecutorService = Executors.newFixedThreadPool(4)

    /**
     * 已经解压过的文件
     */
    private val unzipFilesList = ArrayList<String>()


    /**
     * 获取wen_view本地离线包路径
     */
    fun getWebLocalCachePath(context: Context, webLocalType: WebLocalType): String? {
        // File drops the trailing slash, so a separator is added back below. For example, cache
        // dir /c with ROKI gives /c/tools_sdk/web_cache/tools-entry/index.html.
        val buildPath = File(context.cacheDir.path + "/tools_sdk/web_cache/")
        // As an expression, this when must cover every WebLocalType value.
        val fileNameId = when (webLocalType) {
            WebLocalType.INTL_ROKI -> {
                "intl-tools-entry"
            }

            WebLocalType.ROKI -> {
                "tools-entry"
            }
        }
        // An empty id yields null instead of a path.
        if (fileNameId.isEmpty()) {
            return null
        }
        return "${buildPath.path}/${fileNameId}/index.html"
    }


}
