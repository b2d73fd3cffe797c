/*
 * Turns the assist screens' string inputs into the request shapes VCSAssistApiService expects and
 * returns its Observables unchanged. The service is created from CreativeRetrofitManager on first
 * use and reused by every later call. Numeric ids pass through toLongOrDefault(0), so "42" is sent
 * as 42 while a non-numeric or overflowing id is sent as 0.
 */
package com.dranorel.creativecenter.vcs.api

import com.dranorel.creativecenter.http.CreativeRetrofitManager
import com.dranorel.creativecenter.vcs.bean.ApplyWorkBean
import com.melberix.creativecenter.vcs.bean.AssistCodeBean
import com.dranorel.creativecenter.vcs.bean.AssistInfosBean
import com.dranorel.creativecenter.vcs.bean.RecoverInfoBean
import com.dranorel.creativecenter.vcs.bean.SyncWorkBean

import io.reactivex.Observable

import okhttp3.internal.toLongOrDefault

import retrofit2.Response

class AssistApiStore {

    private val mService: VCSAssistApiService by lazy { CreativeRetrofitManager.get().create(VCSAssistApiService::class.java) }

    fun toggleAssistMode(workId: String, enable: Boolean): Observable<Response<String>> {
        return mService.toggleAssistMode(hashMapOf<String, Long>().apply {
            put("work_id", workId.toLongOrDefault(0))
            put("status", if (enable) 1 else 0)
        })
    }

    fun generateAssistCode(workId: String): Observable<Response<AssistCodeBean>> {
        return mService.generateAssistCode(hashMapOf<String, String>().apply {
            put("work_id", workId)
            // work_id stays a string in this body, and token_type is always "0".
            put("token_type", "0")
        })
    }

    fun fetchAssistorInfos(workId: String): Observable<Response<AssistInfosBean>> {
        return mService.fetchAssistorInfos(workId)
    }

    fun deleteAssistor(assistorId: String): Observable<Response<String>> {
        return mService.deleteAssistor(assistorId)
    }

    fun syncWork(assistId: String, workId: String, bcmUrl: String): Observable<Response<String>> {
        // SyncWorkBean takes assistId before workId while ApplyWorkBean below takes workId first;
        // swapped arguments would still compile since both are Long.
        return mService.syncWork(SyncWorkBean(assistId.toLongOrDefault(0), workId.toLongOrDefault(0), bcmUrl))
    }

    fun applyWork(workId: String, assistId: String): Observable<Response<String>> {
        return mService.applyWork(ApplyWorkBean(workId.toLongOrDefault(0), assistId.toLongOrDefault(0)))
    }

    fun recoverWork(workId: String): Observable<Response<RecoverInfoBean>> {
        return mService.recoverWork(workId)
    }
}
