/*
 * Builds local responses for intercepted web requests, reading a plain file path, KN media from a
 * download cache, or AIKids resources from the app's assets. intercept chooses the source from a
 * type string and wraps the stream in a CTWebResourceResponse with a MIME type worked out from the
 * URL and permissive cross-origin headers. A null result means no local response was produced.
 * convertResponseX5 then copies a response field by field into the X5 engine's
 * WebResourceResponse.
 */
package com.melberix.toolssdk.evolving.web.webview.shuoldinterceptrequest

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.web.webview.CTWebResourceResponse
import com.melberix.toolssdk.utils.CTCacheFileUtils
import com.melberix.toolssdk.utils.CTKNImageDownload
import com.melberix.toolssdk.utils.MimeTypeMapUtils
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection

object CTUrlInterceptUtils {

    /**
     * 拦截类型
     */
    const val LOCAL_HISTORY = "HISTORY"

    /**
     * 拦截类型
     *
     * 从assets的KIDSAI目录加载
     */
    val LOCAL_ASSETS_AIKIDS = "AIKids"

    /**
     * 拦截类型
     *
     * kn素材下载缓存
     */
    val LOCAL_CACHE_KN_MEDIA = "cacheKNMedia"

    /**
     * 旧拦截方式
     */
    fun oldIntercept(url: Uri?): CTWebResourceResponse? {
        // This uses the same MIME rules and headers as intercept, but always reads the URL path as
        // a device file; a missing file, or a null url (which gives the path ""), ends in
        // FileNotFoundException and returns null.
        return try {
            // 将.js和.wasm的mimeType进行手动处理
            val mimeType: String = when {
                // Extensions are checked by hand before the generic lookup: "/x/app.js" gives
                // "text/javascript", "/x/m.wasm" gives "application/wasm", and an empty lookup
                // result falls back to "application/octet-stream".
                url?.path?.endsWith(".js") == true -> "text/javascript"
                url?.path?.endsWith(".wasm") == true -> "application/wasm"
                else -> MimeTypeMapUtils.getMimeTypeFromUrl(url.toString())
            }
            val webFilePath = url?.path ?: ""
            // 跨域响应头
            val resultMap = HashMap<String, String>()
            // Allowing any origin lets pages on another origin read these locally served bodies.
            resultMap["Access-Control-Allow-Origin"] = "*"
            resultMap["Access-Control-Allow-Headers"] = "Content-Type"

            CTWebResourceResponse(
                if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType,
                "",
                HttpURLConnection.HTTP_OK,
                "ok",
                resultMap,
                FileInputStream(webFilePath)
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 拦截文件请求
     *
     * @param context [Context]
     * @param url [Uri.getPath]
     * @param type 拦截类型
     */
    fun intercept(context: Context, url: Uri?, type: String): CTWebResourceResponse? {

        /**
         * 取路径去掉首字符后，从最后一个"/"开始的部分
         */
        fun getLastFileName(webPath: String, filePath: String): String {
            // filePath is only checked for a leading "/"; for example, "/a/b/c.png" gives
            // "/c.png", "/c.png" also gives "/c.png", and "/" alone gives "".
            return if (filePath.startsWith("/")
                && webPath.length > 1)
            {
                val start = webPath.substring(1)
                val index = start.lastIndexOf("/")
                val file = if (index >= 0) start.substring(index) else "/$start"
                file
            } else {
                ""
            }
        }

        fun getAssetsFilePath(type: String, webFilePath: String, filePath: String): String {
            // 获取文件路径在KIDSAI包下位置
            val rootPath = if (type == LOCAL_ASSETS_AIKIDS) "KIDSAI" else ""
            val assetsFilePath = rootPath + getLastFileName(webFilePath, filePath)
            CTLog.vLocalSource("$type,最终的assets路径：$assetsFilePath")
            return assetsFilePath
        }

        return try {
            // 将.js和.wasm的mimeType进行手动处理
            val mimeType: String = when {
                url?.path?.endsWith(".js") == true -> "text/javascript"
                url?.path?.endsWith(".wasm") == true -> "application/wasm"
                else -> MimeTypeMapUtils.getMimeTypeFromUrl(url.toString())
            }
            val webFilePath = url?.path ?: ""
            val mMimeType = if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType
            CTLog.vLocalSource("$type,webFilePath:${webFilePath},mimeType:${mMimeType}")
            // 跨域响应头
            val resultMap = HashMap<String, String>().apply {
                put("Access-Control-Allow-Origin", "*")
                put("Access-Control-Allow-Headers", "Content-Type")
            }
            // A return null inside this when exits intercept itself, so no response is built for
            // that request.
            val inputStream: InputStream = when (type) {
                LOCAL_CACHE_KN_MEDIA -> {
                    val path = url.toString()
                    // If the URL cannot be encoded to a cache file name, the request gets no local
                    // response.
                    val picName = CTCacheFileUtils.encodeUrlLocalFileName(path)
                    if (picName == null) {
                        return null
                    }
                    // A cached file is served even if it is an .svg; the svg exclusion below
                    // applies only on a cache miss.
                    if (CTCacheFileUtils.knCacheFileExist(context, picName)) {
                        val picFullPath = CTCacheFileUtils.getFullPath(context, picName)
                        CTLog.vLocalSource("给web的image文件已存在：${picFullPath}")
                        FileInputStream(picFullPath)
                    } else {
                        // svg文件不拦截
                        if (path.endsWith(".svg", ignoreCase = true)) return null
                        // The download returns a local file path or null, and it runs on the
                        // calling thread before the response is built.
                        val picRealFilePath = CTKNImageDownload.instance.execute(context, url.toString())
                        // 下载失败时交给web处理
                        if (picRealFilePath == null) {
                            CTLog.vLocalSource("下载文件异常，让web自己去处理：$path")
                            return null
                        }
                        CTLog.vLocalSource("下载完给web的image文件路径：${picRealFilePath}")
                        FileInputStream(picRealFilePath)
                    }
                }

                LOCAL_ASSETS_AIKIDS -> {
                    // The URL path is passed for both arguments; for example, "/x/y/z.png" maps to
                    // the asset "KIDSAI/z.png".
                    val assetsFileName = getAssetsFilePath(type, webFilePath, webFilePath)
                    CTLog.vLocalSource("直接加载资源文件$assetsFileName")
                    try {
                        // Any failure to open the asset, not only a missing file, returns null.
                        context.assets.open(assetsFileName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CTLog.vLocalSource("kn资源文件不存在$assetsFileName，让web自己去加载")
                        return null
                    }
                }

                else -> {
                    CTLog.vLocalSource("老方式加载")
                    // For any other type the URL path is treated as an absolute file path on the
                    // device.
                    FileInputStream(webFilePath)
                }
            }
            CTWebResourceResponse(
                mMimeType,
                "",
                HttpURLConnection.HTTP_OK,
                "ok",
                resultMap,
                inputStream
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 转换为x5的WebResourceResponse
     */
    fun convertResponseX5(webResourceResponse: CTWebResourceResponse?): WebResourceResponse? {
        // A null response maps to null; otherwise each field is copied unchanged, including the
        // same data stream.
        return webResourceResponse?.run {
            WebResourceResponse(
                mimeType,
                encoding,
                statusCode,
                reasonPhrase,
                responseHeaders,
                data
            )
        }
    }
}
