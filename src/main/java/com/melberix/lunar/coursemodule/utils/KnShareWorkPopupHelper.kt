/*
 * Shows a share popup for a created work and reports which share channel the user picks. showShare
 * stores the context, work data and share location in fields. It may notify the server that the
 * work was shared, then either fetches a share url or reuses the cached one. The popup opens from
 * the fetch's success callback, or at once when the url is already known. The popup view and the
 * popup wrapping it are each built once and reused, and the view's callback runs the storage
 * permission check, the analytics report and the error toasts. showShare must run before anything
 * reads the popup view, which is created lazily with context!!.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.Context
import android.content.Intent

import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import cn.melberix.cv.popup.sample.CustomPopup

import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.WorkShare
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.rxlive.RxActivity
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.KnWorkSharePopupView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.http.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class KnShareWorkPopupHelper {
    /**
     * Set by showShare. Both network calls read it to bind to an RxActivity lifecycle, and
     * onActivityResult uses it as a guard.
     */
    var context: Context? = null

    /**
     * Built on the first getSharePopup call and returned by every later call, so its options and
     * show callback are set up only once.
     */
    private var sharePopup: CustomPopup? = null

    /**
     * Share url returned by obtainWorkShareUrl. While it is null, showShare fetches it; after
     * that, showShare reuses this value and skips the request.
     */
    var url: String? = null

    private val commonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    /**
     * Created on first access with context!!, so showShare must have set context first.
     * onActivityResult checks context for this reason.
     */
    private val sharePopupView by lazy {
        KnWorkSharePopupView(
            context!!, object : KnWorkSharePopupView.KnShareCallback {
                override fun checkPermission(knWorkSharePopupView: KnWorkSharePopupView, shareId: Int) {
                    // The channel is reported before the permission result is known, so it is
                    // counted even when access is denied.
                    sendHomeworkShare(shareId)
                    RequestPermissionHelper.checkPermission(
                        context!!,
                        "需要存储权限",
                        "分享作品需要存储权限",
                        buildImagePermissions(),
                        callback = { isOK ->
                            if (isOK == true) {
                                // Only an explicit true reaches this branch, so a null or false
                                // result counts as denied. On grant, the view continues the share
                                // for this id.
                                knWorkSharePopupView.continueExecute(shareId) {}
                            } else {
                                // Id 4 gets share_save_error, and any other id gets
                                // share_image_error.
                                if (shareId == 4) {
                                    R.string.share_save_error.toastError()
                                } else {
                                    R.string.share_image_error.toastError()
                                }
                            }
                        }
                    )
                }

                override fun onSuccess() {
                }

                override fun onFail() {
                    // Only a failure gives the user feedback; success and cancel do nothing.
                    R.string.bcm_share_failure.string().toastError()
                }

                override fun onCancel() {
                }
            }
        )
    }

    /**
     * Last work passed to showShare. The url success callback and the analytics reports read it
     * from here, not from a parameter.
     */
    private var createData: CreateData? = null

    /**
     * Empty until showShare runs, and sent with every share report.
     */
    private var shareLocation = ""

    fun showShare(context: Context, createData: CreateData, isSend: Boolean?, shareLocation: String) {
        this.context = context
        this.createData = createData
        this.shareLocation = shareLocation
        // 作品分享
        try {
            // A null isSend counts like false, so the server is notified unless isSend is exactly
            // true.
            if (isSend != true) {
                putShareWork(createData.work_id.toLong())
            }
        } catch (e: Throwable) {
            // toLong throws on a non-numeric work_id such as "12a", while "123" becomes 123L. The
            // failure is only logged, and the popup flow still continues.
            CMLog.createCustomLog().add("workId", createData.work_id)
                .add("error", "分享作品失败，String类型的workId转Long失败")
                .commitLog("分享作品")
        }

        // The first call fetches the url, and the popup opens from the success callback. If the
        // fetch fails, an error message is shown instead.
        if (url == null) {
            getWorkShareInfo(createData)
        } else {
            getSharePopup(context, createData).show()
        }
    }

    private fun putShareWork(workId: Long) {
        // The result is ignored: the success and failure handlers are empty, so a failed
        // notification is silent. When context is an RxActivity the stream is bound to its
        // lifecycle; otherwise it is subscribed unbound.
        commonService.putKnShareWork(workId).compose(ThreadScheduler.compose()).let {
            context.let { context ->
                if (context is RxActivity) {
                    it.compose(context.bindRxLifeCycle())
                } else {
                    it
                }
            }
        }.subscribe(object : CommonSubcriber<ResponseBody>() {
            override fun onSuccess(data: ResponseBody?) {
            }

            override fun onNetError(code: String?, msg: String?) {
                onFailure(code, msg)
            }

            override fun onFailure(code: String?, msg: String?) {
            }
        })
    }

    private fun getSharePopup(context: Context, data: CreateData): CustomPopup {
        if (sharePopup == null) {
            // The show callback fills in the avatar, work name, cover and QR code each time the
            // popup shows. It reads url at that moment, so a url stored after the popup was built
            // still appears.
            sharePopup = CvPopup.with(context)
                .config(PopupOptions().hasShadowBg(false).dismissOnBackPressed(false).dismissOnTouchOutside(false).popupWidth(CuScreenUtils.getScreenHeight()).popupHeight(CuScreenUtils.getScreenWidth()).popupAnimation(PopupAnimation.TranslateFromBottom).hasStatusBar(false).hasNavigationBar(false).isViewMode(true).setOnShowCallback {
                    (it as? KnWorkSharePopupView)?.let {
                        val userInfo = MelbeRixHelper.getCachedUserInfo()
                        it.updateUserAvatar(userInfo?.avatar_url).updateWorkName(data.worksName).updateWorkImgAndQrCode(null, data.coverPath, url)
                    }
                })
                .asCustom(sharePopupView)
        }
        return sharePopup!!
    }

    private fun getWorkShareInfo(data: CreateData) {
        // The ids are sent as strings, work_id is passed as it is, and "kn" is a fixed argument.
        commonService.obtainWorkShareUrl(
            data.template_id.toString(),
            data.term_id.toString(),
            data.linkId.toString(),
            "${data.stepId}",
            data.work_id,
            "kn"
        )
            .let {
                context.let { context ->
                    if (context is RxActivity) {
                        it.compose(context.bindRxLifeCycle())
                    } else {
                        it
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<WorkShare>() {
                // Runs on the main thread because of observeOn, so the popup can be shown
                // directly. It stores url first so the show callback sees it, then opens the popup
                // for the createData field rather than for the response.
                override fun onSuccess(data: WorkShare) {
                    url = data.shareUrl
                    context?.let { context ->
                        createData?.let {
                            getSharePopup(context, it).show()
                        }
                    }
                }

                override fun onNetError(code: String, msg: String) {
                    onFailure(code, msg)
                }

                override fun onFailure(code: String, msg: String) {
                    // Network errors and server failures both end in the same share-failure toast.
                    // url stays null, so the next showShare sends the request again.
                    R.string.bcm_share_failure.string().toastError()
                }
            })
    }

    fun sendHomeworkShare(shareId: Int) {
        // Ids 1 to 4 map to fixed channel labels; any other id reports nothing.
        when (shareId) {
            1 -> {
                reportHomeworkShare("微信小程序")
            }
            2 -> {
                reportHomeworkShare("微信朋友圈")
            }
            3 -> {
                reportHomeworkShare("QQ好友")
            }
            4 -> {
                reportHomeworkShare("保存图片")
            }
        }
    }

    private fun reportHomeworkShare(shareMethod: String) {
        // Every value comes from createData through safe calls, so before showShare they are all
        // null.
        SensorsCustomReport.homeworkShare(
            packageId = createData?.packageId,
            packageName = createData?.packageName,
            termId = createData?.term_id,
            courseId = createData?.template_id,
            courseName = createData?.courseName,
            share_method = shareMethod,
            shareLocation = shareLocation
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without an earlier showShare, touching sharePopupView would run its lazy initializer
        // with a null context and throw.
        if (context != null) {
            sharePopupView.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object
}
