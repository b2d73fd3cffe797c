/*
 * Network settings from the host: the base URL and extra interceptors.
 */
package com.melberix.zhongcao.config

import okhttp3.Interceptor

interface ZhongCaoNetConfig {

    /**
     * 网络 请求 基础地址
     */
    fun baseUrl():String

    /**
     * 添加拦截器
     */
    fun interceptors():List<Interceptor>?

}
