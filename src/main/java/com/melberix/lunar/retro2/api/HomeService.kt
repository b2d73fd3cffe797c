/*
 * Declares Retrofit calls whose host is picked by the set_url header that HostInterceptor reads.
 * The two JSON POSTs send a request body and carry a fixed tanyue tag, while the GET lets the
 * caller pass the tag.
 */
package com.melberix.lunar.retro2.api

import com.melberix.lunar.bean.course.LiveCourseBeginBean
import com.melberix.lunar.bean.home.HomeWorkFavorRequest
import com.melberix.lunar.coursemodule.data.BaseBean

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * HomeService
 */
interface HomeService {

    @POST("/app-school/v2/user-video/like")
    @Headers("set_url:tanyue", "Content-Type: application/json")
    fun workLikeSubmit(@Body param: HomeWorkFavorRequest): Observable<Response<String>>

    @POST("/app-school/v2/user-video/un-like")
    @Headers("set_url:tanyue", "Content-Type: application/json")
    fun workUnlikeSubmit(@Body param: HomeWorkFavorRequest): Observable<Response<String>>

    /**
     * An empty or unmatched setUrl leaves the request on its original host.
     */
    @GET("/users/live_course")
    fun getLiveCourseBeginInfo(@Header("set_url") setUrl: String): Observable<Response<BaseBean<LiveCourseBeginBean>>>
}
