/*
 * Downloads one image synchronously into the cache under its URL-encoded name and returns the
 * cached path, or null. execute derives the temp and target paths. downloadFile reuses an existing
 * target or temp copy before any request, and writeStreamToFile writes and promotes the file. One
 * shared instance holds the client and the current call, which onDestroy cancels and drops.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class CTKNImageDownload {

    companion object {
        /**
         * lazy uses its synchronized default, so every caller gets this one instance and shares
         * its client, call and URL lists.
         */
        private val iInstance: CTKNImageDownload by lazy { CTKNImageDownload() }

        // 外部访问接口
        val instance: CTKNImageDownload get() = iInstance
    }

    private var context: Context? = null
    private var client: OkHttpClient? = null
    private var call: Call? = null

    private var imageUrls = listOf<String>()
    private var successUrls = ArrayList<String>()
    private var failUrls = ArrayList<String>()

    fun execute(context: Context, fileUrl: String): String? {
        this.context = context
        context?.let {
            ExtLog.dKNPreDownload("需要判断的图片文件地址:" + fileUrl)
            val tempPath = CTCacheFileUtils.getFullPathTempImage(it, fileUrl)
            val path = CTCacheFileUtils.getFullPathImage(it, fileUrl)
            return downloadFile(fileUrl, tempPath, path)
        }
        return null
    }

    /**
     * 通用下载，任意地址，不保存在asset
     */
    private fun downloadFile(url: String,tempPath:String, targetPath: String): String? {
        //文件不存在，去request，存在，不请求
        ExtLog.dKNPreDownload("缓存文件地址：" + targetPath)
        //移动存在的缓存文件,一次检查可以屏蔽多次重复下载异常
        if (CTCacheFileUtils.fileExistAndMoveSuccess(tempPath,targetPath)) {
            //存在，不需要下载
            return targetPath
        } else {
            ExtLog.dKNPreDownload("需要下载的文件：" + url)
        }
        //请求
        client = client ?: CTCacheFileUtils.getHttpClient()
        // The client is built on the first request and reused until onDestroy clears it.
        try {
            val request = Request.Builder().url(url).build()
            call = client!!.newCall(request)
            call?.let {
                // execute blocks the calling thread until the response arrives. A cancel from
                // onDestroy makes it throw, and the catch below turns that into null.
                val response = it.execute()
                response?.let {
                    if (!it.isSuccessful) {
                        //response回调
                        onFileDownloadResult(url, false, "response不成功")
                        it.close()
                        return null
                    } else {
                        // A successful response's body stream is closed inside writeStreamToFile;
                        // if writing fails, the method falls through to return null.
                        if (CTCacheFileUtils.writeStreamToFile(url, response, tempPath,targetPath, null)) {
                            return targetPath
                        }
                    }
                }
            }
        } catch (e: Exception) {
            onFileDownloadResult(url, false, "zip 下载异常：${e}")
            return null
        }
        return null
    }

    /**
     * 分别记录成功和失败url列表，和图片总数对比，相等，则结束。
     */
    private fun onFileDownloadResult(url: String, success: Boolean, message: String) {
        // downloadFile reports only failures here; each call adds the URL to successUrls or
        // failUrls according to the success flag.
        ExtLog.dKNPreDownload("结果是否成功：$success,$url,$message")
        //回调全部下载进度，均记录
        if (success) {
            successUrls.add(url)
        } else {
            failUrls.add(url)
        }
        if ((successUrls.size + failUrls.size) >= (imageUrls.size)) {
            successUrls.size
            imageUrls.size
        }

    }

    fun onDestroy() {
        context = null
        call?.cancel()
        client = null
        call = null
    }
}
