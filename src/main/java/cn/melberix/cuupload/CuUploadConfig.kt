/*
 * Collects the base URL, interceptors and project name through a chained Builder and applies them
 * when build() is called. build() passes the project name to UploadHelper and the URL and
 * interceptors to RetrofitManager.init; the config object itself is not returned.
 */
package cn.melberix.cuupload

import cn.melberix.cuupload.http.RetrofitManager
import okhttp3.Interceptor

/**
 * 使用链式设计
 */
class CuUploadConfig private constructor() {
    var baseUrl: String = ""
        private set // 因为用链式编程，所以这边对于被赋值了的变量只提供get方法

    var interceptors: List<Interceptor> = emptyList()
        private set

    var projectName: String = ""
        private set

    class Builder {
        private val config = CuUploadConfig()

        fun setBaseUrl(url: String) = apply { this.config.baseUrl = url }

        fun setInterceptors(interceptors: List<Interceptor>) =
            apply { this.config.interceptors = interceptors }

        fun setProjectName(projectName: String) = apply { this.config.projectName = projectName }

        /**
         * Any setter left uncalled passes its default: an empty string, or an empty interceptor
         * list.
         */
        fun build() {
            UploadHelper.projectName = config.projectName
            RetrofitManager.init(config.baseUrl, config.interceptors)
        }

    }
}
