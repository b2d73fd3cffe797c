/*
 * Retrofit endpoints for following: a paged list of followed authors' posts, and a POST that
 * follows or unfollows a user.
 */
package com.melberix.zhongcao.http.api

import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * exeFollow takes a raw Gson JsonObject as its body, so FollowRequest alone decides the field
 * names and values sent.
 */
interface FollowApi {

    /**
     * Get follow author data
     */
    @GET("/community/star/news/page")
    fun getFollowAuthorData(
        @Query("publishTime") publishTime: String?, @Query("userId") userId: String?,
        @Query("contentId") contentId: String?, @Query("page") page: Int
    ): Observable<Response<FeedsContentData>>

    /**
     * exe follow
     */
    @POST("/community/star/user")
    fun exeFollow(@Body body: JsonObject): Observable<Response<Any>>

}
