/*
 * Builds one Retrofit client for the Box service the first time it is needed and offers two RxJava
 * calls over it. The first is a POST that creates a Box from a work hash and a title. The second
 * is a GET that polls the creation status by requestId. Both results come wrapped in Response, so
 * callers see the HTTP status code as well as the ResultData body.
 */
package com.melberix.boxtool.retrofit.request

import com.melberix.boxtool.ResultData
import com.melberix.boxtool.create.BoxData
import com.melberix.boxtool.create.CreateData
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Box 服务（云端渲染）的请求：按作品 hashcode 创建 Box，按 requestId 查询创建状态；用户 token 放在 authorization 头
 */
object BoxRequest {

    private const val BASE_URL = "https://api-box.app.example/"

    interface BoxService {
        @POST("/box/create")
        fun createBox(
            @Header("authorization") token: String?,
            @Body body: Map<String, String?>
        ): Observable<Response<ResultData<CreateData>?>>

        @GET("/box/create/status")
        fun checkBoxStatus(
            @Header("authorization") token: String?,
            @Query("workHashCode") workHashCode: String?,
            @Query("title") title: String?,
            @Query("requestId") requestId: String
        ): Observable<Response<ResultData<BoxData>?>>
    }

    /**
     * lazy builds the OkHttp client, the Gson converter and the RxJava2 adapter once, on the first
     * call to either method, and then reuses them.
     */
    private val service: BoxService by lazy {
        Retrofit.Builder()
            .client(OkHttpClient())
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(BoxService::class.java)
    }

    /**
     * The token is the last parameter here but the first in the service call; the body is a
     * two-entry map that Gson writes as a JSON object.
     */
    fun createBox(workHashCode: String?, title: String, token: String?) =
        service.createBox(token, mapOf("workHashCode" to workHashCode, "title" to title))

    /**
     * requestId is the only non-null parameter; the other query values and the token may be null.
     */
    fun checkBoxStatus(workHashCode: String?, title: String?, requestId: String, token: String?) =
        service.checkBoxStatus(token, workHashCode, title, requestId)
}
