/*
 * Retrofit endpoints for the user's cloud works and Python cloud works. Each returns an RxJava
 * Observable of the raw Response, so subscribers such as CommonSubcriber can branch on the HTTP
 * status themselves.
 */
package com.melberix.lunar.retro2.api

import com.melberix.lunar.bean.CloudData
import com.melberix.lunar.bean.PythonWorkDetailResponse
import com.melberix.lunar.bean.PythonWorkListResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 云端作品：作品（云图）列表、搜索、删除，Python 云作品列表、详情、删除
 */
interface CloudService {

    /** page 从 1 开始 */
    @Headers("set_url:tanyue")
    @GET("/cloud-work/list")
    fun getCloudWorksArray(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<Response<List<CloudData>>>

    /**
     * Uses the same page and limit paging as the list call; keyword is nullable, and Retrofit
     * leaves out a null query parameter.
     */
    @Headers("set_url:tanyue")
    @GET("/cloud-work/search")
    fun searchCloudWorksArray(
        @Query("keyword") keyword: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<Response<List<CloudData>>>

    /**
     * Deletes return the raw ResponseBody and leave any body parsing to the caller.
     */
    @Headers("set_url:tanyue")
    @DELETE("/cloud-work/{work_id}")
    fun deleteCloudWorks(@Path("work_id") workId: Long): Observable<Response<ResponseBody>>

    /**
     * Python works page by offset rather than by page number, and type filters the list.
     */
    @Headers("set_url:tanyue")
    @GET("/cloud-work/python/list")
    fun obtainPythonWorksList(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("type") type: Int
    ): Observable<Response<PythonWorkListResponse>>

    @Headers("set_url:tanyue")
    @GET("/cloud-work/python/{work_id}")
    fun obtainPythonWorkDetail(@Path("work_id") workId: Long): Observable<Response<PythonWorkDetailResponse>>

    @Headers("set_url:tanyue")
    @DELETE("/cloud-work/python/{work_id}")
    fun deletePythonWork(@Path("work_id") workId: Long): Observable<Response<ResponseBody>>
}
