/*
 * Provides a base editor fragment for assist works. It reads assistor and assist flags from the
 * fragment arguments, and the assist-mode and update-dot state from worksEvent in onCreate. An
 * event bus subscriber keeps the dot state current for this work, and onTopMenuClick passes it to
 * a lazily built menu popup. initMBcm downloads assist works through CreativeBcmHelper's shared
 * static flags, then either calls init() or shows a blocking error popup. Undo and redo callbacks
 * mark the work as edited, and many base hooks are overridden as no-ops.
 */
package com.melberix.creativecenter.vcs

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout

import cn.melberix.android.sketch.utils.UiUtil

import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.bean.CreationMode
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper
import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData
import com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.melberix.creativecenter.vcs.events.AssistorVersionUpdateEvent
import com.melberix.creativecenter.vcs.listener.IVCSMenuListener
import com.melberix.creativecenter.vcs.pop.FullScreenLoadErrorPop
import com.melberix.creativecenter.vcs.pop.VCSMenuPop
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.bean.MetaVO
import com.melberix.creativestore.bean.WorksEvent
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.core.BasePopupView
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.enums.PopupStatus

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class IVCSBcmFragment : NewBcmFragment(), IVCSMenuListener {


    /**
     * Defaults to false when arguments are null or the key is absent; isAssistBcm below follows
     * the same rule.
     */
    protected val isAssistor by lazy {
        arguments?.getBoolean("EXTRA_IS_ASSISTOR", false) ?: false
    }

    protected val isAssistBcm by lazy {
        arguments?.getBoolean("EXTRA_IS_ASSIST_BCM", false) ?: false
    }

    // 主作品
    protected val mOriginBcmPath by lazy {
        // Read only for an assist work opened by a non-assistor; every other case, or a missing
        // key, yields an empty string.
        if (isAssistBcm && !isAssistor) {
            arguments?.getString("EXTRA_ORIGIN_BCM_PATH") ?: ""
        } else ""
    }

    /**
     * 作品是否被编辑过
     */
    protected var hasEdit = false

    protected var isOpenAssistMode = false
    /**
     * Only meaningful while isOpenAssistMode is true, because onTopMenuClick ANDs the two flags
     * before showing the dot.
     */
    private var needShowDot = false

    private var mTopMenuPop: BasePopupView? = null

    /**
     * Built on first access, using the context at that time, with this fragment as the menu
     * listener.
     */
    private val mTopMenuPopBuilder by lazy {
        XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
            .asCustom(context?.let {
                VCSMenuPop(
                    it,
                    isAssistor,
                    isAssistBcm,
                    this
                )
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOpenAssistMode = worksEvent?.isOpenAssistMode ?: false
        // For example, if assist mode is off but the event's needShowDot is true, the dot state
        // still becomes false.
        needShowDot = if (isOpenAssistMode) worksEvent?.needShowDot ?: false else false
    }

    override fun showVideo() {}

    override fun initVideoView(mVideoShow: FrameLayout, lessonVideo: Int) {}

    override fun hideVideo() {}

    override fun getCreationMode(): CreationMode {
        return CreationMode(0)
    }

    override fun onTopMenuClick() {
        if (UiUtil.isFastClick()) {
            return
        }

        // The first click creates and shows the popup, and later clicks reuse the same instance.
        if (mTopMenuPop == null) {
            mTopMenuPop = mTopMenuPopBuilder.show()
        }

        // Reshows only a dismissed or dismissing popup, so a visible menu is not shown twice.
        if (mTopMenuPop!!.isDismiss || mTopMenuPop?.popupStatus == PopupStatus.Dismissing) {
            mTopMenuPop!!.show()
        }
        (mTopMenuPop as VCSMenuPop).showAssistDot( isOpenAssistMode && needShowDot)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickAssistorBcm(event: AssistorVersionUpdateEvent) {
        // Updates for other works are ignored, and a new value appears the next time the menu
        // opens.
        if (event.workUid != workUid) {
            return
        }
        needShowDot = event.hasUpdate
    }


    /**
     * Back and outside touches cannot close this popup, so its callback's finish() is the way out;
     * the error log is sent even without a context.
     */
    override fun onLoadBcmError(e: Exception?) {
        context?.let {
            XPopup.Builder(it)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(
                    FullScreenLoadErrorPop(
                        it
                    ) { finish() }
                )
                .show()
        }
        CreativeStoreUtils.getInstance().sendErrorLog("作品打不开", e)
    }

    override fun onMCreate() {}

    override fun onMPause() {}

    override fun onMResume() {}

    override fun onMStop() {}

    override fun onMDestroy() {}

    override fun needGuideView(): Boolean {
        return false
    }

    override fun afterDoGuideAction(action: String) {}

    override fun onStatusChangeFromRun() {}

    override fun showUploadButton(): Boolean {
        return false
    }

    override fun hasVideo(): Boolean {
        return false
    }

    override fun undoAndRedoStatus(canUndo: Boolean, canRedo: Boolean) {
        super.undoAndRedoStatus(canUndo, canRedo)
        // Once set, hasEdit is not cleared here, even if both flags later turn false; the block
        // variant below behaves the same.
        if (canUndo || canRedo) {
            hasEdit = true
        }
    }

    override fun blockUndoAndRedoStatus(canUndo: Boolean, canRedo: Boolean) {
        super.blockUndoAndRedoStatus(canUndo, canRedo)
        if (canUndo || canRedo) {
            hasEdit = true
        }
    }

    override fun cloudClickLogin() {}

    override fun needToInitBcm(): Boolean {
        // A null worksEvent gives a null URL, which counts as empty, so no initialization happens.
        return !TextUtils.isEmpty(worksEvent?.bcmUrl)
    }

    override fun initMBcm() {
        // Non-assist works skip the download entirely here.
        if (isAssistor || isAssistBcm) {
            val createData = worksEvent?.toCreateData()
            // This static flag is set before the download and cleared, with DOWNLOADING_BCM_ID, in
            // both callbacks.
            CreativeBcmHelper.HAS_BCM_DOWNLOAD = true
            CreativeBcmHelper.download(
                true,
                true,
                false,
                "assist_works",
                createData,
                null,
                object : BcmDownloadCallBack {
                    override fun onSuccess(createData: CreativeCreateData) {
                        CreativeBcmHelper.HAS_BCM_DOWNLOAD = false
                        CreativeBcmHelper.DOWNLOADING_BCM_ID = null
                        worksEvent?.apply {
                            // Derives the work path from the cover path, for example "x/a.cover"
                            // becomes "x/a.bcm"; every ".cover" occurrence is replaced.
                            srcPath = createData.coverPath.replace(".cover", ".bcm")
                            setLandscapeStage(createData.isLandscape)
                        }
                        // Runs only after srcPath and the stage orientation are set on worksEvent.
                        init()
                    }

                    override fun onError(msg: String) {
                        CreativeBcmHelper.HAS_BCM_DOWNLOAD = false
                        CreativeBcmHelper.DOWNLOADING_BCM_ID = null
                        // A download failure goes through the same error popup and log as a load
                        // failure, with the message appended.
                        onLoadBcmError(RuntimeException("Assist works download failed.\n $msg"))
                    }
                })
        }
    }

    override fun editMetaBeforeSave(meta: MetaVO?) {

    }
}
