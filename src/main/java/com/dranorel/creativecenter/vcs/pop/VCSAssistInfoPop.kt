/*
 * Shows a full-screen popup that turns assist mode on or off for one work, lists the assistors who
 * sent versions back, and lets the user open, delete or roll back from those versions. Turning the
 * mode on saves the work through the activity's RobotBcmFragment, uploads it, then asks the server
 * to enable assist mode; turning it off asks the server directly after a confirmation dialog. The
 * list `mAssistorInfos` and the flag `curAssistMode` hold the popup's state, and every server
 * result ends in `setupMode`, which derives the visible layout from them. The popup registers on
 * EventBus in `onCreate` and unregisters in `onDetachedFromWindow`; `onDismiss` posts a
 * `ChangeAssistModeEvent` when the mode differs from the one it was opened with.
 */
package com.dranorel.creativecenter.vcs.pop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.android.sketch.utils.UiUtil

import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.RobotBcmFragment
import com.dranorel.creativecenter.base.BaseCreativeActivity
import com.melberix.creativecenter.customview.CreativeSwitchButton
import com.dranorel.creativecenter.http.CommonSubcriber
import com.melberix.creativecenter.http.CreativeThreadTransformer
import com.dranorel.creativecenter.pop.CreateCustomDialogPopOne
import com.dranorel.creativecenter.utils.CreativeSprefUtil
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack
import com.dranorel.creativecenter.utils.share.VCSAdapterManager
import com.dranorel.creativecenter.vcs.DefaultVCSBcmActivity
import com.dranorel.creativecenter.vcs.adapter.VSCAssistInfoAdapter
import com.dranorel.creativecenter.vcs.api.AssistApiStore
import com.dranorel.creativecenter.vcs.bean.AssistInfosBean
import com.dranorel.creativecenter.vcs.bean.AssistantInfoBean
import com.dranorel.creativecenter.vcs.bean.RecoverInfoBean
import com.dranorel.creativecenter.vcs.events.ApplyAssistorBcmEvent
import com.dranorel.creativecenter.vcs.events.AssistorVersionUpdateEvent
import com.dranorel.creativecenter.vcs.events.ChangeAssistModeEvent
import com.dranorel.creativecenter.vcs.events.ReloadBcmEvent
import com.melberix.creativecenter.vcs.listener.IAssistorInfoListener
import com.dranorel.creativecenter.vcs.listener.IBcmProgressPopListener
import com.dranorel.creativecenter.vcs.utils.VCSAssistCodeHelper
import com.dranorel.creativecenter.vcs.utils.VCSAssistVersionsManager
import com.dranorel.creativecenter.vcs.utils.VCSProgressPopManager
import com.dranorel.creativestore.CreativeStoreUtils
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.enums.PopupStatus
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * `ctx` must be a BaseCreativeActivity, because every network call casts it to bind the request to
 * that activity's lifecycle. `originBcm.workId` is overwritten by `requestToggleMode` once an
 * upload returns a work id.
 */
@SuppressLint("ViewConstructor")
class VCSAssistInfoPop(val ctx: Context, val originBcm: RobotWorksEvent, private val isOpenAssistMode: Boolean) : FullScreenPopupView(ctx),
    IAssistorInfoListener {
    /**
     * The adapter holds this same list, so each change here must be followed by a notify call on
     * `mAdapter`.
     */
    private val mAssistorInfos = ArrayList<AssistantInfoBean>()
    /**
     * The adapter receives `this` as its listener, so the `onDelete` and `onChoose` callbacks in
     * this class are triggered by taps on grid items.
     */
    private val mAdapter: VSCAssistInfoAdapter by lazy { VSCAssistInfoAdapter(ctx, mAssistorInfos, this) }
    /**
     * These views are bound in `initPopupContent`, and `setupMode` touches all of them, so
     * `setupMode` must not run before that binding.
     */
    private lateinit var rv: RecyclerView
    private lateinit var clEmpty: ConstraintLayout
    private lateinit var clInvite: ConstraintLayout
    private lateinit var clShareDebug: ConstraintLayout
    private lateinit var clRecover: ConstraintLayout
    private lateinit var ivRecover: ImageView
    private lateinit var tvRecover: TextView
    private lateinit var csb: CreativeSwitchButton
    /**
     * Holds the share token from the last successful fetch. It is passed to the share popup and
     * share helpers, and is cleared when assist mode is closed or the popup is dismissed.
     */
    private var assistCode = ""
    /**
     * This progress popup belongs to the upload flow and is reused across retries while non-null.
     * The one below belongs to the recover flow and follows the same rule.
     */
    private var progressPop: BcmProgressPop? = null
    private var mRecoverProgressPop: BcmProgressPop? = null
    private val mApiStore: AssistApiStore by lazy { AssistApiStore() }

    /**
     * Starts as the mode the popup was opened with. `onDismiss` compares it against
     * `isOpenAssistMode` to decide whether to report a change.
     */
    @Volatile
    private var curAssistMode = isOpenAssistMode

    /**
     * Set by the cancel buttons of the upload progress popup and reset at the start of each
     * `upload`. A late upload success is ignored while it is true.
     */
    private var isCancelUpload = false

    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad) R.layout.robotcreative_pop_vcs_assist_pad else R.layout.robotcreative_pop_vcs_assist
    }

    /**
     * 获取展示的模式
     * 0: 未开启协助模式
     * 1: 已开启协助模式，暂无协助者
     * 2: 已开启协助模式，有协助者
     */
    private fun fetchShowMode(): Int {
        // For example, with assist mode on and three assistors loaded the result is 2; with the
        // mode on and an empty list it is 1; with the mode off it is 0 whatever the list holds.
        return if (!curAssistMode) 0 else if (mAssistorInfos.isNotEmpty()) 2 else 1
    }

    override fun onCreate() {
        super.onCreate()
        // Registration is needed for `onApplyAssistorBcm` to receive events, and is undone in
        // `onDetachedFromWindow`.
        EventBus.getDefault().register(this)
    }

    override fun initPopupContent() {
        super.initPopupContent()
        clEmpty = findViewById(R.id.cl_empty)

        val ivClose: ImageView = findViewById(R.id.iv_close)
        ivClose.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        clInvite = findViewById(R.id.cl_invite)
        clInvite.setOnClickListener {
            // Rapid repeat taps are dropped, but the click is still reported to the tracking
            // helper.
            if (UiUtil.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            XPopup.Builder(ctx)
                .popupAnimation(PopupAnimation.NoAnimation)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(ShareAssistCodePop(ctx, originBcm.workId, assistCode, mApiStore))
                .show()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        clShareDebug = findViewById(R.id.cl_share_debug)

        val clKey: View = findViewById(R.id.cl_key)
        // The same number passed to `needShow` is passed to `onShareEvent`, so each share button
        // is shown only for the channel it shares to.
        clKey.visibility = if (VCSAdapterManager.needShow(0)) View.VISIBLE else View.GONE
        clKey.setOnClickListener {
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, originBcm.workId, 0)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val clQQ: View = findViewById(R.id.cl_qq)
        clQQ.visibility = if (VCSAdapterManager.needShow(2)) View.VISIBLE else View.GONE
        clQQ.setOnClickListener {
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, originBcm.workId, 2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val clWx: View = findViewById(R.id.cl_wx)
        clWx.visibility = if (VCSAdapterManager.needShow(1)) View.VISIBLE else View.GONE
        clWx.setOnClickListener {
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, originBcm.workId, 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        clRecover = findViewById(R.id.cl_recover)
        ivRecover = findViewById(R.id.iv_recover)
        tvRecover = findViewById(R.id.tv_recover)
        clRecover.setOnClickListener {
            // Recovery does nothing unless some assistor version is currently marked selected in
            // the adapter.
            if (UiUtil.isFastClick() || !mAdapter.hasSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            val pop = CreateCustomDialogPopOne(ctx)
            // Only the right-hand confirm button starts the recovery; the left button just closes
            // the dialog.
            pop.leftBtnStr("取消").rightBtnStr("确定").titleStr("是否取消当前应用的协助作品\n并恢复到最初版本").contentStr("").setLeftClickListener {
                    pop.dismiss()
                }.setRightClickListener {
                    pop.dismiss()
                    performRecover()
                }
            XPopup.Builder(ctx)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(pop)
                .show()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        csb = findViewById(R.id.csb_assist)
        // The comparison stops repeat work. When the code itself sets the switch, `curAssistMode`
        // already holds the new value, so any callback from that change is ignored.
        csb.setOnCheckedChangeListener { _, isChecked ->
            if (curAssistMode != isChecked) {
                curAssistMode = isChecked
                toggleAssistMode()
            }
        }

        // The grid must be set up before any `setupMode` call, because `setupMode` changes `rv`'s
        // visibility.
        initRecyclerView()

        // 已开启协助模式且未展示过提示时弹框提示
        if (isOpenAssistMode && !CreativeSprefUtil.getValue("KEY_HAS_SHOW_ASSIST_REMIND", false)) {
            XPopup.Builder(ctx)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(AssistModeRemindPop(ctx))
                .show()
        }
        // 点击直接打开的，需要及时上传作品，进入协助模式
        if (!isOpenAssistMode) {
            // The popup was opened to enable assist mode, so the state and switch are set to on
            // first. The upload flow sets them back to off if the save, upload or server request
            // fails. `curAssistMode` is set before `isChecked`, so the switch listener sees equal
            // values and does not start a second upload.
            curAssistMode = true
            csb.isChecked = true
            performUpload(needDismissRoot = true)
        } else {
            fetchAssistorInfos()
        }
    }

    private fun fetchAssistorInfos() {
        // Without a work id there is nothing to query. `setupMode` is not called either, so the
        // views keep their layout defaults.
        if (TextUtils.isEmpty(originBcm.workId)) {
            return
        }
        val bcmActivity = ctx as BaseCreativeActivity
        mApiStore.fetchAssistorInfos(originBcm.workId).flatMap {
            // When the server returns assistors, `zipAssistorAndVersion` is applied to the
            // response before it is emitted. Both branches pass the same response along unchanged.
            if (it.body() != null && it.body()!!.assistantInfoList.isNotEmpty()) {
                VCSAssistVersionsManager.zipAssistorAndVersion(it.body()!!, originBcm.workId)
                Observable.just(it)
            } else {
                Observable.just(it)
            }
        }.compose(CreativeThreadTransformer.create()).compose(bcmActivity.bindRxLifeCycle()).subscribe(object : CommonSubcriber<AssistInfosBean>() {
            override fun onSuccess(bean: AssistInfosBean?) {
                // The list is rebuilt from scratch on each fetch. Only a non-empty result posts an
                // `AssistorVersionUpdateEvent`; an empty one just refreshes the layout.
                mAssistorInfos.clear()
                assistCode = bean?.token ?: ""
                if (bean == null || bean.assistantInfoList.isEmpty()) {
                    mAdapter.notifyDataSetChanged()
                } else {
                    mAssistorInfos.addAll(bean.assistantInfoList)
                    mAdapter.notifyDataSetChanged()
                    setupMode()
                    EventBus.getDefault().post(AssistorVersionUpdateEvent(originBcm.workUid, mAdapter.hasUpdate()))
                    return
                }
                setupMode()
            }

            override fun onFailure(code: String?, msg: String?) {
                // On any error the list is emptied, so with assist mode on the layout falls to
                // mode 1, the "no assistors" view.
                mAssistorInfos.clear()
                mAdapter.notifyDataSetChanged()
                setupMode()
            }

            override fun onNetError(resultCode: String?, msg: String?) {
                onFailure(resultCode, msg)
            }
        })
    }

    private fun initRecyclerView() {
        rv = findViewById(R.id.rv)
        // Five items per row.
        val layoutManager = GridLayoutManager(ctx, 5)
        rv.layoutManager = layoutManager
        rv.adapter = mAdapter
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // The gap is 8dp on pads and 3dp otherwise, applied on both sides of each item. On a
            // phone this gives 6dp between neighbouring cells.
            private val space = UiUtil.dp2px(ctx, if (CreativeStoreUtils.getInstance().ispad) 8f else 3f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Views with no adapter position, or whose position is beyond the data, get no
                // offsets.
                val position = parent.findContainingViewHolder(view)?.adapterPosition ?: -1
                if (position < 0 || position >= mAssistorInfos.size) {
                    return
                }
                outRect.set(space, 0, space, 0)
            }
        })
    }

    private fun performRecover() {
        // A work with no server id has never been uploaded, so there is nothing to recover; the
        // user is told it is already the original.
        if (TextUtils.isEmpty(originBcm.workId)) {
            CreativeToastUtil.showDefaultShortToast(ctx, "已经是最初版本了")
            return
        }
        // `data` is captured by the listener below, so cancel and retry act on this same object.
        val data = originBcm.toCreateData()
        val pop = mRecoverProgressPop
        // The first recovery creates the progress popup. Its button shows "取消" (cancel), which
        // aborts the download and drops the popup; any other label is the retry state, which
        // restores the text and downloads again.
        if (pop == null) {
            mRecoverProgressPop = VCSProgressPopManager.showPop(ctx, "正在恢复最初作品版本", "取消", object : IBcmProgressPopListener {
                override fun onClick(pop: BcmProgressPop, btnStr: String) {
                    if ("取消" == btnStr) {
                        RobotCreativeBcmHelper.cancelDownloadBcm(data)
                        mRecoverProgressPop?.dismiss()
                        mRecoverProgressPop = null
                    } else {
                        mRecoverProgressPop?.setupTxt("正在恢复最初作品版本", "取消")
                        download(data)
                    }
                }

                override fun onClose(btnStr: String) {
                    // Closing the popup only cancels the download and keeps the reference. The
                    // next `performRecover` therefore finds it and shows it again if it was
                    // dismissed.
                    RobotCreativeBcmHelper.cancelDownloadBcm(data)
                }

            })
            download(data)
            return
        }
        // The popup is shown again only if it is dismissed or dismissing; a popup that is already
        // visible is left alone.
        if (pop.isDismiss || mRecoverProgressPop?.popupStatus == PopupStatus.Dismissing) {
            mRecoverProgressPop!!.setupTxt("正在恢复最初作品版本", "取消")
            mRecoverProgressPop!!.show()
        }
        download(data)
    }

    /**
     * Recovery runs in two steps: the server returns the original file URL, then the helper
     * downloads it into `data`. Every failure sets the popup's button to the retry label, which
     * sends the next tap back into this method.
     */
    private fun download(data: RobotCreativeCreateData) {
        val bcmActivity = ctx as BaseCreativeActivity
        mApiStore.recoverWork(data.work_id).compose(CreativeThreadTransformer.create()).compose(bcmActivity.bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<RecoverInfoBean>() {
                override fun onSuccess(bean: RecoverInfoBean?) {
                    if (bean == null) {
                        mRecoverProgressPop?.setupTxt("恢复最初作品版本失败", "重试")
                        return
                    }
                    data.bcm_url = bean.workUrl
                    RobotCreativeBcmHelper.download(true, false, false, "", data, null, object : BcmDownloadCallBack {
                        override fun onSuccess(data: RobotCreativeCreateData) {
                            // The event tells the rest of the app to reload this work from the
                            // downloaded file. Both popups are then closed.
                            EventBus.getDefault().post(ReloadBcmEvent(originBcm.workUid))
                            mRecoverProgressPop?.dismiss()
                            mRecoverProgressPop = null
                            dismiss()
                        }

                        override fun onError(errMsg: String?) {
                            mRecoverProgressPop?.setupTxt("恢复最初作品版本失败", "重试")
                        }
                    })
                }

                override fun onFailure(code: String?, msg: String?) {
                    mRecoverProgressPop?.setupTxt("恢复最初作品版本失败", "重试")
                }

                override fun onNetError(resultCode: String?, msg: String?) {
                    onFailure(resultCode, msg)
                }
            })
    }


    private fun upload(data: RobotCreativeCreateData) {
        // Reset first, so a cancel from an earlier attempt does not block this upload's result.
        isCancelUpload = false
        RobotCreativeBcmHelper.uploadBcm(data, object : UploadCallBack {
            // `needUpdate` and `onIlleagal` are empty, so in those cases the progress popup and
            // mode stay as they were.
            override fun needUpdate(errMsg: String?) {
            }

            override fun onSuccess(workId: String?, errMsg: String?, bcmKey: String?) {
                // After a cancel, or without a returned id, the server is not asked to enable
                // assist mode.
                if (isCancelUpload || TextUtils.isEmpty(workId)) {
                    return
                }
                requestToggleMode(workId!!, true)
            }

            override fun onError(errMsg: String?) {
                progressPop?.setupTxt("上传失败", "重试")
                // A failed upload leaves assist mode off; `setupMode` also flips the switch back.
                curAssistMode = false
                setupMode()
            }

            override fun onIlleagal() {
            }

        })
    }

    private fun requestToggleMode(workId: String, isOpen: Boolean) {
        // The work id is stored before the server answers, so it is kept even if enabling the mode
        // fails.
        originBcm.workId = workId
        val bcmActivity = ctx as BaseCreativeActivity
        mApiStore.toggleAssistMode(workId, isOpen).compose(CreativeThreadTransformer.create()).compose(bcmActivity.bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<String>() {
                override fun onSuccess(bean: String?) {
                    progressPop?.dismiss()
                    progressPop = null

                    if (isOpen) {
                        // 上传成功 进入协助模式。
                        mAssistorInfos.clear()
                        mAdapter.notifyDataSetChanged()
                        // 第一次点击协助模式弹框提示
                        if (!CreativeSprefUtil.getValue("KEY_HAS_SHOW_ASSIST_REMIND", false)) {
                            XPopup.Builder(ctx)
                                .dismissOnTouchOutside(true)
                                .dismissOnBackPressed(true)
                                .popupAnimation(PopupAnimation.NoAnimation)
                                .asCustom(AssistModeRemindPop(ctx))
                                .show()
                        }
                    } else {
                        // 关闭协助模式，清空助力码
                        assistCode = ""
                    }

                    // The mode is confirmed only after the server succeeds; `setupMode` then syncs
                    // the views and the switch.
                    curAssistMode = isOpen
                    setupMode()
                }


                override fun onFailure(code: String?, msg: String?) {
                    // Only the enable path drives the upload progress popup, which is why only it
                    // offers a retry.
                    if (isOpen) {
                        progressPop?.setupTxt("上传失败", "重试")
                    }
                    // The mode is set back to the opposite of the request. For example, a failed
                    // close leaves `curAssistMode` true and the switch on.
                    curAssistMode = !isOpen
                    setupMode()
                }

                override fun onNetError(resultCode: String?, msg: String?) {
                    onFailure(resultCode, msg)
                }
            })
    }

    /**
     * Called only after the switch has already changed `curAssistMode`. On means save and upload;
     * off must first be confirmed.
     */
    private fun toggleAssistMode() {
        if (curAssistMode) {
            performUpload()
            return
        }
        val pop = CreateCustomDialogPopOne(ctx)
        pop.leftBtnStr("取消").rightBtnStr("确定").titleStr("关闭协助模式会删除所有\n协作者的作品").contentStr("").setLeftClickListener {
                pop.dismiss()
                // Declining to close puts the mode and switch back to on.
                curAssistMode = true
                setupMode()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }.setRightClickListener {
                // With no work id the dialog stays open and the mode stays off locally, without a
                // server call.
                if (TextUtils.isEmpty(originBcm.workId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setRightClickListener
                }
                pop.dismiss()
                requestToggleMode(originBcm.workId, false)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        XPopup.Builder(ctx)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(pop)
            .show()
    }

    /**
     * Saves through the first RobotBcmFragment found in the activity. If `ctx` is not a
     * FragmentActivity or no such fragment exists, nothing is saved and `curAssistMode` keeps
     * whatever the caller set.
     */
    private fun performUpload(needDismissRoot: Boolean = false) {
        val activity = ctx
        if (activity is FragmentActivity) {
            val fragments = activity.supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is RobotBcmFragment) {
                    fragment.saveWorkWithoutPop(false, object : SaveBcmCallBack {
                        override fun onSuccess(uuid: String?) {
                            // An empty uuid ends the flow silently, with no progress popup and no
                            // rollback of the mode.
                            if (TextUtils.isEmpty(uuid)) {
                                return
                            }
                            val data = RobotCreativeBcmHelper.getBcmByUuid(uuid)
                            if (progressPop == null) {
                                progressPop = VCSProgressPopManager.showPop(ctx, "作品上传中", "取消上传", object : IBcmProgressPopListener {
                                    // Closing always discards the popup. The cancel cleanup runs
                                    // only when the button still shows "取消上传", meaning the upload
                                    // was in progress.
                                    override fun onClose(btnStr: String) {
                                        progressPop?.dismiss()
                                        progressPop = null
                                        if ("取消上传" == btnStr) {
                                            isCancelUpload = true
                                            RobotCreativeBcmHelper.cancelUploadBcm(data)
                                            curAssistMode = false
                                            setupMode()
                                            // When the popup was opened only to start assist mode,
                                            // cancelling the upload closes it as well.
                                            if (needDismissRoot) {
                                                dismiss()
                                            }
                                        }
                                    }

                                    override fun onClick(pop: BcmProgressPop, btnStr: String) {
                                        if ("取消上传" == btnStr) {
                                            isCancelUpload = true
                                            RobotCreativeBcmHelper.cancelUploadBcm(data)
                                            curAssistMode = false
                                            progressPop?.dismiss()
                                            progressPop = null
                                            setupMode()
                                            if (needDismissRoot) {
                                                dismiss()
                                            }
                                        } else {
                                            // The non-cancel label is the retry state set after a
                                            // failure; it restores the in-progress text and
                                            // uploads the same saved data again.
                                            progressPop?.setupTxt("作品上传中", "取消上传")
                                            upload(data)
                                        }

                                    }

                                })
                                upload(data)
                                return
                            }
                            // If a previous popup still exists it is reused, shown again only when
                            // dismissed or dismissing, and the upload restarts.
                            if (progressPop!!.isDismiss || progressPop?.popupStatus == PopupStatus.Dismissing) {
                                progressPop?.setupTxt("作品上传中", "取消上传")
                                progressPop!!.show()
                            }
                            upload(data)
                        }

                        override fun onFail(errMsg: String?) {
                            // A save failure turns the existing popup into retry state, if there
                            // is one, and turns assist mode off.
                            progressPop?.setupTxt("上传失败", "重试")
                            curAssistMode = false
                            setupMode()
                        }
                    })
                    break
                }
            }
        }
    }

    /**
     * Mode 0 shows only the empty view. Mode 1 shows the share panel and recover button. Mode 2
     * shows the invite button, the grid and the recover button. The recover icon and text color
     * mark whether some version is selected, and the switch is forced to match `curAssistMode`.
     */
    internal fun setupMode() {
        val showMode = fetchShowMode()
        clEmpty.visibility = if (showMode == 0) View.VISIBLE else View.GONE
        clInvite.visibility = if (showMode == 2) View.VISIBLE else View.GONE
        clShareDebug.visibility = if (showMode == 1) View.VISIBLE else View.GONE
        clRecover.visibility = if (showMode == 0) View.GONE else View.VISIBLE
        rv.visibility = if (showMode == 2) View.VISIBLE else View.GONE
        val hasSelected = mAdapter.hasSelected()
        ivRecover.setImageResource(if (hasSelected) R.drawable.creative_icon_recover else R.drawable.creative_icon_recover_enable)
        tvRecover.setTextColor(if (hasSelected) Color.WHITE else Color.parseColor("#80ffffff"))
        csb.isChecked = curAssistMode
    }

    /**
     * The change event is posted only when the final mode differs from the mode at open, so an
     * off-then-on toggle reports nothing.
     */
    override fun onDismiss() {
        // 清空助力码
        assistCode = ""
        // 协助模式发生变化
        if (isOpenAssistMode != curAssistMode) {
            EventBus.getDefault().post(ChangeAssistModeEvent(originBcm.workUid, curAssistMode))
        }
        super.onDismiss()
    }

    override fun onDelete(pos: Int) {
        // Positions outside the list are ignored.
        if (pos < 0 || pos >= mAssistorInfos.size) {
            return
        }
        val bcmActivity = ctx as BaseCreativeActivity
        // `info` is captured here, and the success handler looks it up again by id, because the
        // list may be refetched or shortened while the request is in flight.
        val info = mAssistorInfos[pos]
        mApiStore.deleteAssistor(info.id).compose(CreativeThreadTransformer.create()).compose(bcmActivity.bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<String>() {
                override fun onSuccess(bean: String?) {
                    val index = mAssistorInfos.indexOfFirst { it.id == info.id }
                    if (index >= 0) {
                        mAssistorInfos.removeAt(index)
                        mAdapter.notifyItemRemoved(index)
                    }
                    // The stored local version for this assistor is removed even if the item is no
                    // longer in the list.
                    VCSAssistVersionsManager.removeLocalVersion(originBcm.workId, info.id)
                    setupMode()
                    EventBus.getDefault().post(AssistorVersionUpdateEvent(originBcm.workUid, mAdapter.hasUpdate()))
                }


                override fun onFailure(code: String?, msg: String?) {
                    CreativeToastUtil.showDefaultShortToast(ctx, msg)
                }

                override fun onNetError(resultCode: String?, msg: String?) {
                    onFailure(resultCode, msg)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyAssistorBcm(event: ApplyAssistorBcmEvent) {
        // Events for other works are ignored, since several works may have posted events.
        if (event.workUid != originBcm.workUid) {
            return
        }
        // 设置选中
        mAssistorInfos.forEach {
            // Exactly the matching assistor is marked selected; all others are cleared, which also
            // updates the recover button once `setupMode` runs.
            it.isSelected = it.id == event.assistorId
        }
        mAdapter.notifyDataSetChanged()
        // 关闭 pop
        dismiss()
    }

    override fun onChoose(pos: Int) {
        if (pos < 0 || pos >= mAssistorInfos.size) {
            return
        }
        // Choosing requires a server work id, because the chosen version is stored under it.
        if (TextUtils.isEmpty(originBcm.workId)) return
        // 保存当前选择的版本
        VCSAssistVersionsManager.saveChoseWorkVersion(originBcm.workId, pos, mAssistorInfos)
        // 去除红点
        mAssistorInfos[pos].hasUpdate = false
        mAdapter.notifyItemChanged(pos)
        EventBus.getDefault().post(AssistorVersionUpdateEvent(originBcm.workUid, mAdapter.hasUpdate()))
        // 启动VCS模式
        val event = RobotWorksEvent()
        event.name = originBcm.name
        event.bcmUrl = mAssistorInfos[pos].workUrl
        event.desDirPath = RobotCreativeBcmHelper.createNewPath("assist_works")
        event.seekHelperWorkId = originBcm.workId
        event.seekHelperWorkUid = originBcm.workUid
        event.assistorId = mAssistorInfos[pos].id
        // When `srcPath` is empty the source falls back to the directory path plus ".bcm". For
        // example, a `desDirPath` of "/w/a" gives "/w/a.bcm".
        val src = if (TextUtils.isEmpty(originBcm.srcPath)) {
            originBcm.desDirPath + ".bcm"
        } else {
            originBcm.srcPath
        }
        val intent = DefaultVCSBcmActivity.getCallIntent(ctx, event, false, true, src ?: "")
        ctx.startActivity(intent)
    }

    override fun onDetachedFromWindow() {
        // Unregistering here matches the registration in `onCreate`, so a detached popup receives
        // no further events.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }
}
