/*
 * Supplies the zhongcao module's network settings. The base URL and the interceptors are both
 * chosen from MainApplication.configVO.env.
 */
package com.melberix.lunar.zhongcao

import com.melberix.lunar.MainApplication
import com.melberix.lunar.retro2.interceptor.CookieInterceptor
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.retry.interceptor.NetRetryInterceptor
import com.melberix.zhongcao.config.ZhongCaoNetConfig
import okhttp3.Interceptor

class ZcNetConfig : ZhongCaoNetConfig {
    override fun baseUrl(): String {
        // Any env other than test, staging or dev, including an unknown one, gets the production
        // URL.
        return when (MainApplication.configVO.env) {
            "test" -> "https://test-api.feeds.example"
            "staging" -> "https://staging-api.feeds.example"
            "dev" -> "https://dev-api.feeds.example"
            else -> "https://api.feeds.example"
        }
    }

    /**
     * Each call builds a new list in a fixed order: cookie, host, then retry. The first two get
     * the current env.
     */
    override fun interceptors(): MutableList<Interceptor> {
        val interceptors: MutableList<Interceptor> = mutableListOf<Interceptor>()
        interceptors.add(CookieInterceptor(MainApplication.configVO.env))
        interceptors.add(HostInterceptor(MainApplication.configVO.env))
        //增加重试拦截器
        interceptors.add(NetRetryInterceptor())
        return interceptors
    }
}
