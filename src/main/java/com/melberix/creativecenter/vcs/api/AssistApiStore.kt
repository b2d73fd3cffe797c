/*
 * Builds request payloads for the assist endpoints and hands them to a lazily created
 * VCSAssistApiService. String ids are turned into Long with toLongOrDefault, so a non-numeric id
 * such as "abc" is sent as 0 instead of throwing. Each method returns the service's Observable
 * unchanged. With Retrofit's RxJava adapter, the request runs only when subscribed.
 */
package com.melberix.creativecenter.vcs.api

import com.melberix.creativecenter.http.CreativeRetrofitManager
import com.melberix.creativecenter.vcs.bean.ApplyWorkBean
import com.melberix.creativecenter.vcs.bean.AssistCodeBean
import com.melberix.creativecenter.vcs.bean.AssistInfosBean
import com.melberix.creativecenter.vcs.bean.RecoverInfoBean
import com.melberix.creativecenter.vcs.bean.SyncWorkBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.internal.toLongOrDefault

import retrofit2.Response

class AssistApiStore {
    /**
     * Created on first use from the shared Retrofit instance and reused for the life of this
     * store.
     */
    private val mService: VCSAssistApiService by lazy {
        CreativeRetrofitManager.get().create(
            VCSAssistApiService::class.java
        )
    }

    fun toggleAssistMode(workId: String, open: Boolean): Observable<Response<String>> {
        val map: MutableMap<String, Long> = HashMap(2)
        map["work_id"] = workId.toLongOrDefault(0)
        // open=true sends status 1; false sends 0.
        map["status"] = if (open) 1L else 0L
        return mService.toggleAssistMode(map)
    }

    fun generateAssistCode(workId: String): Observable<Response<AssistCodeBean?>> {
        val map: MutableMap<String, String> = HashMap(2)
        map["work_id"] = workId
        // Unlike toggleAssistMode, this map holds strings: work_id goes through unparsed, and
        // token_type is a fixed "0".
        map["token_type"] = "0"
        return mService.generateAssistCode(map)
    }

    fun fetchAssistorInfos(workId: String): Observable<Response<AssistInfosBean?>> {
        return mService.fetchAssistorInfos(workId)
    }

    fun deleteAssistor(assistorId: String): Observable<Response<String>> {
        return mService.deleteAssistor(assistorId)
    }

    fun syncWork(
        assistId: String,
        workId: String,
        bcmUrl: String
    ): Observable<Response<String>> {
        // Both ids fall back to 0 when they don't parse; bcmUrl is passed as is.
        val syncWorkBean = SyncWorkBean(
            assistId.toLongOrDefault(0),
            workId.toLongOrDefault(0),
            bcmUrl
        )
        return mService.syncWork(syncWorkBean)
    }

    fun applyWork(workId: String, assistId: String): Observable<Response<String>> {
        val bean =
            ApplyWorkBean(workId.toLongOrDefault(0), assistId.toLongOrDefault(0))
        return mService.applyWork(bean)
    }

    fun recoverWork(workId: String): Observable<Response<RecoverInfoBean?>> {
        return mService.recoverWork(workId)
    }
}
