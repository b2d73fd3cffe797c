/*
 * Adds per-request headers before passing the request on: a JSON device header, an optional
 * SENSORS-DATA value and, once an account token exists, authorization and cookie headers.
 */
package com.melberix.lunar.retro2.interceptor

import android.text.TextUtils

import cn.melberix.android.account.util.DeviceInformationUtil

import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.getCommonHeader
import com.melberix.lunar.util.MelbeRixHelper

import okhttp3.Interceptor
import okhttp3.Response

import org.json.JSONObject

/**
 * cookie 和 MelbeRixHelper header信息
 */
class CookieInterceptor(private var env: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val tokenKey = MainApplication.getTokenKey()
        val requestBuilder = chain.request().newBuilder()
        val url = chain.request().url.toString()
        // getHeader() must return a JSON object string; otherwise the JSONObject constructor
        // throws and the request is never sent.
        val headerString = DeviceInformationUtil.getHeader()
        headerString.let {
            val json = JSONObject(headerString)
            json.put("build", DeviceInformationUtil.getAppVersionCode())
            json.put("origin", "lunar")
            requestBuilder.addHeader("X-MelbeRix-Mobile-Requested", json.toString())
        }
        getCommonHeader()?.let { requestBuilder.addHeader("SENSORS-DATA", it) }
        // With an empty or null token no auth headers are added. The cookie value is the token key
        // placed directly before the raw token.
        if (!TextUtils.isEmpty(MelbeRixHelper.accountToken)) {
            // 上传到七牛的请求不带 authorization
            if (!url.contains("upload.qiniup.com")) {
                requestBuilder.addHeader(
                    "authorization",
                    MelbeRixHelper.accountToken ?: ""
                )
            }
            requestBuilder.addHeader("cookie", tokenKey + MelbeRixHelper.accountToken).build()
        }
        return chain.proceed(requestBuilder.build())
    }
}
