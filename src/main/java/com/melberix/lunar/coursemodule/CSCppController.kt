/*
 * Manages the popups shown over a CSTartFragment course step: a tips image banner, a tips video, a
 * redo confirmation, a generic two-button dialog and a share sheet. The banner, video and redo
 * popups are built lazily on first use. The banner and video popups read the fragment's current
 * step data each time they open, take URLs from its tipsMaterials and send an open-tips stat
 * event. The banner keeps a per-step position in stepMap, saving it on dismiss and restoring it on
 * the next show. The share sheet's copy-link action requests a share URL, shortens it and puts it
 * on the clipboard, while onResume and onPause pass lifecycle calls to the video view.
 */
package com.melberix.lunar.coursemodule

import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.coursemodule.step.CSTartFragment
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.dialog.pop.CommonCenterPopupView
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.KnSharePopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.prinetia.xzz.http.RetrofitManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CSCppController(internal val fragment: CSTartFragment) {

    /**
     * Set by checkSureRedo and run by the redo popup's confirm button; each call replaces the
     * previous one, and when it is null, confirming only dismisses the popup.
     */
    private var mRedoCall: (() -> Unit)? = null
    /**
     * Holds only the dialog from the latest showCommonDialog call, so onPause can close that one;
     * earlier dialogs are no longer referenced here.
     */
    private var commonPop: BasePopupView? = null

    /**
     * Two-int array passed with the notch margin to the updateIconPos method of both the banner
     * view and the video view.
     */
    private val helpIconPosArr = IntArray(2)
    /**
     * True from the video popup's onShow until its onDismiss; onResume checks it so the video
     * resumes only while that popup is open.
     */
    internal var isVideoHelpShow = false
    /**
     * Maps a step id to the value getCurrentItemCount returned when the banner was last dismissed
     * on that step; onShow passes it back to updateCurrentItem.
     */
    private val stepMap = mutableMapOf<String, Int>()

    /**
     * Built once on first access and then reused, so requireContext needs the fragment attached at
     * that moment; back press and outside taps do not close it.
     */
    private val helpBannerPopup by lazy {
        XPopup.Builder(fragment.requireContext()).hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .shadowBgColor(ContextCompat.getColor(MainApplication.context, R.color.black_trans_90))
            .setPopupCallback(object : SimpleCallback() {
                private var enterTime = 0L
                override fun onShow(popupView: BasePopupView?) {
                    val bcmHelpBannerView = popupView as? BcmHelpBannerView ?: return
                    val stepData = fragment.currentStepData
                    val stepId = stepData?.id
                    // A null or empty id starts at item 0 and stores nothing. For id "s1", the
                    // first show stores 0; if the banner is later dismissed while
                    // getCurrentItemCount returns 3, the next show on "s1" calls
                    // updateCurrentItem(3).
                    if (!stepId.isNullOrEmpty()) {
                        if (stepMap.containsKey(stepId)) {
                            bcmHelpBannerView.updateCurrentItem(stepMap.getValue(stepId))
                        } else {
                            bcmHelpBannerView.updateCurrentItem(0)
                            stepMap[stepId] = 0
                        }
                    } else {
                        bcmHelpBannerView.updateCurrentItem(0)
                    }

                    enterTime = SystemClock.elapsedRealtime()
                    bcmHelpBannerView.setCommonMap(fragment.reportParams)
                    // A null link anywhere in the chain gives an empty URL list; a null url
                    // becomes "" so urls stays the same length and order as the material list
                    // given to setResList2.
                    val list = fragment.currentStepData?.kittenNDetail?.tipsContent?.tipsMaterials
                    val urls = list?.map { it.url ?: "" } ?: emptyList()
                    // With no materials, only an error toast appears; the popup is already showing
                    // and gets no images.
                    if (urls.isEmpty()) {
                        toastError(R.string.bcm_empty_tips)
                    } else {
                        bcmHelpBannerView
                            .updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                            .updateBannerImage(urls)
                            .setResList2(list)
                    }
                    // The stat event reports the material at the banner's current index; getOrNull
                    // sends "" for the id and name when the list is null or the index is past its
                    // end.
                    CmHelper.sendKnOpenTipsEvent(
                        fragment.context,
                        list?.getOrNull(bcmHelpBannerView.getCurrentItemIndex())?.materialId?.toString()
                            ?: "",
                        list?.getOrNull(bcmHelpBannerView.getCurrentItemIndex())?.materialName ?: "",
                        fragment.reportParams
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    val bcmHelpBannerView = popupView as? BcmHelpBannerView ?: return
                    val currentStepData = fragment.currentStepData
                    // Runs only for a non-null id, and the inner check skips an empty one, so
                    // positions are saved only under real step ids.
                    currentStepData?.id?.run {
                        if (!this.isNullOrEmpty()) {
                            stepMap[this] = bcmHelpBannerView.getCurrentItemCount()
                        }
                    }
                }
            })
            .asCustom(
                BcmHelpBannerView(
                    fragment.requireContext(),
                    1
                )
            )
    }

    /**
     * Kept as its own lazy so the popup and onResume/onPause share one instance; onPause on a
     * video-type step creates it here if it does not yet exist.
     */
    private val helpVideoView by lazy {
        BcmHelpVideoView(fragment.requireContext())
    }

    private val helpVideoPopup by lazy {
        XPopup.Builder(fragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .shadowBgColor(ContextCompat.getColor(MainApplication.context, R.color.black_trans_90))
            .setPopupCallback(object : SimpleCallback() {
                private var enterTime = 0L
                override fun onShow(popupView: BasePopupView?) {
                    // Set before the cast, so the flag becomes true even if the view is not a
                    // BcmHelpVideoView.
                    isVideoHelpShow = true
                    val bcmHelpVideoView = popupView as? BcmHelpVideoView ?: return
                    bcmHelpVideoView.setCommonMap(fragment.reportParams)
                    enterTime = SystemClock.elapsedRealtime()
                    val list = fragment.currentStepData?.kittenNDetail?.tipsContent?.tipsMaterials
                    // Only the first material is played; its url can still be null, which the
                    // isNullOrEmpty check below handles.
                    val videoUrl = if (list.isNullOrEmpty()) "" else list[0].url
                    // The event is sent before the URL check, so it fires even when there is no
                    // video to play.
                    CmHelper.sendKnOpenTipsEvent(
                        fragment.context,
                        list?.firstOrNull()?.materialId?.toString() ?: "",
                        list?.firstOrNull()?.materialName ?: "",
                        fragment.reportParams
                    )
                    if (videoUrl.isNullOrEmpty()) {
                        toastError(R.string.bcm_empty_tips)
                    } else {
                        bcmHelpVideoView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                            .startPlay(videoUrl)
                    }
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    isVideoHelpShow = false
                }
            })
            .asCustom(
                helpVideoView
            )
    }

    /**
     * Lazy, so the message is chosen from isSupportEngineerCourse once, at first use, and is not
     * rechosen on later shows.
     */
    private val redoConfirmPopup by lazy {
        XPopup.Builder(fragment.requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                CommonCenterPopupView(fragment.requireContext()).apply {
                    setContent(
                        string(
                            if (fragment.isSupportEngineerCourse()) {
                                R.string.bcm_reset_tips2
                            } else {
                                R.string.bcm_reset_tips
                            }
                        )
                    )
                    setCancelTxt(string(R.string.cancel))
                    setConfirmTxt(context.getString(R.string.bcm_redo))
                    // The popup is dismissed before the stored redo callback runs.
                    setConfirmCallback {
                        dismiss()
                        mRedoCall?.invoke()
                    }

                }
            )
    }

    /**
     * The callback refers to knSharePopupView itself; that works because the lazy value already
     * exists when the sheet calls back.
     */
    val knSharePopupView: KnSharePopupView by lazy {
        KnSharePopupView(
            fragment.requireContext(),
            object : KnSharePopupView.KnShareCallback {
                // Lets the sheet continue with the chosen manner, with an empty completion block.
                override fun checkPermission(manner: Int) {
                    knSharePopupView.continueExecute(manner) {
                    }
                }

                override fun onSuccess() {

                }

                override fun onFail() {
                    toastError(string(R.string.bcm_share_failure))
                }

                override fun onCancel() {

                }

                // Copy-link starts the share-URL request and clipboard copy in getWorkShareInfo.
                override fun onCopyLink() {
                    getWorkShareInfo()
                }
            }
        )
    }

    /**
     * Each call builds a new popup and replaces commonPop; each button dismisses first, then
     * passes the clicked view to its listener, if one is given.
     */
    fun showCommonDialog(
        title: String? = null,
        contentStr: String,
        leftBtnStr: String,
        leftClickListener: ((View) -> Unit)? = null,
        rightBtnStr: String,
        rightClickListener: ((View) -> Unit)? = null
    ) {
        commonPop = XPopup.Builder(fragment.requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                CommonCenterPopupView(fragment.requireContext()).apply {
                    setTitle(title)
                    setContent(contentStr)
                    setCancelTxt(leftBtnStr)
                    setCancelCallback {
                        dismiss()
                        leftClickListener?.invoke(it)
                    }
                    setConfirmTxt(rightBtnStr)
                    setConfirmCallback {
                        dismiss()
                        rightClickListener?.invoke(it)
                    }

                }
            ).show()
    }


    /**
     * Stores the callback before showing the shared redo popup, so confirm runs the callback from
     * the most recent call.
     */
    fun checkSureRedo(mRedoCall: (() -> Unit)?) {
        this.mRedoCall = mRedoCall
        redoConfirmPopup.show()
    }

    /**
     * The engineering-course flag is set on the shared sheet before every show, and each call
     * builds a new XPopup around that same knSharePopupView instance.
     */
    fun showShare(saveResult: SaveWorkResult) {
        knSharePopupView.setIsSupportEnginCourse(fragment.isSupportEngineerCourse())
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
                    // Returns without filling the sheet if the popup passed in is null.
                    val sharePopupView = popupView as KnSharePopupView? ?: return
                    sharePopupView
                        .showCopyLink()
                        .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                        .generateCppQrCode(
                            saveResult.work_id,
                            saveResult.work_url.toString(), saveResult.work_name
                        ){
                        }
                }
            })
            .asCustom(knSharePopupView)
            .show()
    }


    /**
     * Resumes only when the current step's tips type is 2 and the video popup is open.
     */
    fun onResume() {
        if (isVideoHelp() && isVideoHelpShow) {
            helpVideoView.onResume()
        }
    }

    /**
     * Pauses the video whenever the current step's tips type is 2, whether or not the popup is
     * open, and closes the latest common dialog if it is showing.
     */
    fun onPause() {
        if (isVideoHelp()) {
            helpVideoView.onPause()
        }
        commonPop?.run {
            if (isShow) {
                dismiss()
            }
        }
    }

    private fun isVideoHelp(): Boolean {
        // Type 2 is the value that sends onResume and onPause down the video path; a missing link
        // in the chain compares null and gives false.
        return fragment.currentStepData?.kittenNDetail?.tipsContent?.type == 2
    }

    /**
     * 获取分享信息
     */
    private fun getWorkShareInfo() {
        val parser = fragment.parser
        val stepData = fragment.currentStepData
        val workParam = parser?.dynamicLink?.workDetail
        val courseDetail = parser?.courseDetailLink
        var data = CreateData()
        data.work_id = workParam?.workId.toString()
        data.coverPath = courseDetail?.dynamicLink?.workDetail?.workPreview
        data.worksName = courseDetail?.courseInfo?.courseName ?: ""
        data.publishPreview = courseDetail?.staticCourse?.previewUrl
        data.shareDescription = stepData?.cppDetail?.description ?: ""
        data.template_id = courseDetail?.courseInfo?.courseId ?: 0L
        data.term_id = courseDetail?.courseInfo?.termId ?: 0L
        data.linkId = courseDetail?.staticLink?.id ?: 0L
        data.stepId = stepData?.id
        data.workType = 1006
        data.packageId = courseDetail?.courseInfo?.packageId ?: 0L

        // Missing course, term, link, step or work ids are sent as empty strings, and the last
        // argument is fixed to "cpp".
        val service = RetrofitManager.get().create(CommonService::class.java)
        service.obtainWorkShareUrl(
            courseDetail?.courseInfo?.courseId?.toString() ?: "",
            courseDetail?.courseInfo?.termId?.toString() ?: "",
            parser?.staticLink?.id?.toString() ?: "",
            stepData?.id ?: "",
            workParam?.workId?.toString() ?: "",
            "cpp"
        )
            .compose(fragment.bindRxLifeCycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response ->
                val shareUrl = response.body()?.shareUrl
                // The flatMap runs after observeOn, so on the main thread; a null or empty
                // shareUrl throws, and the stream ends in the subscriber's error handling instead
                // of being shortened.
                if (shareUrl.isNullOrEmpty()) {
                    throw Exception()
                }
                ShortLinkUtil.convertToShortLink(shareUrl, "1")
            }
            .subscribe(object : CommonSubcriber<ShortLink>() {
                override fun onSuccess(data: ShortLink) {
                    // Only the shortened URL is copied, followed by a success toast; both error
                    // callbacks show the same copy-failure toast.
                    putTextIntoClip(fragment.requireContext(), data.shortUrl)
                    toastSuccess("复制成功")
                }

                override fun onFailure(code: String, msg: String) {
                    toastError(R.string.copy_link_failure)
                }

                override fun onNetError(code: String, msg: String) {
                    toastError(R.string.copy_link_failure)
                }
            })
    }



}
