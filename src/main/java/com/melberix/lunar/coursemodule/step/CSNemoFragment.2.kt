package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.ui.tasktip.CourseTipManager
import com.airbnb.lottie.LottieAnimationView
import com.binioter.guideview.Guide
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.view.AssistBcmHelpBannerView
import com.melberix.lunar.assist.view.AssistBcmHelpVideoView
import com.melberix.lunar.assist.view.QuitWorkPopView
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.live.SynergyHelper
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.view.GuideAfterRun
import com.melberix.lunar.coursemodule.view.GuideClickLeft
import com.melberix.lunar.coursemodule.view.GuideClickRight
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPopExtra
import com.melberix.lunar.dialog.pop.FullScreenReloadBcmPop
import com.melberix.lunar.pop.LoadingPopup
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.view.BcmCtrlView
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.FileUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

class CSNemoFragment : NewBcmFragment(), ICourseStep {

    companion object {
        /**
         * WorksEvent is stored as Serializable under "worksEvent" and EnterClassBean as Parcelable
         * under "enterClassBean". Reads must use the same keys and types.
         */
        fun newInstance(worksEvent: WorksEvent, lessonInfo: EnterClassBean): CSNemoFragment {
            return CSNemoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("worksEvent", worksEvent)
                    putParcelable("enterClassBean", lessonInfo)
                }
            }
        }
    }

    /**
     * Stored on the submit error view and used to choose the retry call when the user taps submit
     * again.
     */
    enum class PublishWorkEnum { SUBMIT_WORK_TYPE, SHARE_MIAOCODE_CARD_TYPE, SUBMIT_FEEDBACK }


    private var work_source = ""
    var dialog: ReactUploadDialog? = null
    var createAssistManager: CreateAssistManager? = null
    private var isToVideo = false
    private var taskTipManager: CourseTipManager? = null

    /**
     * If this is first read while the fragment has no context, the lazy delegate stores null and
     * keeps returning null for the fragment's lifetime. Every use below goes through ?. for that
     * reason.
     */
    private val bcmCtrlView: BcmCtrlView? by lazy {
        context?.let { it ->
            BcmCtrlView(it).apply {
                id = R.id.left_view
                setOnShowTopMenuListener {
                    // A failure to show the menu is only logged, so the tap does nothing instead
                    // of crashing.
                    try {
                        topQuitMenu.show()
                    } catch (e: Throwable) {
                        MLog.d("LunarBcmFragment", "topQuit show error")
                    }
                }
                setOnSubmitListener {
                    // The submit flow starts with the block-empty check. What happens next is
                    // decided by the callback.
                    checkBlockEmpty(blockEmptyCallback(this@CSNemoFragment))
                }
                setOnHelpListener {
                    try {
                        // The flag is set before lookBack() runs, so it is already true when that
                        // call reads it.
                        isToVideo = true
                        lookBack()
                    } catch (e: Throwable) {
                        MLog.d("LunarBcmFragment", "helpPopup show error")
                    }
                }
                setOnTipsListener {
                    taskTipManager?.onClickTipsView()
                }
            }
        }
    }

    private val redoConfirmView: CreateCustomDialogPopTwo by lazy {
        CreateCustomDialogPopTwo(requireContext()).apply {
            setTopImgResource(R.drawable.ic_top_cat_search)
            setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            contentStr(string(
                if (isSupportEngineerCourse()) R.string.bcm_reset_tips2
                else R.string.bcm_reset_tips))
            leftBtnStr(string(R.string.cancel))
            rightBtnStr("重置")
            setRightClickListener {
                // Reset order: close the confirm popup, cover the screen with the reload popup,
                // delete the saved user image, download the work again, then reset the assist data
                // to the course.
                redoConfirmPopup.dismiss()
                reloadBcmPopup.show()
                reloadBcmPopup.dialog?.hideNavigationBar()
                // Removes the file whose path is workPath plus ".userimg" before the work is
                // fetched again.
                FileUtil.deleteFile(workPath + ".userimg")
                downloadWork(false, true)
                createAssistManager?.resetData(courseInfo, true)
                // A sidebar status of 1 counts as the assist window being open. Only in that case
                // is the window left visible after the reset.
                val isAssistWindowShow = sideBarVm?.currentStatus?.get() == 1
                if (!isAssistWindowShow) {
                    createAssistManager?.goneWindow()
                }
            }
        }
    }

    /**
     * This popup and redoConfirmView refer to each other lazily. That works because the click
     * listener reads the popup only after both exist.
     */
    private val redoConfirmPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .hasStatusBar(false).hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(redoConfirmView)
    }

    private val lessonEmptyQuitView: CreateCustomDialogPopTwo by lazy {
        CreateCustomDialogPopTwo(requireContext())
            .setTopImgResource(R.drawable.ic_top_cat_search)
            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            .contentStr(string(R.string.bcm_left_submit_tips))
            .leftBtnStr(string(R.string.bcm_refuse))
            .rightBtnStr(string(R.string.submit))
            .setRightClickListener {
                lessonEmptyQuitPopup.dismiss()
                // Accepting saves the work and commits it.
                saveAndCommitWork()
            }.setLeftClickListener {
                lessonEmptyQuitPopup.dismiss()
                // Refusing to submit still saves the work (first argument true), but it is not
                // committed.
                saveWork(true, emptySaveCallback(this))
            }
    }

    private val lessonEmptyQuitPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(lessonEmptyQuitView)
    }
    private val lessonNotEmptyQuitView: CreateCustomDialogPopTwo by lazy {
        CreateCustomDialogPopTwo(requireContext())
            .setTopImgResource(R.drawable.ic_top_cat_search)
            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            .contentStr(string(R.string.bcm_left_confirm_tips))
            .leftBtnStr(string(R.string.bcm_stay))
            .rightBtnStr(string(R.string.bcm_left))
            .setRightClickListener {
                lessonNotEmptyPopup.dismiss()
                // Leaving saves first. The callback then receives the view.
                saveWork(true, notEmptySaveCallback(this))
            }.setLeftClickListener {
                // Staying only closes the dialog; nothing is saved.
                lessonNotEmptyPopup.dismiss()
            }

    }

    private val lessonNotEmptyPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(lessonNotEmptyQuitView)
    }

    private val topQuitMenu: BcmQuitTopPopupView by lazy {
        BcmQuitTopPopupView(
            requireContext(), showBcmDebugger = false, showHelp = false, showSave = true, showMiaoCard = false,
            showWorkSave = false, showTopQuit = true, showLeftQuit = true, showTopSubmit = true, isSupportEngineCourse = isSupportEngineerCourse(),
            topQuitMenuCallback(this)
        )
    }

    private val loadErrorPopView: FullScreenLoadErrorPopExtra by lazy {
        FullScreenLoadErrorPopExtra(requireContext(), loadErrorPopCallback(this))
    }

    private val loadErrorBcmPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false).popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(loadErrorPopupCallback(this))
            .asCustom(loadErrorPopView)
    }

    private val submitPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false).popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(submitPopupCallback())
            .asCustom(submitPopupView(this, requireContext()))
    }

    private val helpBannerPopup: BasePopupView by lazy {
        helpBannerPopupBuilder.asCustom(BcmHelpBannerView(requireContext(), 0))
    }

    private val assistHelpBannerPopup: BasePopupView by lazy {
        helpBannerPopupBuilder.asCustom(AssistBcmHelpBannerView(requireContext(), 0))
    }

    /**
     * Both help banner popups are created from this single builder instance. Its size, flags and
     * callback therefore apply to both.
     */
    private val helpBannerPopupBuilder: XPopup.Builder by lazy {
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight()).popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(helpBannerPopupCallback(this))
    }

    private val helpVideoView: BcmHelpVideoView by lazy {
        BcmHelpVideoView(requireContext())
    }

    private val assistHelpVideoView: AssistBcmHelpVideoView by lazy {
        AssistBcmHelpVideoView(requireContext())
    }

    private val helpVideoPopup: BasePopupView by lazy {
        helpVideoPopupBuilder.asCustom(helpVideoView)
    }

    private val assistHelpVideoPopup: BasePopupView by lazy {
        helpVideoPopupBuilder.asCustom(assistHelpVideoView)
    }

    /**
     * Shared in the same way by the plain and assist help video popups.
     */
    private val helpVideoPopupBuilder: XPopup.Builder by lazy {
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight()).popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(helpVideoPopupCallback(this))
    }

    private val bcmShareView: BcmSharePopupView? by lazy {
       context?.let { BcmSharePopupView(it,bcmShareCallback(it,this))  }
    }

    private val sharePopup: BasePopupView? by lazy {
        context?.let {
            XPopup.Builder(it).hasStatusBar(false).hasNavigationBar(false)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight()).popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(sharePopupCallback(this))
                .asCustom(bcmShareView)
        }
    }

    private val loadingPop: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
            .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation).asCustom(LoadingPopup(requireContext(), 0))
    }

    private val reloadBcmView: FullScreenReloadBcmPop by lazy {
        FullScreenReloadBcmPop(requireContext()).apply {
            setIsSupportEnginCourse(isSupportEngineerCourse())
        }
    }
    private val reloadBcmPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
            .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation).asCustom(reloadBcmView)
    }

    private val coverPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
            .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation).asCustom(coverPopupView(this,requireContext()))
    }

    //上传失败的提交记录view，展示reload按钮
    private val submitErrorView: CreateCustomDialogPopTwo? by lazy {
         context?.let { context ->
            CreateCustomDialogPopTwo(context)
                .apply {
                    contentStr(string(R.string.bcm_submit_net_tips))
                    rightBtnStr(string(R.string.submit))
                    setRightClickListener {
                        submitErrorPopup?.dismiss()
                        submitErrorView?.let { view ->
                            if(view.workType == PublishWorkEnum.SUBMIT_WORK_TYPE){
                                publishWork(view.uuid)
                            }else{
                                publishWorkForMc(view.uuid,view.createData,view.workType)
                            }

                        }
                    }
                }
        }
    }
    private val submitErrorPopup: BasePopupView? by lazy {
        // Null when the fragment has no context or the error view could not be built. Callers must
        // null-check before showing it.
        if(context != null && submitErrorView != null){
            XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .hasStatusBar(false).hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation).asCustom(submitErrorView)
        }else {
            null
        }
    }

    //提交记录上传失败，服务端返回网络错误的view
    private val commitErrorView: CreateCustomDialogPopTwo? by lazy {
        context?.let { context ->
            CreateCustomDialogPopTwo(context)
                .apply {
                    contentStr(string(R.string.bcm_submit_net_tips))
                    rightBtnStr(string(R.string.submit))
                    setRightClickListener {
                        commitErrorPopup?.dismiss()
                        // The retry runs only if the error view was given a commit info. Without
                        // one, the button just closes the popup.
                        commitErrorView?.workCommitInfo?.let { view ->
                            commitWorkAfterUpload(view)
                        }
                    }
                }
        }
    }

    private val commitErrorPopup : BasePopupView? by lazy {
        if(context != null && commitErrorView != null){
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.NoAnimation).asCustom(commitErrorView)
        }else {
            null
        }
    }
    private val blankWorkView: QuitWorkPopView by lazy {
        QuitWorkPopView(requireContext()).apply {
            // The title changes with the engineer-course variant. The right button is hidden, so
            // only the left button closes it.
            setTitle(if(isSupportEngineerCourse()) "请完成程序后才可以继续哦" else "请完成作品后才可以继续哦" )
            setContent("")
            setLeftText("我知道了")
            setShowRightButtom(false)
        }
    }
    private val blankWorkPopup: BasePopupView by lazy {
        // Unlike the other dialogs here, this one can be closed with the back key.
        XPopup.Builder(requireContext()).dismissOnBackPressed(true).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation).asCustom(blankWorkView)
    }

    private val mAudioPlayer by lazy { createAudioPlayer() }
    private val mAudioHandler by lazy { createAudioHandler() }
    private val mGuideHandler by lazy { createGuideHandler() }


    /**
     * Runs initSynergic, then initReceiver, then openSynergy, exactly once, on the first read of
     * this property.
     */
    private val synergyInit by lazy {
        initSynergic(
            SynergyHelper.getInstance().helper,
            RetrofitManager.get().retrofit
        )
        SynergyHelper.getInstance().initReceiver()
        SynergyHelper.getInstance().openSynergy(callback = synergyCallback(this))
    }

    private val lottieAnimationView: LottieAnimationView by lazy {
        LottieAnimationView(requireContext()).apply {
            layoutParams =
                ConstraintLayout.LayoutParams(
                    dimen(cn.melberix.cv.imview.R.dimen.dp_422),
                    dimen(cn.melberix.cv.imview.R.dimen.dp_225)
                )
                    .apply {
                        // Falls back to the parent id when rootView is null. In that case the view
                        // is never added below, so it has no parent.
                        topToTop = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                        startToStart = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                    }
            setAnimation("lottie/photo_coding_success.json")
            id = View.generateViewId()
            // The view is attached to rootView on first read, so reading this property has a side
            // effect.
            this@CSNemoFragment.rootView?.addView(this)
            addAnimatorListener(lottieAnimationListener(this@CSNemoFragment))
        }
    }


    /**
     * Guide instances are collected here while the guide flow runs.
     */
    private val guides = mutableListOf<Guide>()

    private val leftTopClose: ImageView by lazy {
        ImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                dimen(cn.melberix.cv.imview.R.dimen.dp_68),
                dimen(cn.melberix.cv.imview.R.dimen.dp_68)
            ).apply {
                // Pins the close button to the top-start corner of rootView.
                startToStart = rootView.id
                topToTop = rootView.id
            }
            id = View.generateViewId()
            setPadding(
                dimen(cn.melberix.cv.imview.R.dimen.dp_20),
                dimen(cn.melberix.cv.imview.R.dimen.dp_20),
                dimen(cn.melberix.cv.imview.R.dimen.dp_20),
                dimen(cn.melberix.cv.imview.R.dimen.dp_20)
            )
            load(R.mipmap.bcm_white_close)
            click(block = leftTopCloseClick(this,this@CSNemoFragment))
        }
    }

    private val changeBlockView: GuideClickLeft by lazy { GuideClickLeft(requireContext()) }
    /**
     * These views get fixed resource ids so they can be looked up by id. The other two guide views
     * keep no set id.
     */
    private val eventBlockView: GuideClickRight by lazy { GuideClickRight(requireContext()).apply { id = R.id.id_event_block_view } }
    private val blockView: GuideClickLeft by lazy { GuideClickLeft(requireContext()) }
    private val runView: GuideClickLeft by lazy { GuideClickLeft(requireContext()).apply { id = R.id.id_run_view } }
    private val afterRun: GuideAfterRun by lazy { GuideAfterRun(requireContext()).apply { id = R.id.id_after_run } }

    private val taskTipHelper = object : TaskTipHelper(this) {
        override fun getTaskTipViewRect(result: (Rect) -> Unit) {
            val rect = Rect()
            // If the tips icon is missing or off screen, the callback still runs and receives an
            // all-zero Rect.
            bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)?.getGlobalVisibleRect(rect)
            result.invoke(rect)
        }

        // The long-no-touch helper is started again once the last tip finishes unlocking, and
        // again whenever a task tip is dismissed.
        override fun lastUnlockedTipCompleteUnlocking() {
            initLongTimeNoTouchHelper()
        }

        override fun onTaskDismiss(taskId: Long) {
            super.onTaskDismiss(taskId)
            initLongTimeNoTouchHelper()
        }
    }

}
