/*
 * Runs the exit, sync and apply flows of the collaborative editing screen for two roles, which the
 * base class flags isAssistor and isAssistBcm select. Exit requests pass through handleClickExit.
 * It either finishes at once or shows a dialog that cannot be dismissed, and that dialog's buttons
 * lead into onClickSyncUpload or onClickApply. Syncing saves the work, uploads the saved record,
 * then reports the uploaded work uid through the API store, reusing one progress popup across
 * retries. Applying saves, calls applyWork, copies the seeker's record and posts reload and apply
 * events on EventBus. The EventBus handlers act only on events whose workUid matches this
 * screen's.
 */
package com.melberix.creativecenter.vcs

import android.text.TextUtils
import android.view.View
import cn.melberix.android.sketch.utils.LogUtils
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.R
import com.melberix.creativecenter.http.CommonSubcriber
import com.melberix.creativecenter.http.CreativeThreadTransformer
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper
import com.melberix.lunar.listener.UploadCallBack
import com.melberix.creativecenter.vcs.api.AssistApiStore
import com.melberix.creativecenter.vcs.events.ApplyAssistorBcmEvent
import com.melberix.creativecenter.vcs.events.ChangeAssistModeEvent
import com.melberix.creativecenter.vcs.events.ReloadBcmEvent
import com.dranorel.creativecenter.vcs.listener.IBcmProgressPopListener
import com.melberix.creativecenter.vcs.pop.AssistorSyncCompletedPop
import com.dranorel.creativecenter.vcs.pop.BcmProgressPop
import com.melberix.creativecenter.vcs.pop.VCSAssistInfoPop
import com.dranorel.creativecenter.vcs.utils.VCSProgressPopManager
import com.dranorel.creativestore.bean.WebUserInfo
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.creativestore.utils.CreativeFileUtil
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class DefaultVCSBcmFragment : IVCSBcmFragment() {

    /**
     * Created lazily, so the store exists only once a sync or apply call first needs it.
     */
    private val mApiStore by lazy { AssistApiStore() }

    /**
     * Becomes true only after syncWork succeeds. Together with hasEdit it decides whether an
     * assistor's exit must first ask for confirmation.
     */
    private var hasSyncUpload = false
    /**
     * Created on the first sync and kept afterwards. Later syncs call show() on the same instance
     * instead of building a new popup.
     */
    private var mSyncWorkProgressPop: BcmProgressPop? = null

    /**
     * Fills only the id and token slots from CreativeCenterUtils' stored login; the first and last
     * fields stay empty strings.
     */
    override fun initUserInfo(): WebUserInfo {
        return WebUserInfo(
            "",
            CreativeCenterUtils.getInstance().getUserId(),
            CreativeCenterUtils.getInstance().getUserToken(),
            ""
        )
    }

    /**
     * Kept protected so subclasses can change the sync state; the sync success callback also sets
     * the flag through here.
     */
    protected fun setHasSyncUpload(value: Boolean) {
        hasSyncUpload = value
    }

    override fun onRecievePluginSyncMsg(bean: PluginJsBridgeBaseBean) {
    }

    override fun onRecievePluginAsyncMsg(
        bean: PluginJsBridgeBaseBean,
        listener: PluginMsgResultListener?
    ) {
    }

    /**
     * Finishes directly only when handleClickExit returns false, which happens when neither role
     * flag is set.
     */
    override fun onClickExit() {
        if (!handleClickExit()) {
            finish()
        }
    }

    /**
     * Returns true whenever it takes over the exit, either by finishing at once or by showing a
     * dialog whose buttons decide later. It returns false only for a screen that is neither
     * assistor nor assist record. Example: an assistor with hasSyncUpload true and hasEdit false
     * finishes immediately and returns true.
     */
    protected fun handleClickExit(): Boolean {
        if (isAssistor) {
            // Asks first when nothing has been synced yet, or when there are edits made after the
            // last successful sync.
            if (!hasSyncUpload || hasEdit) {
                context?.let {
                    CreateCustomDialogPopOne(it).run {
                        leftBtnStr(it.getString(R.string.creative_vcs_exit_dialog_exit))
                            .rightBtnStr(it.getString(R.string.creative_vcs_exit_dialog_sync))
                            .titleStr(it.getString(R.string.creative_vcs_exit_dialog_title))
                            .contentStr("")
                            .setLeftClickListener {
                                dismiss()
                                // Leaving without syncing removes the locally saved copies in the
                                // "assist_works" directory before the screen closes.
                                CreativeBcmHelper.deleteCustomBcms("assist_works")
                                finish()
                            }
                            .setRightClickListener {
                                dismiss()
                                // The sync flow runs its own progress popup. On success it sets
                                // hasSyncUpload, so the next exit finishes without a dialog.
                                onClickSyncUpload()
                            }
                        // Neither an outside touch nor the back key closes this dialog, so the
                        // user must choose one of the two buttons.
                        XPopup.Builder(it)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(this)
                            .show()
                    }
                }
            } else {
                finish()
            }
        } else if (isAssistBcm) {
            // An assist-record screen asks only when something was edited; otherwise it cleans up
            // and closes at once.
            if (hasEdit) {
                context?.let {
                    CreateCustomDialogPopOne(it).run {
                        leftBtnStr(it.getString(R.string.creative_vcs_save_dialog_exit))
                            .rightBtnStr(it.getString(R.string.creative_vcs_save_dialog_use))
                            .titleStr(it.getString(R.string.creative_vcs_save_dialog_title))
                            .contentStr("")
                            .setLeftClickListener {
                                dismiss()
                                CreativeBcmHelper.deleteCustomBcms("assist_works")
                                finish()
                            }
                            .setRightClickListener {
                                dismiss()
                                // onClickApply shows its own confirmation dialog, so applying from
                                // here takes a second confirmation.
                                onClickApply()
                            }
                        XPopup.Builder(it)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(this)
                            .show()
                    }
                }
            } else {
                // With no edits there is nothing to keep, so the local assist copies are deleted
                // straight away.
                CreativeBcmHelper.deleteCustomBcms("assist_works")
                finish()
            }
        } else {
            return false
        }
        return true
    }

    override fun onClickHelp() {
        showHelp()
    }

    override fun getLeftTopView(screenWidth: Int, screenHeight: Int): View? {
        return null
    }

    override fun onClickAssistDebug() {
        // Collaboration needs a stored user id; without one the user only gets a toast.
        if (!CreativeCenterUtils.getInstance().hasSetUserId()) {
            CreativeToastUtil.showDefaultShortToast(context, "需要登录之后，才能使用协作模式")
            return
        }

        // The info popup needs both a context and the works event, and it receives the current
        // isOpenAssistMode so it can show the present state.
        if (null != context && null != worksEvent) {
            context?.let { ctx ->
                VCSAssistInfoPop(ctx, worksEvent!!, isOpenAssistMode).run {
                    XPopup.Builder(ctx)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(this)
                        .show()
                }
            }
        }
    }

    override fun onClickSyncUpload() {
        // Saves without showing a popup first. It then looks up the saved record, shows or reuses
        // the progress popup, uploads the record, and finally calls syncWork with the seeker uid,
        // the seeker work id and the uploaded work uid.
        saveWorkWithoutPop(false, object : SaveBcmCallBack {
            override fun onFail(msg: String?) {
                CreativeToastUtil.showDefaultShortToast(context, msg)
            }

            override fun onSuccess(uid: String?) {
                // An empty uid means the save produced no record, so the flow stops before any
                // progress popup appears.
                if (TextUtils.isEmpty(uid)) {
                    return
                }

                // Assist-record screens save into the "assist_works" custom directory, so the
                // lookup must search that same directory.
                val customData = if (isAssistBcm) {
                    CreativeBcmHelper.getCustomBcmByUuid(uid, "assist_works")
                } else {
                    CreativeBcmHelper.getBcmByUuid(uid)
                }

                if (null == mSyncWorkProgressPop) {
                    mSyncWorkProgressPop = context?.run {
                        VCSProgressPopManager.showPop(
                            this,
                            "正在同步作品给求助者",
                            "取消",
                            object : IBcmProgressPopListener {
                                override fun onClick(pop: BcmProgressPop, btnStr: String) {
                                    // The label is compared with the same string used as the
                                    // button text when the popup was built. A match cancels this
                                    // record's upload; any other label, such as the retry text set
                                    // by setupTxt after a failure, restarts the whole sync.
                                    if ("取消" == btnStr) {
                                        CreativeBcmHelper.cancelUploadBcm(customData)
                                        mSyncWorkProgressPop?.dismiss()
                                    } else {
                                        onClickSyncUpload()
                                    }
                                }

                                // Closing the popup also cancels the upload of the record captured
                                // when the popup was created.
                                override fun onClose(btnStr: String) {
                                    CreativeBcmHelper.cancelUploadBcm(customData)
                                }
                            }
                        )
                    }
                } else {
                    // A later sync shows the existing popup again, together with its original
                    // listener.
                    mSyncWorkProgressPop?.show()
                }

                // Every failure path below turns the popup into a retry prompt instead of
                // dismissing it.
                CreativeBcmHelper.uploadBcm(
                    false,
                    true,
                    customData,
                    false,
                    1,
                    object : UploadCallBack {
                        override fun onSuccess(
                            bcmUid: String?,
                            workUrl: String?,
                            workUid: String?
                        ) {
                            // Without a server work uid there is nothing to report to the seeker.
                            // The popup is left as it is.
                            if (TextUtils.isEmpty(workUid)) {
                                return
                            }
                            workUid?.run {
                                // Missing seeker ids are sent as empty strings, so the server
                                // decides how to reject them.
                                mApiStore.syncWork(
                                    worksEvent?.seekHelperUid ?: "",
                                    worksEvent?.seekHelperWorkId ?: "",
                                    this
                                )
                                    .compose(CreativeThreadTransformer.create())
                                    .compose(bindRxLifeCycle())
                                    .subscribe(object : CommonSubcriber<String>() {
                                        override fun onSuccess(data: String?) {
                                            // Both flags are updated before the popup closes. An
                                            // exit right after a completed sync therefore finishes
                                            // without asking.
                                            setHasSyncUpload(true)
                                            hasEdit = false
                                            mSyncWorkProgressPop?.dismiss()
                                            context?.run {
                                                XPopup.Builder(this).dismissOnTouchOutside(false)
                                                    .dismissOnBackPressed(false)
                                                    .popupAnimation(PopupAnimation.NoAnimation)
                                                    .asCustom(AssistorSyncCompletedPop(this)).show()
                                            }
                                        }

                                        override fun onFailure(code: String?, msg: String?) {
                                            // 40205005: the seeker closed assist mode; 40205001: assist works are full
                                            if ("40205005" == code || "40205001" == code) {
                                                mSyncWorkProgressPop?.dismiss()
                                                val content =
                                                    if ("40205005" == code) "求助者关闭了协作模式，无法同\n步作品，可以联系求助者" else "协助作品已满，无法同步作品，\n可以联系求助者"
                                                context?.let { ctx ->
                                                    CreateCustomDialogPopOne(ctx).run {
                                                        leftBtnStr("取消")
                                                            .rightBtnStr("退出协作")
                                                            .titleStr(content)
                                                            .contentStr("")
                                                            .setLeftClickListener {
                                                                dismiss()
                                                            }
                                                            .setRightClickListener {
                                                                dismiss()
                                                                CreativeBcmHelper.deleteCustomBcms(
                                                                    "assist_works"
                                                                )
                                                                finish()
                                                            }
                                                        XPopup.Builder(ctx)
                                                            .dismissOnTouchOutside(false)
                                                            .dismissOnBackPressed(false)
                                                            .asCustom(this)
                                                            .show()
                                                    }
                                                }
                                            } else {
                                                // Any other code keeps the popup open with a retry
                                                // label. Pressing it reruns the save, the upload and
                                                // the sync.
                                                mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                                            }
                                        }

                                        override fun onNetError(code: String?, msg: String?) {
                                            // Network errors take the same path as server
                                            // failures, so unknown codes end in the retry prompt.
                                            onFailure(code, msg)
                                        }
                                    })
                            }
                        }

                        override fun onError(msg: String?) {
                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                        }

                        override fun onIlleagal() {
                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                        }

                        override fun needUpdate(msg: String?) {
                            mSyncWorkProgressPop?.setupTxt("同步作品失败", "重试")
                        }
                    }
                )
            }
        })
    }

    override fun onClickApply() {
        // An empty origin path means there is no source record to apply to, so nothing happens.
        if (TextUtils.isEmpty(mOriginBcmPath)) {
            return
        }

        context?.run {
            CreateCustomDialogPopOne(this).run {
                leftBtnStr(getString(R.string.creative_vcs_apply_dialog_cancel))
                    .rightBtnStr(getString(R.string.creative_vcs_apply_dialog_confirm))
                    .titleStr(getString(R.string.creative_vcs_apply_dialog_title))
                    .contentStr("")
                    .setLeftClickListener {
                        dismiss()
                    }
                    .setRightClickListener {
                        dismiss()
                        // Before saving, the seeker's work id is written under "origin_bcm_id" in
                        // the upload status map so the saved metadata carries it. This is skipped
                        // when any link in the chain is null.
                        createUtils?.metaVO?.upload_status?.let { map ->
                            map["origin_bcm_id"] = worksEvent?.seekHelperWorkId
                        }
                        saveWorkWithoutPop(false, object : SaveBcmCallBack {
                            override fun onSuccess(uid: String?) {
                                // The uid returned by the save is not used here. applyWork is
                                // keyed by the seeker work id and the assistor id.
                                mApiStore.applyWork(
                                    worksEvent?.seekHelperWorkId ?: "",
                                    worksEvent?.assistorId ?: ""
                                )
                                    .compose(CreativeThreadTransformer.create())
                                    .compose(bindRxLifeCycle())
                                    .subscribe(object : CommonSubcriber<String>() {
                                        override fun onSuccess(data: String?) {
                                            // Only after the server accepts does the code copy the
                                            // record described by worksEvent under the seeker's
                                            // work uid. It then posts ReloadBcmEvent, which any
                                            // open screen with that workUid handles in onReload,
                                            // and ApplyAssistorBcmEvent.
                                            val createData = worksEvent?.toCreateData()
                                            val uid = worksEvent?.seekHelperWorkUid
                                            CreativeBcmHelper.copyBcm(createData, uid, "")
                                            EventBus.getDefault().post(ReloadBcmEvent(uid ?: ""))
                                            EventBus.getDefault().post(
                                                ApplyAssistorBcmEvent(
                                                    uid ?: "",
                                                    worksEvent?.assistorId ?: ""
                                                )
                                            )
                                            // The screen closes only after both events have been
                                            // posted.
                                            finish()
                                        }

                                        override fun onFailure(code: String?, msg: String?) {
                                            // The toast uses the dialog's own context, which the
                                            // enclosing run block exposes.
                                            CreativeToastUtil.showDefaultShortToast(this@run.context, msg)
                                        }

                                        override fun onNetError(code: String?, msg: String?) {
                                            onFailure(code, msg)
                                        }

                                    })
                            }

                            override fun onFail(msg: String?) {
                                // A null failure message is replaced with a default text, so the
                                // toast never shows an empty message.
                                CreativeToastUtil.showDefaultShortToast(this@run.context, msg ?: "应用协助作品失败")
                            }
                        })
                    }
                // The builder takes the fragment's context, while this@run passes the dialog
                // itself as the custom popup.
                XPopup.Builder(this@DefaultVCSBcmFragment.context)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(this@run)
                    .show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeAssistMode(event: ChangeAssistModeEvent) {
        // Events for other works are ignored. The meta is refreshed before the open flag is
        // updated.
        if (event.workUid != workUid) {
            return
        }
        refreshMeta()
        isOpenAssistMode = event.isOpen
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReload(event: ReloadBcmEvent) {
        // The hashCode in the log tells apart fragment instances that receive the same event.
        LogUtils.d("Assist--workUid:$workUid;event:${event.workUid};${this@DefaultVCSBcmFragment.hashCode()}")
        if (event.workUid != workUid) {
            return
        }
        LogUtils.d("Assist--workId:$workId;${this@DefaultVCSBcmFragment.hashCode()}")
        // The source path is set to the work path plus ".bcm" before reloadBcm(true) runs, so the
        // reload reads the record copied under this work.
        worksEvent?.srcPath = "${workPath}.bcm"
        reloadBcm(true)
    }

    override fun onDestroy() {
        // An assist-record screen deletes the whole "assist_works" directory when it is destroyed,
        // including any copies the exit branches did not remove. This happens before
        // super.onDestroy runs.
        if (isAssistBcm) {
            CreativeFileUtil.deleteDirectory(CreativeBcmHelper.getCustomDirPath("assist_works"))
        }
        super.onDestroy()
    }
}
