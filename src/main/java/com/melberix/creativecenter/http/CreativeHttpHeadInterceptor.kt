/*
 * Adds credentials to each outgoing request. A non-empty user token goes into the Authorization
 * header unless the URL contains the upload host.
 */
package com.melberix.creativecenter.http

import com.melberix.creativecenter.CreativeCenterUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 *
 * HTTP公共参数拦截器，拦截每一个请求执行一次
 */
class CreativeHttpHeadInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val url = chain.request().url.toString()
        val accessToken = CreativeCenterUtils.getInstance().userToken
        val ticket = CreativeCenterUtils.getInstance().ticket
        if (!accessToken.isNullOrEmpty()) {
            if (!url.contains("upload.qiniup.com")) {
                requestBuilder.addHeader("Authorization", accessToken!!)
            }
        } else {
            // The ticket is only a fallback: it is sent only when there is no token, and only to
            // the upload-token endpoint, so the two headers never appear together.
            if (!ticket.isNullOrEmpty() && url.contains("cdn/qi-niu/tokens/uploading")) {
                requestBuilder.addHeader("X-Ticket-CodeCat", ticket!!)
            }
        }
        return chain.proceed(requestBuilder.build())
    }
}
