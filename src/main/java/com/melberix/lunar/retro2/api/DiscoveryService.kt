/*
 * Retrofit endpoints for the works square: fetching and publishing works, sharing codes, batch
 * work checks, image audits and reports. Every call wraps the raw Response in an Observable, so
 * HTTP errors arrive through onNext with a non-2xx code rather than through onError. The report
 * call marks its map values with JvmSuppressWildcards because Kotlin would otherwise emit a
 * wildcard type that Retrofit rejects.
 */
package com.melberix.lunar.retro2.api

import com.melberix.lunar.bean.GetMiaoCodeRequest
import com.melberix.lunar.bean.GetMiaoCodeResponse
import com.melberix.lunar.bean.ImageCheckRequest
import com.melberix.lunar.bean.ImageCheckResult
import com.melberix.lunar.bean.UploadResponse
import com.melberix.lunar.bean.WorkDetailInfo
import com.melberix.lunar.bean.WorkVO

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 作品广场相关：作品详情、分享喵码、发布作品、作品与图片的审核、举报
 */
interface DiscoveryService {

    @GET("/work/works/{work_id}")
    fun getWorkDetail(@Path("work_id") workId: Long): Observable<Response<WorkDetailInfo>>

    @POST("/work/miao-code")
    fun shareMiaoCode(@Body request: GetMiaoCodeRequest): Observable<Response<GetMiaoCodeResponse>>

    /** 保存作品信息，from 为来源 */
    @POST("/work/works")
    fun uploadByType(@Query("from") from: Int, @Body workVO: WorkVO): Observable<Response<UploadResponse>>

    /** 检查一组作品，返回服务端给出的作品 id 列表 */
    @POST("/work/works/check")
    fun checkWork(@Body request: Set<Long>): Observable<Response<List<Long>>>

    /** 图片审核，按环境各有一个地址 */
    @POST("/image-audit/release/check")
    fun checkImageRelease(@Body request: ImageCheckRequest): Observable<Response<ImageCheckResult>>

    @POST("/image-audit/staging/check")
    fun checkImageStaging(@Body request: ImageCheckRequest): Observable<Response<ImageCheckResult>>

    @POST("/image-audit/dev/check")
    fun checkImageDev(@Body request: ImageCheckRequest): Observable<Response<ImageCheckResult>>

    @POST("/image-audit/test/check")
    fun checkImageTest(@Body request: ImageCheckRequest): Observable<Response<ImageCheckResult>>

    /** 举报作品 */
    @POST("/work/report")
    fun tipOffWork(@Body params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<String>>
}
