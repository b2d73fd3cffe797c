/*
 * Adds headers to each outgoing OkHttp request. A stored user token goes in as Authorization,
 * except on upload-host URLs. When there is no token, a ticket header is sent, but only to the
 * upload-token endpoint. Every request also gets a device_id header taken from HeaderUti.
 */
package com.dranorel.creativecenter.http

import android.text.TextUtils

import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.utils.HeaderUti

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 创作中心请求添加头信息
 */
class CreativeHttpHeadInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val builder: Request.Builder = chain.request().newBuilder()
        val url = chain.request().url.toString()
        val userToken = RobotCreativeCenterUtils.getInstance().userToken
        val ticket = RobotCreativeCenterUtils.getInstance().ticket
        if (!TextUtils.isEmpty(userToken)) {
            if (!url.contains("upload.qiniup.com")) //排除上传时的 Authorization
                builder.addHeader("Authorization", userToken)
        }else{
            // The ticket is consulted only when the user token is empty, so it is never sent while
            // a token is set.
            if(!TextUtils.isEmpty(ticket)){
                if(url.contains("cdn/qi-niu/tokens/uploading")){
                    builder.addHeader("X-Ticket-CodeCat", ticket)
                }
            }
        }
        val androidId = HeaderUti.getAndroidId()
        builder.addHeader("device_id", androidId)
        return chain.proceed(builder.build())
    }
}
