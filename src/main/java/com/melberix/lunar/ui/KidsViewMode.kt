/*
 * Sends a kids work record to the server through CommonService, either as a commit or as a save,
 * and reports the outcome to the caller through a Boolean callback. Both methods build the same
 * KidsRequestBean from string ids and differ only in the service method they call.
 */
package com.melberix.lunar.ui

import androidx.lifecycle.ViewModel

import com.melberix.lunar.bean.KidsRequestBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.prinetia.xzz.http.RetrofitManager

import okhttp3.ResponseBody

class KidsViewMode : ViewModel() {

    /**
     * 通用服务
     */
    val mCommonService: CommonService by lazy {
        // Created once, on the first call to either method.
        RetrofitManager.get().create(CommonService::class.java);
    }

    /**
     * The four ids are converted with toLong, so a non-numeric string throws NumberFormatException
     * before any request is made, while stepId is sent as text. The callback gets true only for a
     * non-null response body, and false for a failure or a network error.
     */
    fun commitKidsWork(
        workId: String,
        termId: String,
        courseId: String,
        linkId: String,
        stepId: String,
        continueCallback: (resultSucess: Boolean) -> Unit
    ) {
        mCommonService
            .commitKidsWork(
                KidsRequestBean(
                    workId.toLong(),
                    termId.toLong(),
                    courseId.toLong(),
                    linkId.toLong(),
                    stepId
                )
            )
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody?>() {
                override fun onSuccess(result: ResponseBody?) {
                    if (result != null) {
                        continueCallback(true)
                    } else continueCallback(false)
                }

                override fun onFailure(code: String?, message: String?) {
                    continueCallback(false)
                }

                override fun onNetError(code: String?, message: String?) {
                    // Network errors are routed to onFailure, so the callback sees false in either
                    // case.
                    onFailure(code, message)
                }
            })
    }


    /**
     * Follows the same request and callback rules as commitKidsWork, but sends through
     * saveKidsWork instead.
     */
    fun saveKidsWork(
        workId: String,
        termId: String,
        courseId: String,
        linkId: String,
        stepId: String,
        continueCallback: (resultSucess: Boolean) -> Unit
    ) {
        mCommonService
            .saveKidsWork(
                KidsRequestBean(
                    workId.toLong(),
                    termId.toLong(),
                    courseId.toLong(),
                    linkId.toLong(),
                    stepId
                )
            )
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody?>() {
                override fun onSuccess(result: ResponseBody?) {
                    if (result != null) {
                        continueCallback(true)
                    } else continueCallback(false)
                }

                override fun onFailure(code: String?, message: String?) {
                    continueCallback(false)
                }

                override fun onNetError(code: String?, message: String?) {
                    onFailure(code, message)
                }
            })
    }
}
