/*
 * Sends box work to the backend through a lazily created CommonService and reports the outcome to
 * a callback. Each method packs the same six nullable identifiers into a BoxRequestBean, runs the
 * call through ThreadScheduler.compose(), and handles it with a CommonSubcriber. commitBoxWork
 * passes back the returned record or null, while saveBoxWork reduces the outcome to a success
 * flag. All three subscriber paths in each method end in a callback call.
 */
package com.melberix.lunar.ui

import androidx.lifecycle.ViewModel
import com.melberix.lunar.bean.BoxRequestBean
import com.melberix.lunar.bean.BoxWorkRecordBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import okhttp3.ResponseBody

class BoxViewModel : ViewModel() {
    /**
     * Built on first access from RetrofitManager's shared instance, then reused by both methods.
     */
    val mCommonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    fun commitBoxWork(
        workId: String?,
        termId: String?,
        courseId: String?,
        linkId: String?,
        codefile: String?,
        stepId: String?,
        recordResult: (BoxWorkRecordBean?) -> Unit
    ) {
        // Arguments are not checked, so null identifiers go into the request unchanged.
        val params = BoxRequestBean(workId, termId, courseId, linkId, codefile, stepId)
        mCommonService.commitBoxWork(params)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<BoxWorkRecordBean>() {
                // A successful call with a null record reaches the caller the same way a failure
                // does, so null alone cannot tell the two apart.
                override fun onSuccess(t: BoxWorkRecordBean?) {
                    recordResult(t)
                }

                // Server failures and network errors drop both the code and the message and report
                // only null.
                override fun onFailure(code: String?, message: String?) {
                    recordResult(null)
                }

                override fun onNetError(code: String?, message: String?) {
                    recordResult(null)
                }

            })
    }

    /**
     * 保存作品进云端
     */
    fun saveBoxWork(
        workId: String?,
        termId: String?,
        courseId: String?,
        linkId: String?,
        codefile: String?,
        stepId: String?,
        continueCallback: (success: Boolean) -> Unit
    ) {
        val params = BoxRequestBean(workId, termId, courseId, linkId, codefile, stepId)
        mCommonService.saveBoxWork(params)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                // Success here means a non-null body; the body's content is never read.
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
                    // Network errors reuse the failure path, so the caller gets false.
                    onFailure(code, message)
                }

            })
    }
}
