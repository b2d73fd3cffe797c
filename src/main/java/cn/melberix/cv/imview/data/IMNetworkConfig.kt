/*
 * IM network settings built on OkHttp types, where only dns may be omitted.
 */
package cn.melberix.cv.imview.data

import okhttp3.Dns
import okhttp3.Interceptor

data class IMNetworkConfig (
    val apiBaseUrl: String,
    val interceptors:List<Interceptor>,
    val serverEnv:String,
    val dns: Dns? = null
)
