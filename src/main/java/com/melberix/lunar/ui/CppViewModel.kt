/*
 * Sends C++ work to the backend and reports each result through a callback. Commit and save turn
 * four string ids into Long before building a CppRequestBean, then call different endpoints with
 * the same bean. Save-shared copies a work by user, step and file key and returns the server's
 * response object or null. The three callback methods run through ThreadScheduler.compose() and
 * send network errors into onFailure. reportCRM uploads study partner data without reporting any
 * result.
 */
package com.melberix.lunar.ui

import androidx.lifecycle.ViewModel
import com.melberix.lunar.bean.CppRequestBean
import com.melberix.lunar.bean.CppSaveBean
import com.melberix.lunar.bean.SaveCppResponse
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class CppViewModel : ViewModel() {
    /**
     * Created lazily on first use and shared by every request method here.
     */
    val mCommonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    /**
     * 提交CPP作品接口
     */
    fun commitCppWork(
        workId: String,
        termId: String,
        courseId: String,
        linkId: String,
        stepId: String,
        continueCallback: (success: Boolean) -> Unit
    ) {
        // The conversion happens before any request is made: "1024" becomes 1024L, while "" or
        // "abc" throws NumberFormatException in the caller. stepId stays a String.
        val params = CppRequestBean(
            workId.toLong(),
            termId.toLong(),
            courseId.toLong(),
            linkId.toLong(),
            stepId
        )
        // This differs from saveCppWork only in the endpoint it calls.
        mCommonService.commitCppWork(params)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                // The callback gets true for any non-null body, whatever it contains.
                override fun onSuccess(t: ResponseBody?) {
                    if (t != null) {
                        continueCallback.invoke(true)
                    } else {
                        continueCallback.invoke(false)
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    continueCallback.invoke(false)
                }

                override fun onNetError(code: String?, message: String?) {
                    // Network errors go through the failure path, so the callback gets false.
                    onFailure(code, message)
                }

            })
    }

    /**
     * 保存CPP作品接口
     */
    fun saveCppWork(
        workId: String,
        termId: String,
        courseId: String,
        linkId: String,
        stepId: String,
        continueCallback: (success: Boolean) -> Unit
    ) {
        val params = CppRequestBean(
            workId.toLong(),
            termId.toLong(),
            courseId.toLong(),
            linkId.toLong(),
            stepId
        )
        // The bean is built the same way as in commitCppWork, but it goes to the cloud-save
        // endpoint.
        mCommonService.saveCppCloudWork(params)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onSuccess(t: ResponseBody?) {
                    if (t != null) {
                        continueCallback.invoke(true)
                    } else {
                        continueCallback.invoke(false)
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    continueCallback.invoke(false)
                }

                override fun onNetError(code: String?, message: String?) {
                    onFailure(code, message)
                }

            })
    }

    /**
     * 另存一份作品
     */
    fun saveSharedCppWork(
        userId: String?,
        fileKey: String?,
        stepId: String?,
        continueCallback: (data: SaveCppResponse?) -> Unit
    ) {
        // The constructor takes userId, stepId, fileKey, which is not the order of this method's
        // parameters.
        val params = CppSaveBean(userId, stepId, fileKey)
        mCommonService.copySharedTartWork(params)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<SaveCppResponse>() {
                // Both branches pass t through as it is, so the caller gets the response or null.
                override fun onSuccess(t: SaveCppResponse?) {
                    if (t != null) {
                        continueCallback.invoke(t)
                    } else {
                        continueCallback.invoke(null)
                    }
                }

                // Failures give null, with no code or message, so they look the same as an empty
                // success.
                override fun onFailure(code: String?, message: String?) {
                    continueCallback.invoke(null)
                }

                override fun onNetError(code: String?, message: String?) {
                    // Network errors reuse onFailure and also give null.
                    onFailure(code, message)
                }

            })
    }

    fun reportCRM(partnerReq: StudyPartnerRecordReq) {
        // Subscribed and observed on the io scheduler with no handlers, so the response is
        // ignored.
        mCommonService.uploadStudyPartnerData(partnerReq)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe()
    }
}
