/*
 * Handles the quit, submit, reset, share, feedback and refresh buttons of the lesson quit popup
 * for one InteractFragment, and drives that fragment's save, commit, download and video show/hide
 * steps. Leaving and submitting both wait for the asynchronous checkIsEmpty result before they
 * choose a dialog or an action. Each confirmation dialog is a CreateCustomDialogPopTwo shown
 * through XPopup, and a button must first dismiss it before the follow-up work starts. Where the
 * video is hidden for a dialog or commit, the paths that return to the lesson show it again if
 * isShowVideo is set.
 */
package com.melberix.lunar.interact

import android.view.View
import com.melberix.lunar.dialog.pop.CmLessonQuitePop
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.interact.InteractFragment.PublishWorkEnum
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class InteractLessonQuitCallback(private val interactFragment: InteractFragment) : CmLessonQuitePop.QuiteLessonCallBack {
    override fun leaveLesson(v: View) {
        interactFragment.bcmPlayFragment?.dotWhenQuitCourse()
        interactFragment.cacheRecord()

        // Only workState 3 asks about the work before leaving. Every other state hands the whole
        // decision to checkState. lessonInfo must be non-null here, or the !! throws.
        if (interactFragment.lessonInfo!!.workState == 3) {
            interactFragment.checkIsEmpty { isEmpty ->
                val dialog: CreateCustomDialogPopTwo

                // A true result builds a dialog offering to submit now. A false result builds a
                // dialog asking whether to leave an unfinished lesson.
                if (isEmpty) {
                    dialog = CreateCustomDialogPopTwo(interactFragment.requireContext())
                            .setTopImgResource(R.drawable.ic_top_cat_search)
                            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                            .contentStr("喵喵发现你未提交作品\n是否现在提交？")
                            .leftBtnStr("我不").rightBtnStr("提交")

                    dialog.setRightClickListener {
                        val lessonParams = interactFragment.getLessonParams()
                        // The "退出时提交" tag marks a submit made while quitting, which keeps it apart
                        // from the "主动提交" tag that commitWork sends.
                        lessonParams.put("submit_path", "退出时提交")
                        CmHelper.sendClickEventWithParam(interactFragment.requireContext(), "上课页面", "点击提交作品",
                            lessonParams)
                        dialog.dismiss()
                        interactFragment.saveAndCommitWork(true)
                    }.setLeftClickListener {
                        dialog.dismiss()
                        // Declining to submit still saves the work before leaving, with
                        // LeaveLessonSaveCallBack handling what happens after the save.
                        interactFragment.saveWork(true, LeaveLessonSaveCallBack(interactFragment))
                    }
                } else {
                    dialog = CreateCustomDialogPopTwo(interactFragment.requireContext())
                            .setTopImgResource(R.drawable.ic_top_cat_search)
                            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                            .contentStr("喵喵发现你课程还没有完成\n现在离开吗？")
                            .leftBtnStr("留下").rightBtnStr("离开")

                    dialog.setRightClickListener {
                        dialog.dismiss()
                        // Leaving saves through QuiteSaveCallback. Choosing to stay only closes
                        // the dialog.
                        interactFragment.saveWork(true, QuiteSaveCallback(interactFragment))
                    }.setLeftClickListener { dialog.dismiss() }
                }

                // && binds tighter than ||, so the activity finishes at once when userState is not
                // 2, or when commits are disallowed and isEmpty is true. In those cases the dialog
                // built above is never shown. For example, userState 1 finishes whatever isEmpty
                // is.
                if (interactFragment.lessonInfo?.isCanCommitWork == false && isEmpty || interactFragment.userState != 2) {
                    interactFragment.activity?.finish()
                } else {
                    // Back press and outside touches cannot dismiss the dialog, so the user has to
                    // pick one of its two buttons.
                    XPopup.Builder(interactFragment.context).
                        dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false).hasNavigationBar(false)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(dialog).show()
                }

            }

        } else {
            interactFragment.checkState()
        }
    }

    override fun commitWork(v: View) {
        // If lessonInfo is null, the commit check is skipped and the flow carries on.
        interactFragment?.lessonInfo?.apply {
            if (!this.isCanCommitWork) {
                ToastUtil.toast(R.string.can_not_commit_work)
                return
            }
        }

        val lessonParams = interactFragment.getLessonParams()
        lessonParams.put("submit_path", "主动提交")
        CmHelper.sendClickEventWithParam(interactFragment.requireContext(), "上课页面", "点击提交作品",
            lessonParams)

        // The click event has already been sent, so it is recorded even when there is no network
        // and the method stops here.
        if (!NetworkHelper.isConnect(interactFragment.context)) {
            ToastUtil.showNetErrorToast(interactFragment.context)
            return
        }

        // The video is hidden during the commit. The false branch below shows it again.
        interactFragment.bcmPlayFragment?.apply {
            if (interactFragment.isShowVideo) onHideWhenCommitWork()
        }


        interactFragment.checkIsEmpty { isEmpty ->
            if (isEmpty) {
                interactFragment.continueCommit(CommitWorkShowVideo(interactFragment))
            } else {
                interactFragment.showEmpty()
                interactFragment.bcmPlayFragment?.apply {
                    if (interactFragment.isShowVideo) onShow()
                }
            }
        }
    }

    /**
     * Sends the redo click event first, then asks for confirmation before anything is deleted.
     */
    override fun resetLesson(v: View) {
        CmHelper.sendClickEventWithParam(interactFragment.requireContext(), "上课页面", "点击重做",
            interactFragment.getLessonParams())

        val dialog = CreateCustomDialogPopTwo(interactFragment.requireContext())
                .setTopImgResource(R.drawable.ic_top_cat_search)
                .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                .contentStr("作品会重置回初始状态，\n当前作品会被覆盖，是否继续？")
                .leftBtnStr("取消").rightBtnStr("重置")

        dialog.setLeftClickListener {
            dialog.dismiss()
            interactFragment.bcmPlayFragment?.apply {
                if (interactFragment.isShowVideo) onShow()
            }
        }.setRightClickListener {
            dialog.dismiss()
            // Reset order matters: show the reloading view, delete the saved ".userimg" file, then
            // download the work again with isReset set and no loading view of its own.
            interactFragment.showReloading(ResetLessonShowVideoAction(interactFragment))

            FileUtil.deleteFile(interactFragment.workPath + ".userimg")
            interactFragment.downLoadWork(showLoading = false, isReset = true)
        }

        XPopup.Builder(interactFragment.context)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false).hasNavigationBar(false).hasStatusBar(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(dialog)
            .show()

        // Runs right after show() whatever the user picks. Only the cancel button shows the video
        // again.
        interactFragment.bcmPlayFragment?.onHide()
    }

    override fun onShare(view: View) {
        interactFragment.saveWorksAndShareMCode()
    }

    override fun bcmFeedback(view: View) {
        interactFragment.saveWorksAndShareMCode(PublishWorkEnum.SUBMIT_FEEDBACK)
    }

    override fun bcmRefresh(view: View) {
        // isRefreshing is set after refresh() has been called and the loading popup is shown.
        interactFragment.refresh()
        interactFragment.loadingPop.show()
        interactFragment.isRefreshing = true
    }
}
