/*
 * Builds one Retrofit over a fresh OkHttpClient that carries the given interceptors in list order,
 * and creates service proxies from it. Scalars is registered before Gson, so String and primitive
 * bodies are handled as raw text and everything else goes through JSON. Calls may return RxJava 2
 * types.
 */
package cn.melberix.cv.imview.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * IM 接口的 Retrofit，每个 ApiHelper 一个
 */
class RetrofitManager(baseUrl: String, interceptors: List<Interceptor>) {
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> get(service: Class<T>): T = retrofit.create(service)
}
