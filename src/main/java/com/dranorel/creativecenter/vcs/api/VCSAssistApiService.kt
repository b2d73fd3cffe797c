/*
 * Declares the Retrofit endpoints for assist mode: toggling it, generating a code, listing and
 * deleting assistants, and syncing, applying and recovering a work. Each method returns an
 * Observable of Response, so a non-2xx reply arrives as a Response to inspect rather than as an
 * error, and with the RxJava adapter no request is sent until subscription.
 */
package com.dranorel.creativecenter.vcs.api

import com.dranorel.creativecenter.vcs.bean.ApplyWorkBean
import com.melberix.creativecenter.vcs.bean.AssistCodeBean
import com.dranorel.creativecenter.vcs.bean.AssistInfosBean
import com.dranorel.creativecenter.vcs.bean.RecoverInfoBean
import com.dranorel.creativecenter.vcs.bean.SyncWorkBean

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface VCSAssistApiService {

    /**
     * 开关协作模式
     */
    @PUT("/creation-tools/assist/updateStatus")
    fun toggleAssistMode(@Body map: Map<String, Long>): Observable<Response<String>>

    /**
     * 生成当前作品的协作码
     */
    @POST("/creation-tools/assist/generateMiaoCode")
    fun generateAssistCode(@Body map: Map<String, String>): Observable<Response<AssistCodeBean>>

    /**
     * 查询协作列表
     */
    @GET("/creation-tools/assist/list")
    fun fetchAssistorInfos(@Query("work_id") wid: String): Observable<Response<AssistInfosBean>>

    /**
     * 删除协作者
     */
    @DELETE("/creation-tools/assist/deleteAssistant")
    fun deleteAssistor(@Query("assistant_id") assistId: String): Observable<Response<String>>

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
     * 恢复作品
     */
    @GET("/creation-tools/assist/backWork")
    fun recoverWork(@Query("work_id") workId: String): Observable<Response<RecoverInfoBean>>
}
