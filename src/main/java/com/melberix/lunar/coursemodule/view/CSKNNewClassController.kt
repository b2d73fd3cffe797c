/*
 * Manages the popups of an editing fragment: image-banner help, video help, a redo confirmation,
 * generic two-button dialogs and a share sheet. Each popup reads the current step data and report
 * parameters from the fragment at show time, not at build time. The banner help remembers a page
 * per step id in stepMap, and the video help records in isVideoHelpShow whether it is visible so
 * that the lifecycle calls touch the player only when needed. The fragment is expected to forward
 * onResume, onPause, onActivityResult and onDestroy to this controller.
 */
package com.melberix.lunar.coursemodule.view

import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.MainApplication
import com.melberix.lunar.coursemodule.step.CSKNNewClassFragment
import com.melberix.lunar.dialog.pop.commonpopup.CvAudioCenterPopupView
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.KnSharePopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * 编辑页控件管理
 */
class CSKNNewClassController(private val fragment: CSKNNewClassFragment) {


    /**
     * Holds only the most recent dialog from showCommonDialog or showAudioCommonDialog, because
     * each call overwrites it; onPause dismisses it if it is still showing.
     */
    private var commonPop: CustomPopup? = null
    /**
     * Set by checkSureRedo and read by the redo popup's primary button at click time, so the
     * popup, which is built once, can run a different action on each show.
     */
    private var mRedoCall: (() -> Unit)? = null

    /**
     * True from the video popup's onShow until its onDismiss; onResume resumes the player only
     * while this is true.
     */
    private var isVideoHelpShow: Boolean = false

    /**
     * Two-int array handed by reference, with the notch margin, to updateIconPos in both help
     * popups.
     */
    private val helpIconPosArr = IntArray(2)
    /**
     * Maps a step id to the value stored when the banner was dismissed, and that value is restored
     * as the page on the next show for the same step; a step seen for the first time gets 0.
     */
    private val stepMap = mutableMapOf<String, Int>()


    /**
     * Built on first access and then reused; the width and height are passed as screen height and
     * screen width, and back presses and outside taps cannot close it.
     */
    val helpBannerPopup by lazy {
        XPopup.Builder(fragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .shadowBgColor(
                ContextCompat.getColor(
                    MainApplication.context,
                    R.color.black_trans_90
                )
            )
            .setPopupCallback(object : SimpleCallback() {
                var enterTime: Long = 0

                // Example: step "a" opened for the first time shows page 0 and stores "a"→0; if it
                // is dismissed when getCurrentItemCount returns 2, the next show for "a" opens at
                // 2.
                override fun onShow(view: BasePopupView?) {
                    (view as? BcmHelpBannerView)?.let { bannerView ->
                        val stepId = fragment.getCurrentStepData()?.id
                        // A null or empty id cannot key the map, so the banner starts at 0 and
                        // nothing is stored.
                        if (stepId.isNullOrEmpty()) {
                            bannerView.updateCurrentItem(0)
                        } else {
                            if (stepMap.containsKey(stepId)) {
                                bannerView.updateCurrentItem(stepMap.getValue(stepId))
                            } else {
                                bannerView.updateCurrentItem(0)
                                stepMap[stepId] = 0
                            }
                        }
                        enterTime = SystemClock.elapsedRealtime()
                        bannerView.setCommonMap(fragment.getReportParams())
                        val tipsList =
                            fragment.getCurrentStepData()?.kittenNDetail?.tipsContent?.tipsMaterials
                        // A null or empty material list yields no urls and an error toast, and the
                        // banner is left unchanged; otherwise each material gives one url, with a
                        // null url becoming "".
                        val urls =
                            when {
                                tipsList == null -> arrayListOf()
                                tipsList.isEmpty() -> arrayListOf()
                                else -> tipsList.map { it.url.orEmpty() as String }
                            }
                        if (urls.isEmpty()) {
                            toastError(R.string.bcm_empty_tips)
                        } else {
                            bannerView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                                .updateBannerImage(urls)
                                .setResList2(tipsList)
                        }
                        // Uses the index after updateCurrentItem; getOrNull gives "" for an empty
                        // list or an out-of-range index, so the open-tips event is still sent.
                        val materialId =
                            tipsList?.getOrNull(bannerView.getCurrentItemIndex())?.materialId?.toString() ?: ""
                        val materialName = tipsList?.getOrNull(bannerView.getCurrentItemIndex())?.materialName ?: ""
                        CmHelper.sendKnOpenTipsEvent(
                            fragment.context,
                            materialId,
                            materialName,
                            fragment.getReportParams()
                        )
                    }
                }

                // Saves the banner position under the current step id so that onShow can restore
                // it; steps with an empty id are not recorded.
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    (popupView as? BcmHelpBannerView)?.let { bannerView ->
                        val stepId = fragment.getCurrentStepData()?.id
                        if (stepId.isNullOrEmpty()) return
                        stepMap[stepId] = bannerView.getCurrentItemCount()
                    }
                }
            })
            .asCustom(BcmHelpBannerView(fragment.requireContext(), 1))
    }

    /**
     * Kept as its own property so that onResume, onPause and onDestroy can reach the player
     * directly without going through the popup.
     */
    val helpVideoView: BcmHelpVideoView by lazy {
        BcmHelpVideoView(
            fragment.requireContext()
        )
    }

    val helpVideoPopup by lazy {
        XPopup.Builder(fragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .shadowBgColor(
                ContextCompat.getColor(
                    MainApplication.context,
                    R.color.black_trans_90
                )
            )
            .setPopupCallback(object : SimpleCallback() {
                var enterTime: Long = 0

                override fun onShow(view: BasePopupView?) {
                    // Set before the cast, so the flag becomes true even if the shown view is not
                    // a BcmHelpVideoView.
                    isVideoHelpShow = true
                    (view as? BcmHelpVideoView)?.let { videoView ->
                        videoView.setCommonMap(fragment.getReportParams())
                        enterTime = SystemClock.elapsedRealtime()

                        val tipsList =
                            fragment.getCurrentStepData()?.kittenNDetail?.tipsContent?.tipsMaterials
                        // Only the first material is played; the event below is sent before the
                        // url check, so an empty url is still reported, with "" id and name when
                        // the list is empty.
                        val videoUrl = if (tipsList.isNullOrEmpty()) "" else tipsList[0].url
                        val materialId = tipsList?.firstOrNull()?.materialId?.toString() ?: ""
                        val materialName = tipsList?.firstOrNull()?.materialName ?: ""
                        CmHelper.sendKnOpenTipsEvent(
                            fragment.context,
                            materialId,
                            materialName,
                            fragment.getReportParams()
                        )
                        // isNullOrEmpty also covers a first material whose url is null.
                        if (videoUrl.isNullOrEmpty()) {
                            toastError(R.string.bcm_empty_tips)
                        } else {
                            videoView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                                .startPlay(videoUrl)
                        }
                    }
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    isVideoHelpShow = false
                }
            })
            .asCustom(helpVideoView)
    }


    /**
     * The callback must be stored before show, because the reused popup reads mRedoCall only when
     * its button is tapped; a later call replaces an earlier callback.
     */
    fun checkSureRedo(redoCall: (() -> Unit)?) {
        mRedoCall = redoCall
        redoConfirmPopup?.show()
    }

    /**
     * The variant is chosen once, on first access: younger-age users get the audio popup with its
     * raw sound, and others get the plain popup. The text depends on isSupportEngineerCourse as it
     * was at that moment, and later changes are not reflected.
     */
    val redoConfirmPopup by lazy {
        if (SettingConfigHelper.isYoungerAgeUser()) {
            CvAudioCenterPopupView.getAudioPopup(
                fragment.context, CvCommonCenterPopupViewV2.getDefaultPopupOptions()
                    .dismissOnBackPressed(false),
                PopupViewParams(
                    content = string(if (fragment.isSupportEngineerCourse()) R.string.bcm_reset_tips2 else R.string.bcm_reset_tips),
                    secondaryText = string(R.string.cancel),
                    primaryText = string(R.string.bcm_redo),
                    primaryCallback = {
                        mRedoCall?.invoke()
                    }
                ),
                CvAudioCenterPopupView.AudioConfig.create().setRawResource(R.raw.younger_redo_work)
            )
        } else {
            CvCommonCenterPopupViewV2.getPopup(
                fragment.context, CvCommonCenterPopupViewV2.getDefaultPopupOptions()
                    .dismissOnBackPressed(false),
                PopupViewParams(
                    content = string(if (fragment.isSupportEngineerCourse()) R.string.bcm_reset_tips2 else R.string.bcm_reset_tips),
                    secondaryText = string(R.string.cancel),
                    primaryText = string(R.string.bcm_redo),
                    primaryCallback = {
                        mRedoCall?.invoke()
                    }
                )
            )
        }
    }

    /**
     * With a non-null audioConfig the call goes to showAudioCommonDialog and returns; otherwise a
     * plain popup is shown. Each button passes its clicked View to its callback, and a null
     * callback means nothing is invoked.
     */
    fun showCommonDialog(
        title: String? = null,
        contentStr: String,
        leftBtnStr: String,
        cancel: ((View) -> Unit)? = null,
        rightBtnStr: String,
        ok: ((View) -> Unit)? = null,
        audioConfig: CvAudioCenterPopupView.AudioConfig? = null
    ) {
        if (audioConfig != null) {
            showAudioCommonDialog(title, contentStr, leftBtnStr, cancel, rightBtnStr, ok, audioConfig)
            return
        }
        commonPop = CvCommonCenterPopupViewV2.showPopup(
            fragment.context,
            CvCommonCenterPopupViewV2.getDefaultPopupOptions()
                .dismissOnBackPressed(false),
            PopupViewParams(
                title = title,
                content = contentStr,
                secondaryText = leftBtnStr,
                primaryCallback = {
                    ok?.invoke(it)
                },
                secondaryCallback = {
                    cancel?.invoke(it)
                },
                primaryText = rightBtnStr
            )
        )
    }

    /**
     * Same parameters as showCommonDialog plus the audio settings; the resulting popup also goes
     * into commonPop so that onPause can dismiss it.
     */
    fun showAudioCommonDialog(
        title: String?,
        contentStr: String,
        leftBtnStr: String,
        cancel: ((View) -> Unit)?,
        rightBtnStr: String,
        ok: ((View) -> Unit)?,
        audioConfig: CvAudioCenterPopupView.AudioConfig?
    ) {
        commonPop = CvAudioCenterPopupView.showAudioPopup(
            fragment.context,
            CvCommonCenterPopupViewV2.getDefaultPopupOptions()
                .dismissOnBackPressed(false),
            PopupViewParams(
                title = title,
                content = contentStr,
                secondaryText = leftBtnStr,
                primaryCallback = {
                    ok?.invoke(it)
                },
                secondaryCallback = {
                    cancel?.invoke(it)
                },
                primaryText = rightBtnStr
            ),
            audioConfig
        )
    }

    /**
     * Built once and reused by every showShare call. checkPermission continues straight away with
     * the given shareType and an empty completion block.
     */
    val editorSharePopupView: KnSharePopupView by lazy {
        KnSharePopupView(fragment.requireContext(), object :
            KnSharePopupView.KnShareCallback {
            override fun onSuccess() {
            }

            override fun onFail() {
                toastError(string(R.string.bcm_share_failure))
            }

            override fun checkPermission(shareType: Int) {
                editorSharePopupView.continueExecute(shareType) { }
            }

            override fun onCancel() {
            }

            override fun onCopyLink() {
                // shareUrl is read at tap time, so it reflects the last showShare call; null or
                // empty gives an error toast and the clipboard is not touched.
                if (shareUrl.isNullOrEmpty()) {
                    toastError(R.string.copy_link_failure)
                } else {
                    putTextIntoClip(fragment.requireContext(), shareUrl)
                    toastSuccess("复制成功，请粘贴至PC端打开")
                }
            }

        }).apply {
            // Only the value at construction time; showShare sets it again on every call, since
            // the fragment's answer may change.
            setIsSupportEnginCourse(fragment.isSupportEngineerCourse())
        }
    }

    /**
     * Written by showShare from the save result and read when the copy-link action fires.
     */
    var shareUrl: String? = null

    /**
     * Builds a new XPopup on each call around the same share view, which is filled in only once
     * onShow fires.
     */
    fun showShare(result: SaveResult) {
        shareUrl = result.url
        editorSharePopupView.setIsSupportEnginCourse(fragment.isSupportEngineerCourse())
        XPopup.Builder(fragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    // Any exception while filling the view is caught and dropped; the nullable
                    // cast with return leaves onShow early when no view is passed.
                    runCatching {
                        with(popupView as KnSharePopupView? ?: return) {
                            showCopyLink()
                                .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                                .generateKnQrCode(
                                    result.url.toString(), // 二维码
                                    result.cover,          // 封面
                                    result.workName,       // 作品名
                                    result.workId          // 作品 id
                                ) { } // 生成二维码
                        }
                    }
                }
            }).asCustom(editorSharePopupView).show()
    }

    fun onResume() {
        // Resumes the player only when the current step uses video tips and the video popup is
        // showing.
        if (isVideoHelp() && isVideoHelpShow)
            helpVideoView.onResume()
    }
    fun onPause() {
        // Pauses whenever the current step uses video tips, whether or not the popup is visible.
        if (isVideoHelp()) {
            helpVideoView.onPause()
        }
        commonPop?.takeIf { it.isShow() }?.dismiss()
    }

    /**
     * Re-evaluated from the current step on each call, and false when any link in the chain is
     * null.
     */
    fun isVideoHelp(): Boolean {
        // 提示类型 2 为视频提示
        val isVideoTips =
            fragment.getCurrentStepData()?.kittenNDetail?.tipsContent?.type == 2
        return isVideoTips
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reaching editorSharePopupView here builds the share view if it has not been built yet.
        editorSharePopupView.onActivityResult(requestCode, resultCode, data)
    }


    fun onDestroy() {
        // All steps share one runCatching, so an exception in one step silently skips the steps
        // after it.
        kotlin.runCatching {
            helpVideoView.onDestroy()
            helpBannerPopup.destroy()
            helpVideoPopup.destroy()
            redoConfirmPopup?.dismiss()
            // Clearing the callback stops the popup, which may outlive this call, from holding the
            // fragment's redo action.
            mRedoCall = null
        }
    }

    companion object
}
