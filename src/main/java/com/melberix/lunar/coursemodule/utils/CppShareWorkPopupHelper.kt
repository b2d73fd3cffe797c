/*
 * Shows a share popup for a C++ work and keeps the data that feeds it. showShare stores the
 * context, work data and share location, and may ask the server to enable sharing. If no share
 * link is cached yet, it fetches one first and opens the popup when the link arrives; otherwise it
 * opens the popup straight away. The popup and its view are built lazily, once, and then reused.
 * When the user picks a channel, the view's callback reports analytics, asks for storage
 * permission, and either continues the share or shows a channel-specific error.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CppShareReqBean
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
import com.melberix.lunar.view.CppWorkSharePopupView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import okhttp3.ResponseBody

class CppShareWorkPopupHelper {
    /**
     * Replaced on every showShare and attached to each analytics report.
     */
    private var shareLocation: String = ""
    private val commonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }
    private var createData: CreateData? = null
    private var sharePopup: CustomPopup? = null
    private var context: Context? = null
    /**
     * Share link cached after the first successful fetch; while it is null, showShare requests it
     * before any popup appears.
     */
    private var url: String? = null
    /**
     * Created on first access, from getSharePopup or onActivityResult; context!! throws if that
     * happens before showShare has set the context.
     */
    private val sharePopupView: CppWorkSharePopupView? by lazy {
        CppWorkSharePopupView(context!!, object : CppWorkSharePopupView.KnShareCallback {
            override fun checkPermission(view: CppWorkSharePopupView, type: Int) {
                // The channel is reported before the permission prompt, so a denied permission is
                // still counted as a share attempt.
                sendHomeworkShare(type)
                RequestPermissionHelper.checkPermission(
                    context!!,
                    "需要存储权限",
                    "分享作品需要存储权限",
                    buildImagePermissions()
                ) { haveImagePermission ->
                    if (haveImagePermission == true) {
                        view.continueExecute(type) { }
                    } else {
                        // Type 4 is the save-image channel, using the same numbering as
                        // sendHomeworkShare, so it gets its own error message.
                        if (type == 4) {
                            toastError(R.string.share_save_error)
                        } else {
                            toastError(R.string.share_image_error)
                        }
                    }
                }
            }

            override fun onFail() {
                toastError(R.string.bcm_share_failure.string())
            }

            override fun onCancel() {
            }

            override fun onSuccess() {
            }

        })
    }


    fun showShare(context: Context, createData: CreateData, isChecked: Boolean?, shareLocation: String) {
        this.context = context
        this.createData = createData
        this.shareLocation = shareLocation
        // work_id is a String; toLong fails on an id such as "abc", and that failure is only
        // logged, so fetching the link and showing the popup still go ahead.
        runCatching {
            // Only true skips the enable request; null and false both send it.
            if (isChecked != true) {
                putShareWork(createData.work_id.toLong())
            }
        }.onFailure {
            CMLog.createCustomLog().add("workId", createData.work_id).add("error", "分享Cpp作品失败，String类型的workId转Long失败").commitLog("分享作品")
        }
        if (url == null) {
            getWorkShareInfo(createData)
        } else {
            getSharePopup(context, createData).show()
        }
    }

    private fun getSharePopup(context: Context, createData: CreateData): CustomPopup {
        // Built once and reused; the show callback keeps the context and createData captured on
        // the first call.
        if (null == sharePopup) {
            sharePopup = CvPopup.with(context)
                .config(
                    PopupOptions()
                        .hasShadowBg(false)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(false)
                        .popupWidth(CuScreenUtils.getScreenHeight())
                        .popupHeight(CuScreenUtils.getScreenWidth())
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .isViewMode(true)
                        .setOnShowCallback { view ->
                            if (view is CppWorkSharePopupView) {
                                // On each show, the cover resource is decoded again,
                                // JPEG-compressed at quality 75 and wrapped as a base64 data URI,
                                // then passed to the view with the bitmap and the cached url.
                                val bmpCoverNew = BitmapFactory.decodeResource(context.resources, com.melberix.lunarb2c.R.mipmap.ic_work_cover_cpp)
                                val out = ByteArrayOutputStream()
                                bmpCoverNew.compress(Bitmap.CompressFormat.JPEG, 75, out)
                                val byteCover = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
                                view.updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                                    .updateWorkName(createData.worksName)
                                    .updateWorkImgAndQrCode(bmpCoverNew, "data:image/jpeg;base64,$byteCover", url)
                            }
                        }
                )
                .asCustom(sharePopupView)
        }
        return sharePopup!!
    }

    private fun getWorkShareInfo(data: CreateData) {
        var observable = commonService.obtainWorkShareUrl(
            data.template_id.toString(),
            data.term_id.toString(),
            data.linkId.toString(),
            "${data.stepId}",
            data.work_id,
            "cpp"
        )
        val context = this.context
        // Tie the request to the activity lifecycle when possible
        if (context is RxActivity) {
            observable = observable.compose(context.bindRxLifeCycle())
        }
        // The request runs on the IO scheduler and delivers results on the main thread, so
        // onSuccess can show the popup directly.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<WorkShare>() {
                override fun onSuccess(data: WorkShare) {
                    url = data.shareUrl
                    // The popup opens only if showShare has already set both context and
                    // createData.
                    this@CppShareWorkPopupHelper.context?.let { context ->
                        createData?.let { createData ->
                            getSharePopup(context, createData).show()
                        }
                    }
                }

                // Errors show a failure message, no popup appears and `url` stays null. The next
                // showShare will request it again.
                override fun onFailure(code: String, msg: String) {
                    toastError(R.string.bcm_share_failure.string())
                }

                override fun onNetError(code: String, msg: String) {
                    toastError(R.string.bcm_share_failure.string())
                }
            })
    }

    /**
     * Types 1 to 4 each map to a channel label; any other value reports nothing.
     */
    internal fun sendHomeworkShare(type: Int) {
        when (type) {
            1 -> reportHomeworkShare("微信小程序")
            2 -> reportHomeworkShare("微信朋友圈")
            3 -> reportHomeworkShare("QQ好友")
            4 -> reportHomeworkShare("保存图片")
        }
    }

    /**
     * Nothing comes back from this request: success and both error callbacks are empty, so a
     * failed enable never reaches the user.
     */
    private fun putShareWork(workId: Long?) {
        var observable = commonService.enableCppWorkShare(
            CppShareReqBean(
                workId = workId,
                shared = true
            )
        ).compose(ThreadScheduler.compose())
        val context = this.context
        if (context is RxActivity) {
            observable = observable.compose(context.bindRxLifeCycle())
        }
        observable.subscribe(object : CommonSubcriber<ResponseBody>() {
            override fun onSuccess(data: ResponseBody?) {
            }

            override fun onNetError(code: String?, msg: String?) {
                onFailure(code, msg)
            }

            override fun onFailure(code: String?, msg: String?) {

            }

        })
    }

    /**
     * If createData is null, null fields are reported; the location is the one from the latest
     * showShare.
     */
    private fun reportHomeworkShare(type: String) {
        SensorsCustomReport.homeworkShare(
            createData?.packageId,
            createData?.packageName,
            createData?.term_id,
            createData?.template_id,
            createData?.courseName,
            type,
            shareLocation
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The null check stops the lazy view from being created while context is null, which would
        // throw at context!!.
        if (context != null) sharePopupView?.onActivityResult(requestCode, resultCode, intent)
    }
}
