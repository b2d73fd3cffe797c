/*
 * Shows the creation screen's dialogs one at a time through XPopup. Each show method builds or
 * reuses a popup view, and showPop or showSharePop first closes whatever currentPop holds, then
 * shows the new view and stores it there. Most dialogs read mIsSupportEnginCourse to pick between
 * two text variants, so callers set it before showing. showSharePop also stores the work's link in
 * shareUrl, and the share view's copy action puts that link on the clipboard. The owner calls
 * dismissCurrent to close the open dialog and onDestroy when it goes away.
 */
package com.melberix.lunar.ui

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.dialog.pop.CommonCenterPopupView
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPop
import com.melberix.lunar.dialog.pop.FullScreenReloadBcmPop
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunar.view.KnSharePopupView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import pub.devrel.easypermissions.EasyPermissions

class CreationPopHelper(val context: Context) {
    /**
     * This flag is read when each dialog's text is chosen, so changing it affects only dialogs
     * shown afterwards. The two confirm dialogs read it in onCreate, when the popup is built.
     */
    var mIsSupportEnginCourse = false
    /**
     * Holds the popup most recently shown through showPop or showSharePop. It is null after
     * dismissCurrent or onDestroy.
     */
    private var currentPop: BasePopupView? = null
    /**
     * Only showSharePop sets this, from the robot's bcmUrl. The share view's copy action reads it,
     * and it may be null.
     */
    var shareUrl: String? = null
        private set

    private val permissions = buildImagePermissions()
    /**
     * The view is built on first access, and the callbacks below refer back to it.
     */
    private val bcmShareView: BcmSharePopupView by lazy {
        BcmSharePopupView(
            context,
            object : BcmSharePopupView.BcmShareCallback {
                override fun onSuccess() {
                    MLog.d("PythonFragment", "分享成功")
                }

                override fun onFail() {
                    toastError(string(R.string.bcm_share_failure))
                }

                override fun onCancel() {
                    MLog.d("PythonFragment", "取消分享")
                }

                // When the image permissions are granted, the chosen share type continues at once.
                // Otherwise they are requested on the top activity with request code 103, and
                // nothing continues from here.
                override fun checkPermission(shareType: Int) {
                    if (PermissionUtils.checkPermission(context, permissions)) {
                        bcmShareView.continueExecute(shareType)
                    } else {
                        EasyPermissions.requestPermissions(
                            ActivityUtils.getTopActivity(),
                            string(R.string.need_read_write_agree),
                            103,
                            *permissions
                        )
                    }
                }
            }
        )
    }

    /**
     * One instance is created and reused by every showSharePop call, so its state carries over
     * between shows. showSharePop refreshes the flag, avatar, name and QR code before each
     * display.
     */
    val robotSharePopupView: KnSharePopupView by lazy {
        KnSharePopupView(context, object : KnSharePopupView.KnShareCallback {
            // Goes straight to continueExecute with an empty completion, without checking
            // permissions here.
            override fun checkPermission(tech: Int) {
                robotSharePopupView.continueExecute(tech) {

                }
            }

            override fun onCopyLink() {
                // Copies the link from the last showSharePop call. With no link, for example
                // before any share, only the error toast appears.
                if (shareUrl.isNullOrEmpty()) {
                    toastError(R.string.copy_link_failure)
                } else {
                    putTextIntoClip(this@CreationPopHelper.context, shareUrl)
                    toastSuccess("复制成功，请粘贴至PC端打开")
                }
            }

            override fun onFail() {
                toastError(string(R.string.bcm_share_failure))
            }

            override fun onCancel() {
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * Destroys the popup without dismissing it first and drops the reference. With no popup open
     * it does nothing.
     */
    fun onDestroy() {
        currentPop?.onDestroy()
        currentPop = null
    }

    /**
     * Closes and forgets the current popup, and does nothing when none is open. showPop and
     * showSharePop call it before every new popup, which keeps at most one tracked at a time.
     */
    fun dismissCurrent() {
        currentPop?.dismiss()
        currentPop = null
    }

    //bcm图纸上传失败
    fun showUploadErrorPop(clickListener: ((Boolean) -> Unit)?) {
        // Only the right button gets a listener, and it always passes true. Closing runs before
        // the listener, so a popup the listener opens through this helper becomes currentPop and
        // stays open.
        CreateCustomDialogPopTwo(context).apply {
            contentStr(string(if (mIsSupportEnginCourse) R.string.bcm_submit_net_tips2 else R.string.bcm_submit_net_tips))
            rightBtnStr(string(R.string.submit))
            setRightClickListener {
                dismissCurrent()
                clickListener?.invoke(true)
            }
        }.also { showPop(it) }
    }

    //作品已通过，不能重复提交
    fun showRepeatSubmitPop() {
        CreateCustomDialogPopTwo(context).apply {
            contentStr(string(if (mIsSupportEnginCourse) R.string.bcm_repeat_submit_tips2 else R.string.bcm_repeat_submit_tips))
            leftBtnStr(string(R.string.cancel))
            rightBtnStr(string(R.string.i_know))
            // The right button only closes the dialog.
            setRightClickListener { dismissCurrent() }
        }.also { showPop(it) }
    }

    //加载图纸失败弹窗
    fun showLoadBcmError(clickListener: (() -> Unit)?) {
        // The error pop's callback only forwards to clickListener, so closing it is left to the
        // caller, for example through dismissCurrent.
        showPop(FullScreenLoadErrorPop(context) {
            clickListener?.invoke()
        })
    }

    fun showReloadingPop() {
        showPop(FullScreenReloadBcmPop(context).apply {
            setIsSupportEnginCourse(mIsSupportEnginCourse)
        })
    }

    fun showSharePop(obtainRobot: ObtainRobot) {
        // Stored before showing so that onCopyLink copies this robot's link.
        shareUrl = obtainRobot.bcmUrl
        robotSharePopupView.setIsSupportEnginCourse(mIsSupportEnginCourse)
        dismissCurrent()
        // Built here instead of through showPop, so showPop's navigation-bar hiding is not
        // applied. Width and height take the screen height and width respectively.
        currentPop = XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    // Returns when popupView is null. Here the view is always robotSharePopupView.
                    val view = popupView as KnSharePopupView? ?: return
                    view.updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                        .updateWorkName(obtainRobot.workName)
                        .generateRobotQrCode(obtainRobot) {

                        }
                }
            })
            .asCustom(robotSharePopupView)
            .show()
    }

    fun showConfirmWhenFirstSubmitWork(clickListener: ((Boolean) -> Unit)?) {
        // An anonymous subclass sets the texts and listeners in onCreate, after super.onCreate
        // runs.
        object : CreateCustomDialogPopTwo(context) {
            override fun onCreate() {
                super.onCreate()
                setTopImgResource(R.drawable.ic_top_cat_search)
                setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                contentStr(string(if (mIsSupportEnginCourse) R.string.bcm_submit_title_2 else R.string.bcm_submit_title))
                leftBtnStr(string(R.string.cancel))
                rightBtnStr(string(R.string.bcm_cover_confirm))
                setRightClickListener {
                    // Hides the layout at once, then reports the choice, then closes the dialog
                    // through dismissCurrent.
                    setVisibility(View.GONE)
                    clickListener?.invoke(true)
                    dismissCurrent()
                }
                setLeftClickListener {
                    setVisibility(View.GONE)
                    clickListener?.invoke(false)
                    dismissCurrent()
                }
            }

            override fun onShow() {
                //显示时显示真实的布局
                setVisibility(View.VISIBLE)
                super.onShow()
            }
        }.also { showPop(it) }
    }

    fun showConfirmWhenAlreadySubmitWork(clickListener: ((Boolean) -> Unit)?) {
        // Works like showConfirmWhenFirstSubmitWork, but uses overwrite text and does not hide the
        // layout on click.
        object : CreateCustomDialogPopTwo(context) {
            override fun onCreate() {
                super.onCreate()
                setTopImgResource(R.drawable.ic_top_cat_search)
                setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                contentStr(string(if (mIsSupportEnginCourse) R.string.bcm_cover_content2 else R.string.bcm_cover_content))
                leftBtnStr(string(R.string.cancel))
                rightBtnStr(string(R.string.bcm_cover_confirm))
                setRightClickListener {
                    clickListener?.invoke(true)
                    dismissCurrent()
                }
                setLeftClickListener {
                    clickListener?.invoke(false)
                    dismissCurrent()
                }
            }

            override fun onShow() {
                //显示时显示真实的布局
                setVisibility(View.VISIBLE)
                super.onShow()
            }
        }.also { showPop(it) }
    }

    fun showRemoteBcmUpdatePop(localMessage: ResponseRobotWorkItem?, clickListener: ((ResponseRobotWorkItem) -> Unit)?) {
        // Nothing is shown when there is no work item.
        localMessage ?: return
        // The content picks program or work wording by mIsSupportEnginCourse and formats
        // update_time with TimeUtil, passing 0 when it is null. Cancel calls
        // RobotHelper.refuseRobotUpdate, and Download hands the same item back to clickListener.
        showCommonDialog(
            "云端发现其他版本",
            R.mipmap.icon_robot_update_dialog,
            "${if (mIsSupportEnginCourse) "该程序在云端有其他版本\n" else "该作品在云端有其他版本\n"}版本更新时间:${TimeUtil.getDateTime(localMessage.update_time ?: 0L)}\n是否下载该版本进行编辑?",
            "取消",
            {
                RobotHelper.refuseRobotUpdate()
            },
            "下载",
            {
                clickListener?.invoke(localMessage)
            }
        )
    }

    //图纸重新配置弹框
    fun showRedoConfigPop(clickListener: (() -> Unit)?) {
        CreateCustomDialogPopTwo(context).apply {
            setTopImgResource(R.drawable.ic_top_cat_search)
            setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            contentStr(string(if (mIsSupportEnginCourse) R.string.bcm_reset_tips2 else R.string.bcm_reset_tips))
            leftBtnStr(string(R.string.cancel))
            rightBtnStr(context.getString(R.string.reset))
            // The right button closes the dialog and then runs clickListener. The left button only
            // closes it.
            setRightClickListener {
                dismissCurrent()
                clickListener?.invoke()
            }.setLeftClickListener {
                dismissCurrent()
            }
        }.also { showPop(it) }
    }

    private fun showCommonDialog(
        title: String,
        headResId: Int?,
        content: String,
        cancelTxt: String,
        cancelCallback: ((View) -> Unit)?,
        comfirmTxt: String,
        confirmCallback: ((View) -> Unit)?
    ) {
        // The CommonCenterPopupView is wrapped by one XPopup builder here and passed to showPop.
        // showPop then shows it with its own builder settings and records it as currentPop.
        showPop(XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(CommonCenterPopupView(context).apply {
                headResId?.let { setHeadResId(it) }
                setTitle(title)
                setContent(content)
                setCancelTxt(cancelTxt)
                // Each button closes the view with dismiss() rather than dismissCurrent, so
                // currentPop keeps this reference until the next showPop, dismissCurrent or
                // onDestroy. The caller's callback runs after the dismiss.
                setCancelCallback {
                    dismiss()
                    cancelCallback?.invoke(it)
                }
                setConfirmTxt(comfirmTxt)
                setConfirmCallback {
                    dismiss()
                    confirmCallback?.invoke(it)
                }
            }))
    }

    /**
     * Shared path for every dialog except the share pop. It closes the previous popup first, turns
     * off dismissal by back press and outside touch, and records the new popup in currentPop.
     */
    private fun showPop(view: BasePopupView) {
        dismissCurrent()
        currentPop = XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                // Hides the navigation bar of the popup's dialog each time it is shown, when the
                // popup has a dialog.
                override fun onShow(popupView: BasePopupView?) {
                    super.onShow(popupView)
                    popupView?.dialog?.hideNavigationBar()
                }
            })
            .asCustom(view)
            .show()
    }
}
