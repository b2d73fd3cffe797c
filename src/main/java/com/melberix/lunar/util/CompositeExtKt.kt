/*
 * Queries the server for the next course step's status and turns the answer into either a blocking
 * popup or a toast. getNextLinkStatus hands back the bean, or null on any failure.
 * showTransitionPop takes such a bean and reports through its own callback. JvmName exposes these
 * top-level functions to Java as CompositeExtKt.
 */
@file:JvmName("CompositeExtKt")

package com.melberix.lunar.util

import android.content.Context
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import com.melberix.lunar.bean.NextLinkStatusBean
import com.melberix.lunar.bean.NextLinkStatusRequest
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.view.TransitionPopupView
import com.melberix.lunar.view.jumpToCourseDetailActivity
import com.prinetia.xzz.http.RetrofitManager

/**
 * 下一环节状态查询
 */
fun getNextLinkStatus(courseId: Long?, sectionId: Long?, unitId: Long?, classId: Long?, result: (NextLinkStatusBean?) -> Unit) {
    // Builds the request from the four ids, any of which may be null, and applies
    // ThreadScheduler's transformer before subscribing.
    RetrofitManager.get().create(CommonService::class.java).checkNextLinkStatus(NextLinkStatusRequest(courseId, sectionId, unitId, classId))
        .compose(ThreadScheduler.compose())
        .subscribe(object : CommonSubcriber<NextLinkStatusBean?>() {
            override fun onFailure(code: String?, msg: String?) {
                result.invoke(null)
            }

            override fun onSuccess(responseBean: NextLinkStatusBean?) {
                result.invoke(responseBean)
            }

            // Network errors go through onFailure, so the caller gets null for both server
            // failures and network errors and cannot tell them apart.
            override fun onNetError(code: String?, msg: String?) {
                onFailure(code, msg)
            }
        })
}

/**
 * 显示切换模式弹窗
 * @param needAutoFinishActivity 是否在结束后跳转课程详情页
 */
fun showTransitionPop(context: Context?, bean: NextLinkStatusBean?, needAutoFinishActivity: Boolean = false, result: (status: Boolean) -> Unit) {
    // Returns without calling result when isDestroy reports the context gone, so the callback may
    // never fire.
    if (isDestroy(context)) {
        return
    }

    // Only the three listed reason types show the popup; a null bean, a null reasonType or any
    // other value falls to the toast branch.
    when (bean?.reasonType) {
        "AFTER_START_COURSE", "AFTER_COMPLETE_COURSE", "AFTER_SUBMIT_WORK" ->
            CvPopup.with(context!!)
                .config(
                    PopupOptions()
                        .isDestroyOnDismiss(true)
                        .isViewMode(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .setOnDismissCallback {
                            // Back press and outside touches are disabled above, so this runs only
                            // when the popup is dismissed some other way.
                            result.invoke(true)
                            if (needAutoFinishActivity)
                                jumpToCourseDetailActivity()
                        }
                ).asCustom(TransitionPopupView(context, bean)).show()
        else -> {
            // Shows a fixed toast, then navigates before reporting true, the reverse of the popup
            // path where result runs before the jump.
            toastNormal("\u5b58\u5728\u6570\u636e\u66f4\u65b0,\u8bf7\u4e3b\u52a8\u9009\u62e9\u73af\u8282\u5b66\u4e60")
            if (needAutoFinishActivity)
                jumpToCourseDetailActivity()
            result.invoke(true)
        }
    }
}
