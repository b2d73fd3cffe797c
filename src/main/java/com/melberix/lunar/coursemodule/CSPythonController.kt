/*
 * Owns the popups on a Python course step screen: two help popups (an image banner and a video), a
 * reset confirmation, a submit popup, a cover confirmation and one-off common dialogs. Each fixed
 * popup is built lazily on first use from the fragment's context and then reused, so text chosen
 * at build time stays fixed. The help popups read the current step's tips materials when shown,
 * send open and close events through CmHelper, and share the icon position array. Reset answers go
 * back through a one-shot callback. The fragment is expected to forward onResume, onPause and
 * onDestroy here.
 */
package com.melberix.lunar.coursemodule

import android.os.SystemClock
import android.view.View
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.coursemodule.step.CSPythonFragment
import com.melberix.lunar.dialog.pop.CommonCenterPopupView
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.BcmSubmitPopupView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback

class CSPythonController(
    private val csPythonFragment: CSPythonFragment,
) {

    /**
     * Set by checkSureRedo. Either reset button invokes it once and clears it, so a later click
     * cannot reach an old caller. A second checkSureRedo before an answer replaces the first
     * callback.
     */
    private var mRedoCall: ((Boolean) -> Unit)? = null

    /**
     * Two ints handed to updateIconPos each time a help popup shows. The array is public and
     * mutable, so whatever a caller writes into it before the popup shows is what gets used.
     */
    val helpIconPosArr = IntArray(2)

    /**
     * Holds one value per step id, which onShow passes to updateCurrentItem. It is seeded with 0
     * on a step's first show and overwritten in onDismiss. Steps with a null or empty id never get
     * an entry.
     */
    val stepMap = mutableMapOf<String, Int>()

    private val helpBannerPopup by lazy {
        XPopup.Builder(csPythonFragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                // Timestamp from onShow, kept per callback object so the banner and video timings
                // do not share state.
                private var enterTime = 0L

                override fun onShow(popupView: BasePopupView?) {
                    val helpPopup = (popupView as? BcmHelpBannerView) ?: return
                    val step = csPythonFragment.getCurrentStepData()
                    val stepId = step?.id

                    // When the step has an id, the banner restores the stored position for that
                    // id. When it has none, the banner always starts at item 0 and nothing is
                    // recorded.
                    if (!stepId.isNullOrEmpty()) {
                        if (!stepMap.containsKey(stepId)) {
                            helpPopup.updateCurrentItem(0)
                            stepMap[stepId] = 0
                        } else {
                            helpPopup.updateCurrentItem(stepMap[stepId]!!)
                        }
                    } else {
                        helpPopup.updateCurrentItem(0)
                    }

                    enterTime = SystemClock.elapsedRealtime()

                    helpPopup.setCommonMap(csPythonFragment.getReportParams())

                    val resList = csPythonFragment.getCurrentStepData()?.pythonDetail?.tipsContent?.tipsMaterials

                    // Null materials and an empty list both end up as an empty URL list. A
                    // material with a null url becomes an empty string, so the list keeps the same
                    // length as resList.
                    val bannerUrlList = if (resList.isNullOrEmpty()) {
                        arrayListOf<String>()
                    } else {
                        resList.map { it.url.orEmpty() }
                    }

                    // With no URLs the popup stays open with only an error toast, and the banner
                    // is not updated. The open event below is still sent.
                    if (bannerUrlList.isEmpty()) {
                        R.string.bcm_empty_tips.toastError()
                    } else {
                        helpPopup.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                            .updateBannerImage(bannerUrlList)
                            .setResList2(resList)
                    }

                    // Report the current material; fall back to the first one if the index lookup fails
                    this.runCatching {
                        // get throws when the index is outside resList, for example index 3 with 3
                        // materials, and onFailure then reports material 0. If resList is null,
                        // both fields come out as empty strings without throwing.
                        CmHelper.sendPythonOpenTipsEvent(
                            context = csPythonFragment.context,
                            materialId = resList?.get(helpPopup.getCurrentItemIndex())?.materialId?.toString().orEmpty(),
                            materialName = resList?.get(helpPopup.getCurrentItemIndex())?.materialName.orEmpty(),
                            commonMap = csPythonFragment.getReportParams()
                        )
                    }.onFailure {
                        CmHelper.sendPythonOpenTipsEvent(
                            context = csPythonFragment.context,
                            materialId = resList?.firstOrNull()?.materialId?.toString().orEmpty(),
                            materialName = resList?.firstOrNull()?.materialName.orEmpty(),
                            commonMap = csPythonFragment.getReportParams()
                        )
                    }

                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    val helpPopup = (popupView as? BcmHelpBannerView) ?: return
                    val step = csPythonFragment.getCurrentStepData()
                    val stepId = step?.id
                    if (!stepId.isNullOrEmpty()) {
                        // Runs after super.onDismiss and before the close event, so the stored
                        // value reflects the banner's state at the moment it closed.
                        stepMap[stepId] = helpPopup.getCurrentItemCount()
                    }

                    // Whole seconds since onShow, truncated, so 2,500 ms gives 2.
                    val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000

                    val pythonDetail = csPythonFragment.getCurrentStepData()?.pythonDetail
                    val resList = pythonDetail?.tipsContent?.tipsMaterials
                    // getOrNull avoids an exception here: an index past the end reports an empty
                    // material id instead of falling back to the first material.
                    CmHelper.sendPythonCloseTipsEvent(
                        context = helpPopup.context,
                        materialId = resList?.getOrNull(helpPopup.getCurrentItemIndex())?.materialId?.toString().orEmpty(),
                        commonMap = csPythonFragment.getReportParams()
                    )
                }
            })
            .asCustom(BcmHelpBannerView(csPythonFragment.requireContext(), 1))
    }

    /**
     * Set in the video popup's callbacks and read by onResume, so playback resumes only while that
     * popup is showing.
     */
    var isVideoHelpShow = false

    private val helpVideoView by lazy { BcmHelpVideoView(csPythonFragment.requireContext()) }

    private val helpVideoPopup by lazy {
        XPopup.Builder(csPythonFragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                private var enterTime = 0L

                override fun onShow(popupView: BasePopupView?) {
                    // Set before the type check, so the flag becomes true even if the view is not
                    // a BcmHelpVideoView.
                    isVideoHelpShow = true
                    val helpPopup = (popupView as? BcmHelpVideoView) ?: return
                    helpPopup.setCommonMap(csPythonFragment.getReportParams())

                    enterTime = SystemClock.elapsedRealtime()

                    val pythonDetail = csPythonFragment.getCurrentStepData()?.pythonDetail
                    val resList = pythonDetail?.tipsContent?.tipsMaterials
                    // Only the first material is used for the video. A null url is caught by the
                    // isNullOrEmpty check below.
                    val videoUrl = if (!resList.isNullOrEmpty()) resList[0].url else ""

                    // The open event is sent before the URL is checked, so it fires even when
                    // playback is skipped and only the toast is shown.
                    CmHelper.sendPythonOpenTipsEvent(
                        context = csPythonFragment.context,
                        materialId = resList?.firstOrNull()?.materialId?.toString().orEmpty(),
                        materialName = resList?.firstOrNull()?.materialName.orEmpty(),
                        commonMap = csPythonFragment.getReportParams()
                    )

                    if (videoUrl.isNullOrEmpty()) {
                        R.string.bcm_empty_tips.toastError()
                    } else {
                        helpPopup.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                            .startPlay(videoUrl)
                    }
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    isVideoHelpShow = false
                    val helpPopup = (popupView as? BcmHelpVideoView) ?: return
                    val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000

                    val pythonDetail = csPythonFragment.getCurrentStepData()?.pythonDetail
                    val resList = pythonDetail?.tipsContent?.tipsMaterials
                    CmHelper.sendPythonCloseTipsEvent(
                        context = helpPopup.context,
                        materialId = resList?.firstOrNull()?.materialId?.toString().orEmpty(),
                        commonMap = csPythonFragment.getReportParams()
                    )
                }
            })
            .asCustom(helpVideoView)
    }

    /**
     * The message is chosen from isSupportEngineerCourse only once, when first used. A later
     * change to that value does not change the text.
     */
    private val redoConfirmView: CreateCustomDialogPopTwo by lazy {
        CreateCustomDialogPopTwo(csPythonFragment.requireContext()).apply {
            this.setTopImgResource(R.drawable.ic_top_cat_search)
            this.setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            this.contentStr(
                if (csPythonFragment.isSupportEngineerCourse()) {
                    string(R.string.bcm_reset_tips2)
                } else {
                    string(R.string.bcm_reset_tips)
                }
            )
            this.leftBtnStr(string(R.string.cancel))
            this.rightBtnStr("重置")
            this.setRightClickListener {
                // Refers to the lazy popup below. This works because clicks can only happen after
                // redoConfirmPopup has been created and shown.
                redoConfirmPopup.dismiss()
                mRedoCall?.invoke(true)
                mRedoCall = null
            }
            this.setLeftClickListener {
                redoConfirmPopup.dismiss()
                mRedoCall?.invoke(false)
                mRedoCall = null
            }
        }
    }
    private val redoConfirmPopup: BasePopupView by lazy {
        XPopup.Builder(csPythonFragment.requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(redoConfirmView)
    }

    /**
     * The submit view gets its engineer-course flag and callback once, at first use, and keeps
     * them for the controller's lifetime.
     */
    private val submitPopup by lazy {
        XPopup.Builder(csPythonFragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                BcmSubmitPopupView(
                    csPythonFragment.requireContext(),
                    csPythonFragment.isSupportEngineerCourse(),
                    csPythonFragment.getSubmitPopupViewCallback()
                )
            )
    }

    /**
     * The listeners refer to coverPopup itself. That property is already initialised by the time a
     * button can be clicked.
     */
    private val coverPopup: BasePopupView by lazy {
        XPopup.Builder(csPythonFragment.requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                CreateCustomDialogPopTwo(csPythonFragment.requireContext()).apply {
                    this.setTopImgResource(R.drawable.ic_top_cat_search)
                    this.setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                    this.contentStr(
                        if (csPythonFragment.isSupportEngineerCourse()) {
                            string(R.string.bcm_cover_content2)
                        } else {
                            string(R.string.bcm_cover_content)
                        }
                    )
                    this.leftBtnStr(string(R.string.cancel))
                    this.rightBtnStr(string(R.string.bcm_cover_confirm))
                    this.setRightClickListener {
                        coverPopup.dismiss()
                        // Dismisses first, then hands the clicked view to the fragment's cover
                        // callback. Cancel follows the same order.
                        csPythonFragment.getCoverPopupViewCallback().bcmSubmitConfirm(it)
                    }
                    this.setLeftClickListener {
                        coverPopup.dismiss()
                        csPythonFragment.getCoverPopupViewCallback().bcmSubmitCancel(it)
                    }
                }
            )
    }

    fun showSubmit() {
        submitPopup.show()
        // Hides the navigation bar after show. If the popup has no dialog yet, the call is skipped
        // and the bar stays.
        submitPopup.dialog?.hideNavigationBar()
    }

    fun dismissSubmit() {
        submitPopup.dismiss()
    }

    fun showCover() {
        coverPopup.show()
        coverPopup.dialog?.hideNavigationBar()
    }

    fun dismissCover() {
        coverPopup.dismiss()
    }

    /**
     * The callback receives true for the reset button and false for cancel, then is dropped.
     * Passing null shows the popup without reporting the answer.
     */
    fun checkSureRedo(callback: ((isReset: Boolean) -> Unit)?) {
        mRedoCall = callback
        redoConfirmPopup.show()
    }

    fun onResume() {
        // Resumes video only when the current step uses video tips and the video popup is showing.
        if (isVideoHelp()) {
            if (isVideoHelpShow) {
                helpVideoView.onResume()
            }
        }
    }

    /**
     * Pauses whenever the current step uses video tips, whether or not the video popup is open.
     */
    fun onPause() {
        if (isVideoHelp()) {
            helpVideoView.onPause()
        }
    }

    /**
     * True only when the current step's tipsContent type equals 2. A missing step or pythonDetail,
     * or a null tipsContent, gives false.
     */
    private fun isVideoHelp(): Boolean {
        val detail = csPythonFragment.getCurrentStepData()?.pythonDetail ?: return false
        return detail.tipsContent?.type == 2
    }

    fun showCommonDialog(
        title: String? = null,
        contentStr: String,
        leftBtnStr: String,
        leftClickListener: ((View) -> Unit)? = null,
        rightBtnStr: String,
        rightClickListener: ((View) -> Unit)? = null
    ) {
        // Builds a new popup on every call and shows it at once. If the fragment has no context,
        // nothing is shown and neither listener runs.
        csPythonFragment.context?.let {
            XPopup.Builder(it)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(CommonCenterPopupView(it).apply {
                    setTitle(title)
                    setContent(contentStr)
                    setCancelTxt(leftBtnStr)
                    setCancelCallback {
                        // Closes this popup before calling the caller's listener, so the listener
                        // runs after dismissal has started.
                        dismiss()
                        leftClickListener?.invoke(it)
                    }
                    setConfirmTxt(rightBtnStr)
                    setConfirmCallback {
                        dismiss()
                        rightClickListener?.invoke(it)
                    }
                })
                .show()
        }
    }

    fun onDestroy() {
        // Reading a lazy popup here creates it if it was never shown, which calls requireContext
        // and throws once the fragment is detached. Because one runCatching wraps all five calls,
        // the first exception skips every destroy after it.
        runCatching {
            helpBannerPopup.destroy()
            helpVideoPopup.destroy()
            redoConfirmPopup.destroy()
            submitPopup.destroy()
            coverPopup.destroy()
        }
    }
}
