/*
 * Adds assist-mode behaviour to a bcm editing fragment, with a different exit flow for an assistor
 * and for someone viewing an assist bcm. A sync saves the work, uploads the saved bcm, then calls
 * syncWork with the seeker's ids and the upload url, and a single progress pop reports each stage.
 * Applying an assist work saves it, calls applyWork, copies the bcm to the seeker's work uid and
 * then posts EventBus events. Instances whose workUid matches an event reload their bcm or refresh
 * their meta. Local copies under "assist_works" are deleted when the user leaves or when the
 * fragment is destroyed as an assist bcm.
 */
package com.dranorel.creativecenter.vcs

import android.text.TextUtils
import android.view.View

import cn.melberix.android.sketch.utils.LogUtils

import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.pop.CreateCustomDialogPopOne
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.vcs.api.AssistApiStore
import com.dranorel.creativecenter.vcs.events.ApplyAssistorBcmEvent
import com.dranorel.creativecenter.vcs.events.ChangeAssistModeEvent
import com.dranorel.creativecenter.vcs.events.ReloadBcmEvent
import com.dranorel.creativecenter.vcs.pop.AssistorSyncCompletedPop
import com.dranorel.creativecenter.vcs.pop.BcmProgressPop
import com.dranorel.creativecenter.vcs.pop.VCSAssistInfoPop
import com.dranorel.creativecenter.vcs.utils.VCSProgressPopManager
import com.dranorel.creativecenter.vcs.listener.IBcmProgressPopListener
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack
import com.dranorel.creativecenter.http.CommonSubcriber
import com.melberix.creativecenter.http.CreativeThreadTransformer
import com.dranorel.creativestore.bean.WebUserInfo
import com.dranorel.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.dranorel.creativestore.jsbridge.listener.PluginMsgResultListener
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.dranorel.creativestore.utils.CreativeFileUtil
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so that subclasses can reuse the exit, sync and apply flows, with setHasSyncUpload and
 * handleClickExit exposed to them as protected members.
 */
open class DefaultVCSBcmFragment : IVCSBcmFragment() {


    /**
     * The sync progress pop is built on the first sync and kept afterwards, so a retry or a later
     * sync shows the same instance again instead of stacking new ones.
     */
    internal var mSyncWorkProgressPop: BcmProgressPop? = null

    /**
     * The api store is created lazily on first access and then shared by the sync and apply
     * requests.
     */
    internal val mApiStore: AssistApiStore by lazy { AssistApiStore() }
    /**
     * Becomes true only after syncWork succeeds; with hasEdit it decides whether an assistor's
     * exit needs a prompt.
     */
    private var hasSyncUpload = false

    protected fun setHasSyncUpload(hasSyncUpload: Boolean) {
        this.hasSyncUpload = hasSyncUpload
    }


    /**
     * Only the user id and token come from the shared utils instance; the first and last fields
     * are passed as empty strings.
     */
    override fun initUserInfo(): WebUserInfo =
        WebUserInfo("", RobotCreativeCenterUtils.getInstance().userId, RobotCreativeCenterUtils.getInstance().userToken, "")

    /**
     * Finishes directly only when handleClickExit returns false, which happens for a user who is
     * neither an assistor nor viewing an assist bcm.
     */
    override fun onClickExit() {
        if (!handleClickExit()) {
            finish()
        }
    }

    /**
     * Returns true whenever it has taken over the exit, by showing a dialog or finishing itself.
     * It still returns true when context is null and no dialog appears, so in that case the exit
     * click does nothing.
     */
    protected fun handleClickExit(): Boolean {
        if (isAssistor) {
            // Prompts when nothing was synced yet or when edits followed a sync. For example,
            // after a successful sync hasEdit is false, but a further edit sets it again and
            // brings the prompt back.
            if (!hasSyncUpload || hasEdit) {
                context?.let {
                    val dialog = CreateCustomDialogPopOne(it)
                    dialog.leftBtnStr(it.getString(R.string.creative_vcs_exit_dialog_exit))
                    dialog.rightBtnStr(it.getString(R.string.creative_vcs_exit_dialog_sync))
                    dialog.titleStr(it.getString(R.string.creative_vcs_exit_dialog_title))
                    dialog.contentStr("")
                    dialog.setLeftClickListener {
                        dialog.dismiss()
                        // Leaving without syncing discards the local assist copies before the
                        // fragment finishes.
                        RobotCreativeBcmHelper.deleteCustomBcms("assist_works")
                        finish()
                    }
                    dialog.setRightClickListener {
                        dialog.dismiss()
                        onClickSyncUpload()
                    }

                    // Touching outside and the back key cannot close the dialog, so the user must
                    // choose one of the two buttons.
                    XPopup.Builder(it).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                        .asCustom(dialog)
                        .show()
                }
            } else {
                finish()
            }
        } else if (isAssistBcm) {
            // An assist bcm with unsaved edits asks whether to apply them; without edits it clears
            // the assist copies and leaves at once.
            if (hasEdit) {
                context?.let {
                    val dialog = CreateCustomDialogPopOne(it)
                    dialog.leftBtnStr(dialog.context.getString(R.string.creative_vcs_save_dialog_exit))
                    dialog.rightBtnStr(dialog.context.getString(R.string.creative_vcs_save_dialog_use))
                    dialog.titleStr(dialog.context.getString(R.string.creative_vcs_save_dialog_title))
                    dialog.contentStr("")
                    dialog.setLeftClickListener {
                        dialog.dismiss()
                        RobotCreativeBcmHelper.deleteCustomBcms("assist_works")
                        finish()
                    }
                    dialog.setRightClickListener {
                        dialog.dismiss()
                        onClickApply()
                    }

                    XPopup.Builder(it).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                        .asCustom(dialog)
                        .show()
                }
            } else {
                RobotCreativeBcmHelper.deleteCustomBcms("assist_works")
                finish()
            }
        } else {
            // False hands the exit back to the caller, which finishes normally.
            return false
        }
        return true
    }


    /**
     * This fragment adds no view at the top-left corner.
     */
    public override fun getLeftTopView(x: Int, y: Int): View? = null

    public override fun onClickHelp() {
        showHelp()
    }

    override fun onClickAssistDebug() {
        // The assist info pop needs a logged-in user; without a user id set, a toast is shown and
        // the method stops.
        if (!RobotCreativeCenterUtils.getInstance().hasSetUserId()) {
            CreativeToastUtil.showDefaultShortToast(context, "需要登录之后，才能使用协作模式")
            return
        }
        // The pop appears only when both worksEvent and context are present; otherwise the click
        // is ignored.
        worksEvent?.let { itEvent ->
            context?.let {
                val pop = VCSAssistInfoPop(it, itEvent, isOpenAssistMode)

                XPopup.Builder(context!!).popupAnimation(

                    PopupAnimation.NoAnimation
                )
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(pop).show()


            }

        }

    }

    /**
     * Also runs again when the retry button on the progress pop is tapped, so every retry repeats
     * the whole save, upload and sync chain.
     */
    override fun onClickSyncUpload() {
        saveWorkWithoutPop(false, object : SaveBcmCallBack {
            override fun onSuccess(path: String?) {
                // An empty saved path ends the flow silently, before any progress pop is shown.
                if (TextUtils.isEmpty(path)) {
                    return
                }
                // An assist bcm is looked up in the "assist_works" custom directory, and any other
                // work by its uuid in the regular store.
                val bcm = if (isAssistBcm) {
                    RobotCreativeBcmHelper.getCustomBcmByUuid(path, "assist_works")
                } else {
                    RobotCreativeBcmHelper.getBcmByUuid(path)
                }
                // The close and cancel handlers capture the bcm resolved during the call that
                // first created the pop.
                if (mSyncWorkProgressPop == null) {
                    mSyncWorkProgressPop = context?.let {
                        VCSProgressPopManager.showPop(
                            it,
                            "正在同步作品给求助者",
                            "取消",
                            object : IBcmProgressPopListener {
                                override fun onClose(btnStr: String) {
                                    RobotCreativeBcmHelper.cancelUploadBcm(bcm)
                                }

                                // The button label decides the action: the cancel label stops the
                                // upload and hides the pop, and any other label, such as the retry
                                // text set by setupTxt, restarts the sync.
                                override fun onClick(pop: BcmProgressPop, btnStr: String) {
                                    if ("取消" == btnStr) {
                                        RobotCreativeBcmHelper.cancelUploadBcm(bcm)
                                        if (mSyncWorkProgressPop != null) {
                                            mSyncWorkProgressPop!!.dismiss()
                                        }
                                    } else {
                                        onClickSyncUpload()
                                    }
                                }
                            })
                    }
                } else {
                    mSyncWorkProgressPop?.show()
                }

                RobotCreativeBcmHelper.uploadBcm(
                    false,
                    true,
                    bcm,
                    false,
                    1,
                    object : UploadCallBack {

                        override fun onSuccess(uid: String?, createId: String?, url: String?) {
                            // An empty url returns without changing the pop, so it stays in its
                            // uploading state.
                            if (TextUtils.isEmpty(url)) {
                                return
                            }
                            // Missing seeker ids are sent as empty strings; url is non-empty here,
                            // so the !! cannot throw.
                            mApiStore.syncWork(worksEvent?.seekHelperUid ?: "", worksEvent?.seekHelperWorkId ?: "", url!!)
                                .compose(CreativeThreadTransformer.create())
                                .compose(bindRxLifeCycle())
                                .subscribe(object : CommonSubcriber<String>() {
                                    // Marking the work as synced and clearing hasEdit lets the
                                    // next exit skip the prompt and finish directly.
                                    override fun onSuccess(t: String?) {
                                        setHasSyncUpload(true)
                                        hasEdit = false
                                        mSyncWorkProgressPop?.dismiss()
                                        if (context != null) {
                                            XPopup.Builder(context!!).dismissOnTouchOutside(false)
                                                .dismissOnBackPressed(false)
                                                .popupAnimation(PopupAnimation.NoAnimation)
                                                .asCustom(AssistorSyncCompletedPop(context!!)).show()
                                        }
                                    }

                                    override fun onFailure(errCode: String?, msg: String?) {
                                        // Only the two listed codes end the sync with a dialog;
                                        // any other code leaves the pop open with the retry label.
                                        if ("40205005" != errCode && "40205001" != errCode) {
                                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                                        } else {
                                            mSyncWorkProgressPop?.dismiss()
                                            // Each of the two codes gets its own message, which
                                            // becomes the dialog title.
                                            val desc = if ("40205005" == errCode) {
                                                "求助者关闭了协作模式，无法同\n步作品，可以联系求助者"
                                            } else {
                                                "协助作品已满，无法同步作品，\n可以联系求助者"
                                            }
                                            if (context != null) {
                                                val dialog =
                                                    CreateCustomDialogPopOne(context!!)
                                                dialog.leftBtnStr("取消")
                                                dialog.rightBtnStr("退出协作")
                                                dialog.titleStr(desc)
                                                dialog.contentStr("")
                                                dialog.setLeftClickListener {
                                                    dialog.dismiss()
                                                }
                                                // Leaving assist mode from here discards the local
                                                // assist copies and closes the fragment.
                                                dialog.setRightClickListener {
                                                    dialog.dismiss()
                                                    RobotCreativeBcmHelper.deleteCustomBcms("assist_works")
                                                    finish()
                                                }

                                                XPopup.Builder(context!!).dismissOnTouchOutside(false)
                                                    .dismissOnBackPressed(false)
                                                    .asCustom(dialog)
                                                    .show()
                                            }
                                        }
                                    }

                                    // Network errors go through the same code check as server
                                    // failures.
                                    override fun onNetError(code: String?, msg: String?) {
                                        onFailure(code, msg)
                                    }
                                })
                        }

                        // Upload errors, illegal results and update requests all switch the pop to
                        // the retry state, because the sync never reached the server.
                        override fun onError(errCode: String?) {
                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                        }

                        override fun onIlleagal() {
                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                        }

                        override fun needUpdate(reason: String?) {
                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                        }
                    })

            }

            // A failed save only shows a toast; no progress pop is involved.
            override fun onFail(errMsg: String?) {
                CreativeToastUtil.showDefaultShortToast(
                    context,
                    errMsg
                )
            }
        })
    }

    /**
     * Applying needs a non-empty mOriginBcmPath; with none, or with no context, the click does
     * nothing.
     */
    override fun onClickApply() {
        if (TextUtils.isEmpty(mOriginBcmPath)) {
            return
        }
        if (context != null) {
            val dialog = CreateCustomDialogPopOne(context!!)
            dialog.leftBtnStr(dialog.context.getString(R.string.creative_vcs_apply_dialog_cancel))
            dialog.rightBtnStr(dialog.context.getString(R.string.creative_vcs_apply_dialog_confirm))
            dialog.titleStr(dialog.context.getString(R.string.creative_vcs_apply_dialog_title))
            dialog.contentStr("")
            dialog.setLeftClickListener {
                dialog.dismiss()
            }
            dialog.setRightClickListener {
                dialog.dismiss()
                // The seeker's work id is written into the meta's upload_status before saving, so
                // the saved bcm carries it.
                createUtils?.metaVO?.upload_status?.put("origin_bcm_id", worksEvent?.seekHelperWorkId)
                saveWorkWithoutPop(false, object : SaveBcmCallBack {
                    override fun onSuccess(path: String?) {
                        // The server apply happens only after a successful local save; if the save
                        // fails, applyWork is never called.
                        mApiStore.applyWork(worksEvent?.seekHelperWorkId ?: "", worksEvent?.assistorId ?: "")
                            .compose(
                                CreativeThreadTransformer.create())
                            .compose(bindRxLifeCycle())
                            .subscribe(object : CommonSubcriber<String>() {
                                override fun onSuccess(t: String?) {
                                    // The copy runs before ReloadBcmEvent is posted, so an
                                    // instance whose workUid matches reloads the copied content in
                                    // onReload.
                                    RobotCreativeBcmHelper.copyBcm(worksEvent?.toCreateData(), worksEvent?.seekHelperWorkUid, "")
                                    EventBus.getDefault().post(ReloadBcmEvent(worksEvent?.seekHelperWorkUid ?: ""))
                                    EventBus.getDefault()
                                        .post(ApplyAssistorBcmEvent(worksEvent?.seekHelperWorkUid ?: "",
                                            worksEvent?.assistorId ?: ""))
                                    // The fragment finishes only after both events are posted.
                                    finish()
                                }

                                // The dialog's context is used for the toast because this callback
                                // runs after the dialog has been dismissed.
                                override fun onFailure(errCode: String?, msg: String?) {
                                    CreativeToastUtil.showDefaultShortToast(
                                        dialog.context,
                                        msg
                                    )
                                }

                                override fun onNetError(code: String?, msg: String?) {
                                    onFailure(code, msg)
                                }
                            })
                    }

                    override fun onFail(errMsg: String?) {
                        CreativeToastUtil.showDefaultShortToast(dialog.context,
                            errMsg ?: "应用协助作品失败")
                    }
                })
            }

            XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(
                dialog).show()
        }
    }

    /**
     * Events for other works are ignored; the meta is refreshed before the local assist-mode flag
     * takes the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeAssistMode(event: ChangeAssistModeEvent) {
        if (event.workUid != workUid) {
            return
        }

        refreshMeta()

        isOpenAssistMode = event.isOpen
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReload(event: ReloadBcmEvent) {
        // The hash code in the log shows which fragment instance received the event when several
        // are alive.
        LogUtils.d("Assist--workUid:" + workUid + ";event:" + event.workUid + ";" + hashCode())
        if (event.workUid != workUid) {
            return
        }
        LogUtils.d("Assist--workId:" + workId + ";" + hashCode())
        // Points the source path at the work's own bcm file, for example workPath ".../w1" gives
        // ".../w1.bcm", so the reload reads what was just copied.
        worksEvent?.apply {
            srcPath = this@DefaultVCSBcmFragment.workPath + ".bcm"
        }
        reloadBcm(true)
    }

    /**
     * Plugin sync messages are ignored in this fragment.
     */
    override fun onRecievePluginSyncMsg(bean: PluginJsBridgeBaseBean) {
    }

    /**
     * Async plugin messages are ignored as well, and the listener is never called back.
     */
    override fun onRecievePluginAsyncMsg(bean: PluginJsBridgeBaseBean,
                                         listener: PluginMsgResultListener?) {
    }


    override fun onDestroy() {
        // Only an assist bcm removes the whole "assist_works" directory, and it does so before the
        // base class is destroyed.
        if (isAssistBcm) {
            CreativeFileUtil.deleteDirectory(RobotCreativeBcmHelper.getCustomDirPath("assist_works"))
        }
        super.onDestroy()
    }

}
