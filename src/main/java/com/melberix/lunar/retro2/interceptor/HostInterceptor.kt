/*
 * Rewrites a request's scheme and host using the set_url header and the env given at construction.
 * Requests without the tag, or whose env and tag pair maps to no host, pass through unchanged.
 * Otherwise only the scheme and host are replaced, and the path, query and headers (set_url
 * included) are kept.
 */
package com.melberix.lunar.retro2.interceptor

import android.text.TextUtils

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 域名拦截
 */
class HostInterceptor(private var env: String) : Interceptor {
    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        // headers[...] returns the last value with that name, or null when the header is absent.
        val tag = chain.request().headers["set_url"]
        if (TextUtils.isEmpty(tag))
            return chain.proceed(chain.request())
        // 按环境和 set_url 标记选择目标域名
        val host = when (env) {
            "staging" -> {
                // Any tag other than create, tanyue, melberix, live and aso maps to an empty host,
                // as does any env outside these four.
                when (tag) {
                    "create" -> "staging-api-creation.app.example"
                    "tanyue" -> "staging-api-study.app.example"
                    "melberix" -> "staging-gateway.app.example"
                    "live" -> "staging-edu.app.example"
                    "aso" -> "staging-marketing.app.example"
                    else -> ""
                }
            }
            "dev" -> {
                when (tag) {
                    "create" -> "dev-api-creation.app.example"
                    "tanyue" -> "dev-api-study.app.example"
                    "melberix" -> "dev-gateway.app.example"
                    "live" -> "dev-edu.app.example"
                    "aso" -> "dev-marketing.app.example"
                    else -> ""
                }
            }
            "test" -> {
                when (tag) {
                    "create" -> "test-api-creation.app.example"
                    "tanyue" -> "test-api-study.app.example"
                    "melberix" -> "test-gateway.app.example"
                    "live" -> "test-edu.app.example"
                    "aso" -> "test-marketing.app.example"
                    else -> ""
                }
            }
            "release" -> {
                // Release hosts carry no environment prefix.
                when (tag) {
                    "create" -> "api-creation.app.example"
                    "tanyue" -> "api-study.app.example"
                    "melberix" -> "gateway.app.example"
                    "live" -> "edu.app.example"
                    "aso" -> "marketing.app.example"
                    else -> ""
                }
            }
            else -> {
                ""
            }
        }

        // Forwarding the original request here keeps the base URL in use for unmapped tags,
        // instead of building a URL with an empty host, which HttpUrl.Builder would reject.
        if (TextUtils.isEmpty(host))
            return chain.proceed(chain.request())

        val newUrl: HttpUrl = chain.request().url
            .newBuilder()
            .scheme("https")
            .host(host)
            .build()

        return chain.proceed(chain.request().newBuilder().url(newUrl).build())
    }
}
