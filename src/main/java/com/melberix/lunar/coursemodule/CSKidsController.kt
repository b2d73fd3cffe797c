package com.melberix.lunar.coursemodule

import android.os.SystemClock
import android.view.View
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.step.CSKidsFragment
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

/**
 * CS动手做Tips
 * 统一处理悬浮窗
 *
 **/
internal class CSKidsController(private val fragment: CSKidsFragment) {

    /**
     * tips
     */
    private val helpBannerPopup by lazy {
        XPopup.Builder(fragment.context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                // Each popup callback keeps its own start time. elapsedRealtime keeps counting
                // during sleep and ignores wall-clock changes.
                private var enterTime: Long = 0L

                override fun onShow(popupView: BasePopupView?) {
                    val contentView = popupView as? BcmHelpBannerView ?: return
                    val data = fragment.getCurrentStepData()
                    val stepId = data?.id

                    // A step without an id always opens at the first item and is not cached. A new
                    // id opens at the first item and records 0. A known id reopens at its cached
                    // value.
                    if (stepId.isNullOrEmpty()) {
                        contentView.updateCurrentItem(0)
                    } else if (!stepMap.containsKey(stepId)) {
                        contentView.updateCurrentItem(0)
                        stepMap[stepId] = 0
                    } else {
                        stepMap[stepId]?.let {
                            contentView.updateCurrentItem(it)
                        }
                    }
                    // tips界面计时
                    enterTime = SystemClock.elapsedRealtime()
                    // 公共上报参数
                    contentView.setCommonMap(fragment.getReportParams())

                    var images = fragment.getCurrentStepData()?.pythonDetail?.tipsContent?.tipsMaterials
                    // A null url becomes "" rather than being dropped, so imageList stays the same
                    // length as images and its positions match currentItemIndex.
                    val imageList = if (images.isNullOrEmpty()) ArrayList<String>()
                    else ArrayList(images.map { it.url ?: "" })
                    // With no images the popup stays open behind the toast, and the open event
                    // below is still sent with empty id and name.
                    if (imageList.isEmpty()) {
                        toastError(R.string.bcm_empty_tips)
                    } else {
                        contentView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                            .updateBannerImage(imageList)
                            .setResList2(images)
                    }
                    runCatching {
                    }.exceptionOrNull()

                    // getOrNull yields null when the index is out of range or images is null, so
                    // id and name fall back to "".
                    CmHelper.sendKidsOpenTipsEvent(
                        fragment.context,
                        images?.getOrNull(contentView.getCurrentItemIndex())?.materialId?.toString() ?: "",
                        images?.getOrNull(contentView.getCurrentItemIndex())?.materialName ?: "",
                        fragment.getReportParams()
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    val contentView = popupView as? BcmHelpBannerView ?: return
                    val stepId = fragment.getCurrentStepData()?.id
                    if (!stepId.isNullOrEmpty()) {
                        // Stores currentItemCount under the step id, and onShow later passes that
                        // value to updateCurrentItem. Steps without an id are never stored.
                        stepMap[stepId] = contentView.getCurrentItemCount()
                    }
                    // Whole seconds, truncated; for example 2,999 ms gives 2.
                    val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000L
                    fragment.getCurrentStepData()?.pythonDetail?.tipsContent?.tipsMaterials
                }
            })
            .asCustom(BcmHelpBannerView(fragment.requireContext(), 1))
    }

    // 轮播图一级缓存
    private val stepMap = LinkedHashMap<String, Int>()

    // 是否是视频帮助 2:视频帮助
    private fun isVideoHelp() =
        fragment.getCurrentStepData()?.pythonDetail?.tipsContent?.type == 2

    /**
     * video tips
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
            .setPopupCallback(object : SimpleCallback() {
                private var enterTime: Long = 0L

                override fun onShow(popupView: BasePopupView?) {
                    // The flag is set before the cast, so it is true even when the view is not a
                    // BcmHelpVideoView; onDismiss clears it in the same order.
                    isVideoHelpShow = true
                    val contentView = popupView as? BcmHelpVideoView ?: return

                    contentView.setCommonMap(fragment.getReportParams())
                    enterTime = SystemClock.elapsedRealtime()

                    val images = fragment.getCurrentStepData()?.pythonDetail?.tipsContent?.tipsMaterials
                    // Only the first material is played; any further materials are ignored here.
                    val imageUrl = if (images.isNullOrEmpty()) "" else images[0].url
                    if (imageUrl.isNullOrEmpty()) {
                        toastError(R.string.bcm_empty_tips)
                    } else {
                        contentView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN).startPlay(imageUrl)
                    }
                    CmHelper.sendKidsOpenTipsEvent(
                        fragment.context,
                        images?.firstOrNull()?.materialId?.toString() ?: "",
                        images?.firstOrNull()?.materialName ?: "",
                        fragment.getReportParams()
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    isVideoHelpShow = false
                    val contentView = popupView as? BcmHelpVideoView ?: return
                    val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000L
                    fragment.getCurrentStepData()?.pythonDetail?.tipsContent?.tipsMaterials
                }
            })
            .asCustom(helpVideoView)
    }

    /**
     * The pending redo action. Either button clears it, so an action runs at most once per
     * confirmation.
     */
    private var mRedoCall: (() -> Unit)? = null
    private val redoConfirmView by lazy {
        CreateCustomDialogPopTwo(fragment.requireContext()).apply {
            setTopImgResource(R.drawable.ic_top_cat_search)
            setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            // The text is chosen once, when the view is first built; later changes to
            // isSupportEngineerCourse do not change it.
            contentStr(string(if (fragment.isSupportEngineerCourse()) R.string.bcm_reset_tips2 else R.string.bcm_reset_tips))
            leftBtnStr(string(R.string.cancel))
            rightBtnStr(context.getString(R.string.reset))
            setRightClickListener {
                // The popup is dismissed before the action runs, and the action is cleared
                // afterwards.
                redoConfirmPopup.dismiss()
                mRedoCall?.invoke()
                mRedoCall = null
            }

            setLeftClickListener {
                redoConfirmPopup.dismiss()
                mRedoCall = null
            }
        }
    }

    private val redoConfirmPopup: BasePopupView by lazy {
        XPopup.Builder(fragment.requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(redoConfirmView)
    }

    /**
     * submit view
     */
    private val submitPopup by lazy {
        XPopup.Builder(fragment.requireContext())
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                BcmSubmitPopupView(
                    fragment.requireContext(),
                    fragment.isSupportEngineerCourse(),
                    fragment.getSubmitPopupViewCallback()
                )
            )
    }

    /**
     * 提交后覆盖courseware
     */
    private val coverPopup: BasePopupView by lazy {
        XPopup.Builder(fragment.requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                CreateCustomDialogPopTwo(fragment.requireContext()).apply {
                    setTopImgResource(R.drawable.ic_top_cat_search)
                    setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                    // Like the redo dialog, the text is fixed when the popup is first created.
                    contentStr(string(if (fragment.isSupportEngineerCourse()) R.string.bcm_cover_content2 else R.string.bcm_cover_content))
                    leftBtnStr(string(R.string.cancel))
                    rightBtnStr(string(R.string.bcm_cover_confirm))
                    setRightClickListener {
                        coverPopup.dismiss()
                        fragment.getCoverPopupViewCallback().bcmSubmitConfirm(it)
                    }
                    setLeftClickListener {
                        coverPopup.dismiss()
                        fragment.getCoverPopupViewCallback().bcmSubmitCancel(it)
                    }

                }
            )
    }

    /**
     * Reused on every tap, so it holds the position of the most recent help-icon tap.
     */
    private val helpIconPosArr = IntArray(2)
    private var isVideoHelpShow: Boolean = false

    //绑定view
    fun bindHelpAndDoneViews(
        helpImg: View?,
        doneImg: View?,
        doneCallback: () -> Unit
    ) {
        // Views are made visible and enabled here, even if the layout hid or disabled them.
        helpImg?.apply {
            visibility = View.VISIBLE
            isEnabled = true
            setOnClickListener {
                // Fills helpIconPosArr with the tapped icon's on-screen x and y before show,
                // because both popups read that array in onShow to place their icon.
                it.getLocationOnScreen(helpIconPosArr)
                if (isVideoHelp()) helpVideoPopup.show() else helpBannerPopup.show()
            }
        }

        doneImg?.apply {
            visibility = View.VISIBLE
            isEnabled = true
            click(2500) {
                doneCallback()
            }
        }
    }

    fun showSubmit() {
        submitPopup.show()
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
}
