/*
 * Declares the Retrofit endpoints for assistant management: listing and deleting assistants,
 * generating a code, switching assist mode, and syncing, applying and rolling back a work.
 */
package com.melberix.creativecenter.vcs.api

import com.melberix.creativecenter.vcs.bean.ApplyWorkBean
import com.melberix.creativecenter.vcs.bean.AssistCodeBean
import com.melberix.creativecenter.vcs.bean.AssistInfosBean
import com.melberix.creativecenter.vcs.bean.RecoverInfoBean
import com.melberix.creativecenter.vcs.bean.SyncWorkBean

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Read and delete calls pass ids as query parameters, while writes send a map or bean as the
 * request body through the configured converter. Because results are wrapped in Response, HTTP
 * error statuses arrive as normal emissions to inspect; network failures still go to onError.
 */
interface VCSAssistApiService {
    /**
     * 获取助教信息列表
     */
    @GET("/creation-tools/assist/list")
    fun fetchAssistorInfos(@Query("work_id") workId: String): Observable<Response<AssistInfosBean?>>

    /**
     * 删除助教
     */
    @DELETE("/creation-tools/assist/deleteAssistant")
    fun deleteAssistor(@Query("assistant_id") assistId: String): Observable<Response<String>>

    /**
     * 获取喵码
     */
    @POST("/creation-tools/assist/generateMiaoCode")
    fun generateAssistCode(@Body toggleAssist: MutableMap<String, String>): Observable<Response<AssistCodeBean?>>

    /**
     * 协作模式开关
     */
    @PUT("/creation-tools/assist/updateStatus")
    fun toggleAssistMode(@Body toggleAssist: MutableMap<String, Long>): Observable<Response<String>>

    /**
     * 同步作品
     */
    @POST("/creation-tools/assist/syncWork")
    fun syncWork(@Body syncWorkBean: SyncWorkBean): Observable<Response<String>>

    /**
     * 申请作品
     */
    @POST("/creation-tools/assist/applyWork")
    fun applyWork(@Body applyWorkBean: ApplyWorkBean): Observable<Response<String>>

    /**
     * 获取作品回退信息
     */
    @GET("/creation-tools/assist/backWork")
    fun recoverWork(@Query("work_id") workId: String): Observable<Response<RecoverInfoBean?>>
}
