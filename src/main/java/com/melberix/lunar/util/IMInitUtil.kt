/*
 * Chooses IM and network settings from MainApplication.configVO.env. The test environment gets its
 * own app key and every other value gets the default key. Staging, dev and test each map to their
 * own base URL, and any other value, including unknown ones, falls back to the default URL.
 */
package com.melberix.lunar.util

import com.melberix.lunar.MainApplication
import com.melberix.lunar.retro2.interceptor.CookieInterceptor
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.retry.interceptor.NetRetryInterceptor
import okhttp3.Interceptor

object IMInitUtil {

    fun getHxAppId(): String =
        if (MainApplication.configVO.env == "test") "<HX_TEST_APP_KEY>" else "<HX_APP_KEY>"

    fun getApiBaseUrl(): String = when (MainApplication.configVO.env) {
        "staging" -> {
            "https://staging-api.service.example"
        }
        "dev" -> {
            "https://dev-api.service.example"
        }
        "test" -> {
            "https://test-api.service.example"
        }
        else -> {
            "https://api.service.example"
        }
    }

    /**
     * Each call creates a new list with new interceptors, built in the order cookie, host, retry,
     * with each given the current env where it takes one.
     */
    fun getInterceptors(): List<Interceptor> = listOf(
        CookieInterceptor(env = MainApplication.configVO.env),
        HostInterceptor(env = MainApplication.configVO.env),
        NetRetryInterceptor()
    )
}
