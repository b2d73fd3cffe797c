package cn.melberix.cv.imview.data

import okhttp3.Interceptor

/**
 * Unlike the other config classes, every field here is required and has no default.
 */
data class IMNetworkConfig (
    val baseUrl: String,
    val interceptors:List<Interceptor>,
    val projectName:String
)
