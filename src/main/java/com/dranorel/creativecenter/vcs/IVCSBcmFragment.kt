/*
 * Abstract base for the bcm editing screen used with version control, built on RobotBcmFragment
 * and acting as the top menu's listener. Launch flags are read lazily from arguments, and onCreate
 * takes the assist-mode and red-dot flags from worksEvent. The top menu popup is created once and
 * reshown, and its assist dot follows needShowDot, which an EventBus event for this work can
 * change. In assist flows, initMBcm downloads the bcm first and calls init on success, or shows a
 * full-screen error that finishes the screen. Edit state is latched from undo and redo callbacks,
 * and many base hooks are left empty.
 */
package com.dranorel.creativecenter.vcs

import android.os.Bundle
import cn.melberix.android.sketch.utils.UiUtil
import com.dranorel.creativecenter.RobotBcmFragment
import com.melberix.creativecenter.bean.CreationMode
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.dranorel.creativecenter.vcs.events.AssistorVersionUpdateEvent
import com.melberix.creativecenter.vcs.listener.IVCSMenuListener
import com.dranorel.creativecenter.vcs.pop.FullScreenLoadErrorPop
import com.dranorel.creativecenter.vcs.pop.VCSMenuPop
import com.dranorel.creativestore.bean.RobotMetaVO
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.core.BasePopupView
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.enums.PopupStatus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class IVCSBcmFragment : RobotBcmFragment(), IVCSMenuListener {


    /**
     * Lazy, so arguments must be set before first access, and missing arguments give false.
     */
    protected val isAssistor: Boolean by lazy {
        arguments?.getBoolean("EXTRA_IS_ASSISTOR", false) ?: false
    }

    protected val isAssistBcm: Boolean by lazy {
        arguments?.getBoolean("EXTRA_IS_ASSIST_BCM", false) ?: false
    }

    /**
     * Only an assist bcm opened by a non-assistor keeps the origin path. For example, isAssistBcm
     * true with isAssistor false gives the passed path, and every other combination gives an empty
     * string.
     */
    protected val mOriginBcmPath: String by lazy {
        if (isAssistBcm && !isAssistor) arguments?.getString("EXTRA_ORIGIN_BCM_PATH") ?: "" else ""
    }

    // 是否编辑过
    protected var hasEdit = false

    /**
     * 是否开启协助模式(External!!!External!!!External!!!),默认关闭,由协作过来的值决定
     */
    protected var isOpenAssistMode = false

    /*
    * 提示协助刷新的小红点是否开启,内部!!!Inner!!!Inner!!!
    * */
    private var needShowDot = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null worksEvent leaves assist mode off, and the dot can start on only when assist mode
        // is on.
        isOpenAssistMode = worksEvent?.isOpenAssistMode ?: false
        needShowDot = isOpenAssistMode && (worksEvent?.needShowDot ?: false)
    }

    /**
     * Built on first access and then reused, and if context is null at that moment, asCustom
     * receives null.
     */
    private val mTopMenuPopBuilder: BasePopupView by lazy {
        XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                .asCustom(context?.let {
                    VCSMenuPop(it, isAssistor, isAssistBcm, this)
                })
    }

    private var mTopMenuPop: BasePopupView? = null

    override fun getCreationMode(): CreationMode = CreationMode(0)

    override fun onMResume() {
    }

    override fun onMPause() {
    }

    override fun onMStop() {
    }

    override fun onMDestroy() {
    }

    override fun onMCreate() {
    }

    override fun onTopMenuClick() {
        if (UiUtil.isFastClick()) return
        // The first click creates and shows the popup, and later clicks reuse it.
        if (mTopMenuPop == null) mTopMenuPop = mTopMenuPopBuilder.show()
        // A visible popup is left as it is unless it is mid-dismiss, in which case it is shown
        // again, and a dismissed popup is simply reshown.
        if (!mTopMenuPop!!.isDismiss) {
            if (mTopMenuPop?.popupStatus == PopupStatus.Dismissing) mTopMenuPop!!.show()
        } else {
            mTopMenuPop!!.show()
        }
        (mTopMenuPop as VCSMenuPop).showAssistDot(isOpenAssistMode && needShowDot)
    }

    /*
    * 我只对自己的作品的事件有意义
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickAssistorBcm(event: AssistorVersionUpdateEvent) {
        // Events for other works are ignored, and a new value only appears on the next menu open,
        // because the dot is set only in onTopMenuClick.
        if (event.workUid != workUid) return
        needShowDot = event.hasUpdate
    }

    override fun onLoadBcmError(e: Exception?) {
        context?.let {
            // The user cannot dismiss this pop by back or outside touch, and its callback finishes
            // the screen.
            XPopup.Builder(it)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(FullScreenLoadErrorPop(it) {
                        finish()
                    })
                    .show()
        }
    }

    override fun undoAndRedoStatus(canUndo: Boolean, canRedo: Boolean) {
        super.undoAndRedoStatus(canUndo, canRedo)
        // Latches, so once true it stays true even after the undo history empties.
        if (!hasEdit) hasEdit = canUndo || canRedo
    }

    override fun blockUndoAndRedoStatus(canUndo: Boolean, canRedo: Boolean) {
        super.blockUndoAndRedoStatus(canUndo, canRedo)
        if (!hasEdit) hasEdit = canUndo || canRedo
    }


    override fun needToInitBcm(): Boolean {
        // True only when worksEvent has a non-empty bcmUrl, and a null worksEvent gives false.
        return !worksEvent?.bcmUrl.isNullOrEmpty()
    }

    override fun initMBcm() {
        // Only assist flows download here, and otherwise nothing happens.
        if (isAssistor || isAssistBcm) {
            // 需要下载bcm文件
            initBcmDownload(worksEvent?.toCreateData())
        }
    }

    private fun initBcmDownload(mCreateData: RobotCreativeCreateData?) {
        // A shared static flag, set before the download and cleared in both callbacks.
        RobotCreativeBcmHelper.HAS_BCM_DOWNLOAD = true
        RobotCreativeBcmHelper.download(true, true, false, "assist_works", mCreateData, null,
                object : BcmDownloadCallBack {
                    override fun onSuccess(createData: RobotCreativeCreateData) {
                        RobotCreativeBcmHelper.DOWNLOADING_BCM_ID = null
                        RobotCreativeBcmHelper.HAS_BCM_DOWNLOAD = false
                        // The bcm path comes from the cover path, so x/a.cover becomes x/a.bcm,
                        // and replace swaps every occurrence of .cover. init must run after this
                        // update.
                        worksEvent?.srcPath = createData.coverPath.replace(".cover", ".bcm")
                        init()
                    }

                    override fun onError(msg: String) {
                        RobotCreativeBcmHelper.HAS_BCM_DOWNLOAD = false
                        RobotCreativeBcmHelper.DOWNLOADING_BCM_ID = null
                        // Wraps the download message so the error pop is shown the same way as any
                        // other load failure.
                        onLoadBcmError(RuntimeException("Assist works download failed.\n $msg"))
                    }
                })
    }


    override fun afterDoGuideAction(action: String?) {
    }

    override fun editMetaBeforeSave(mMeta: RobotMetaVO?) {
    }

    override fun cloudClickLogin() {
    }

    override fun showUploadButton(): Boolean {
        return false
    }

    override fun needGuideView(): Boolean {
        return false
    }

    override fun onStatusChangeFromRun() {
    }

}
