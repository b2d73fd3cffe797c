/*
 * Handles the buttons of the lesson-quit popup for an InteractFragment: leaving, committing,
 * resetting, sharing, feedback and refresh. Every action reads and drives state held on the
 * fragment, such as lessonInfo, bcmPlayFragment, isShowVideo and userState. Leaving and committing
 * both go through checkIsEmpty, and its answer decides between a submit prompt, a leave prompt, an
 * immediate finish or the empty-work notice. Committing and resetting hide the video while a
 * dialog or commit is in progress, and show it again when the user backs out.
 */
package com.melberix.lunar.interact

import android.view.View
import com.melberix.lunar.dialog.pop.CmLessonQuitePop
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LessonQuitCallback(private val interactFragment: InteractFragment) : CmLessonQuitePop.QuiteLessonCallBack {
    override fun leaveLesson(v: View) {
        // These two steps run before the branch, so they happen on every leave whatever the
        // workState is.
        interactFragment.bcmPlayFragment?.dotWhenQuitCourse()
        interactFragment.cacheRecord()
        // lessonInfo must be non-null here, because the !! throws otherwise. Only workState 3 goes
        // through the empty check and a prompt, and any other state is handed to checkState.
        if (interactFragment.lessonInfo!!.workState == 3) {
            // Everything below runs inside the checkIsEmpty callback, and notEmpty picks which
            // dialog gets built.
            interactFragment.checkIsEmpty { notEmpty ->
                val simpleCallback: CreateCustomDialogPopTwo
                if (notEmpty) {
                    // When the work has content, the prompt asks whether to submit it before
                    // leaving.
                    simpleCallback = CreateCustomDialogPopTwo(interactFragment.requireContext())
                        .setTopImgResource(R.drawable.ic_top_cat_search)
                        .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                        .contentStr("喵喵发现你未提交作品\n是否现在提交？")
                        .leftBtnStr("我不").rightBtnStr("提交")
                    simpleCallback.setRightClickListener { v ->
                        val lessonParams = interactFragment.getLessonParams()
                        // This tag lets the click event separate a submit made on exit from the
                        // manual one sent in commitWork.
                        lessonParams.put("submit_path", "退出时提交")
                        CmHelper.sendClickEventWithParam(interactFragment.requireContext(), "上课页面", "点击提交作品", lessonParams)
                        simpleCallback.dismiss()
                        interactFragment.saveAndCommitWork(true)
                    }.setLeftClickListener { v ->
                        simpleCallback.dismiss()
                        // Declining to submit still saves the work, and LeaveLessonSaveCallbackOne runs
                        // after the save.
                        interactFragment.saveWork(true, LeaveLessonSaveCallbackOne(interactFragment))
                    }
                } else {
                    // When the work is empty, the prompt only asks whether to leave, and the left
                    // button keeps the user in the lesson by closing the dialog.
                    simpleCallback = CreateCustomDialogPopTwo(interactFragment.requireContext())
                        .setTopImgResource(R.drawable.ic_top_cat_search)
                        .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                        .contentStr("喵喵发现你课程还没有完成\n现在离开吗？")
                        .leftBtnStr("留下").rightBtnStr("离开")
                    simpleCallback.setRightClickListener { v ->
                        simpleCallback.dismiss()
                        // Leaving saves the work first, and LeaveLessonSaveCallbackTwo runs after the save.
                        interactFragment.saveWork(true, LeaveLessonSaveCallbackTwo(interactFragment))
                    }.setLeftClickListener { v -> simpleCallback.dismiss() }
                }
                // This parses as (lessonInfo present and cannot commit and has content) or
                // userState not 2. Either way the activity finishes at once and the dialog built
                // above is never shown. For example, userState 1 finishes whatever the content,
                // while userState 2 with committable work shows the prompt.
                if (interactFragment.lessonInfo != null && !interactFragment.lessonInfo!!.isCanCommitWork && notEmpty || interactFragment.userState != 2) {
                    interactFragment.activity?.finish()
                    return@checkIsEmpty
                }
                // Back presses and outside touches are disabled, so only the dialog's buttons can
                // close it.
                XPopup.Builder(interactFragment.context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasStatusBar(false).hasNavigationBar(false)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(simpleCallback)
                    .show()
            }
        } else {
            interactFragment.checkState()
        }
    }

    override fun commitWork(v: View) {
        // A lesson that disallows commits stops here with a toast, before any analytics event is
        // sent. A null lessonInfo passes this check.
        if (interactFragment.lessonInfo != null && !interactFragment.lessonInfo!!.isCanCommitWork) {
            ToastUtil.toast(R.string.can_not_commit_work)
            return
        }
        val lessonParams = interactFragment.getLessonParams()
        lessonParams.put("submit_path", "主动提交")
        // The click event is sent before the network check, so it is logged even when the device
        // is offline.
        CmHelper.sendClickEventWithParam(interactFragment.requireContext(), "上课页面", "点击提交作品", lessonParams)
        if (!NetworkHelper.isConnect(interactFragment.context)) {
            ToastUtil.showNetErrorToast(interactFragment.context)
            return
        }
        // The video is hidden only when a player exists and is showing, and the empty branch below
        // shows it again under the same test.
        if (interactFragment.bcmPlayFragment != null && interactFragment.isShowVideo) {
            interactFragment.bcmPlayFragment!!.onHideWhenCommitWork()
        }
        interactFragment.checkIsEmpty { notEmpty ->
            if (notEmpty) {
                // Work with content goes on to the commit, with LessonQuitCommitWorkAction passed
                // along.
                interactFragment.continueCommit(LessonQuitCommitWorkAction(interactFragment))
            } else {
                interactFragment.showEmpty()
                if (interactFragment.bcmPlayFragment != null && interactFragment.isShowVideo) {
                    interactFragment.bcmPlayFragment!!.onShow()
                }
            }
        }
    }

    override fun resetLesson(v: View) {
        CmHelper.sendClickEventWithParam(interactFragment.requireContext(), "上课页面", "点击重做", interactFragment.getLessonParams())
        // Asks for confirmation before the current work is overwritten with its initial state.
        val createCustomDialogPop = CreateCustomDialogPopTwo(interactFragment.requireContext())
            .setTopImgResource(R.drawable.ic_top_cat_search)
            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            .contentStr("作品会重置回初始状态，\n当前作品会被覆盖，是否继续？")
            .leftBtnStr("取消").rightBtnStr("重置")
        // Cancel brings back the video that is hidden at the end of this method.
        createCustomDialogPop.setLeftClickListener { view ->
            createCustomDialogPop.dismiss()
            if (interactFragment.bcmPlayFragment != null && interactFragment.isShowVideo) {
                interactFragment.bcmPlayFragment!!.onShow()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        createCustomDialogPop.setRightClickListener { v ->
            createCustomDialogPop.dismiss()
            // The reloading view gets ResetLessonShowVideo. Then the ".userimg" file next to
            // workPath is deleted, and the work is downloaded again with isReset set and no
            // separate loading view.
            interactFragment.showReloading(ResetLessonShowVideo(interactFragment))
            FileUtil.deleteFile(interactFragment.workPath + ".userimg")
            interactFragment.downLoadWork(showLoading = false, isReset = true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        XPopup.Builder(interactFragment.context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .asCustom(createCustomDialogPop)
            .show()
        // The video is hidden after the dialog is shown, and each button then decides whether it
        // comes back.
        interactFragment.bcmPlayFragment?.onHide()
    }

    override fun onShare(view: View?) {
        // Share saves the work with the default publish type.
        interactFragment.saveWorksAndShareMCode()
    }

    override fun bcmFeedback(view: View?) {
        // Feedback passes SUBMIT_FEEDBACK, which McPublishUploadCallback treats differently when
        // an upload fails.
        interactFragment.saveWorksAndShareMCode(InteractFragment.PublishWorkEnum.SUBMIT_FEEDBACK)
    }

    override fun bcmRefresh(view: View?) {
        interactFragment.refresh()
        interactFragment.loadingPop.show()
        // isRefreshing is set only after the refresh call and the loading popup, marking a refresh
        // as in progress on the fragment.
        interactFragment.isRefreshing = true
    }

}
