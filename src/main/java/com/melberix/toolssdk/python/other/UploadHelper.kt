/*
 * Wraps an upload client: init builds a config and creates the client, then uploadImage forwards
 * files to it.
 */
package com.melberix.toolssdk.python.other

import cn.melberix.cuupload.CuUpload
import cn.melberix.cuupload.CuUploadConfig
import cn.melberix.cuupload.UploadListener
import java.io.File
import okhttp3.Interceptor

/**
 * 上传工具类
 */
class UploadHelper {
    private var cuUpload: CuUpload? = null

    /**
     * 初始化 需要传入地址、项目名和拦截器
     */
    fun init(baseUrl: String, projectName: String, interceptors: List<Interceptor>) {
        CuUploadConfig.Builder()
            .setBaseUrl(baseUrl)
            .setProjectName(projectName)
            .setInterceptors(interceptors)
            .build()
        cuUpload = CuUpload()
    }

    fun uploadImage(file: File, uploadListener: UploadListener) {
        // Before init the client is null, so the call is skipped and the listener is never
        // notified.
        cuUpload?.uploadImage(file, uploadListener)
    }
}
