/*
 * Runs a full-screen popup that manages assist mode for one work. Turning the mode on saves the
 * work, uploads it and then calls the toggle API; turning it off asks for confirmation first.
 * While the mode is on, the popup lists assistors and lets the user open an assistor's version,
 * delete an assistor, or recover the original version. The shared state is curAssistMode,
 * mAssistorInfos, assistCode and two progress popups, and setupMode redraws every section from
 * that state. EventBus registration runs from onCreate to onDetachedFromWindow, and onDismiss
 * reports a mode change only if it differs from the constructor flag.
 */
package com.melberix.creativecenter.vcs.pop

import com.dranorel.creativecenter.vcs.pop.BcmProgressPop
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

import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.R
import com.dranorel.creativecenter.base.BaseCreativeActivity
import com.melberix.creativecenter.customview.CreativeSwitchButton
import com.melberix.creativecenter.http.CommonSubcriber
import com.melberix.creativecenter.http.CreativeThreadTransformer
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne
import com.melberix.creativecenter.utils.CreativeSprefUtil
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper
import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData
import com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.melberix.lunar.listener.UploadCallBack
import com.melberix.creativecenter.utils.share.VCSAdapterManager
import com.melberix.creativecenter.vcs.DefaultVCSBcmActivity
import com.melberix.creativecenter.vcs.adapter.VSCAssistInfoAdapter
import com.melberix.creativecenter.vcs.api.AssistApiStore
import com.melberix.creativecenter.vcs.bean.AssistInfosBean
import com.melberix.creativecenter.vcs.bean.AssistantInfoBean
import com.melberix.creativecenter.vcs.bean.RecoverInfoBean
import com.melberix.creativecenter.vcs.events.ApplyAssistorBcmEvent
import com.melberix.creativecenter.vcs.events.AssistorVersionUpdateEvent
import com.melberix.creativecenter.vcs.events.ChangeAssistModeEvent
import com.melberix.creativecenter.vcs.events.ReloadBcmEvent
import com.melberix.creativecenter.vcs.listener.IAssistorInfoListener
import com.dranorel.creativecenter.vcs.listener.IBcmProgressPopListener
import com.melberix.creativecenter.vcs.utils.VCSAssistCodeHelper
import com.melberix.creativecenter.vcs.utils.VCSAssistVersionsManager
import com.dranorel.creativecenter.vcs.utils.VCSProgressPopManager
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.enums.PopupStatus
import com.nemo.commonui.xpopup.impl.FullScreenPopupView

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

/**
 * ctx is cast to BaseCreativeActivity for every network call, and the upload path only runs when
 * ctx is a FragmentActivity. The popup therefore expects to be shown from such an activity.
 */
@SuppressLint("ViewConstructor")
class VCSAssistInfoPop(val ctx: Context, val originBcm: WorksEvent, private val isOpenAssistMode: Boolean)
    : FullScreenPopupView(ctx), IAssistorInfoListener {

    /**
     * Written from the switch listener, dialog buttons, upload callbacks and network subscribers,
     * and read by fetchShowMode. onDismiss compares it with isOpenAssistMode to decide whether a
     * change happened.
     */
    @Volatile
    private var curAssistMode = isOpenAssistMode

    // 0: assist mode off, 1: on without assistors, 2: on with assistors
    private fun fetchShowMode() = when {
        // Mode 2 depends only on whether the list is non-empty, so clearing mAssistorInfos while
        // the mode is on drops the view back to mode 1.
        curAssistMode -> if (mAssistorInfos.isNotEmpty()) 2 else 1
        else -> 0
    }

    private lateinit var clEmpty: ConstraintLayout
    private lateinit var clInvite: ConstraintLayout
    private lateinit var clShareDebug: ConstraintLayout
    private lateinit var ivRecover: ImageView
    private lateinit var tvRecover: TextView
    private lateinit var rv: RecyclerView
    private lateinit var clRecover: ConstraintLayout
    private lateinit var csb: CreativeSwitchButton
    /**
     * The adapter holds this same list instance. Every add, clear or remove must be followed by a
     * notify call, or the grid will show stale rows.
     */
    private val mAssistorInfos: ArrayList<AssistantInfoBean> = ArrayList()
    private val mAdapter: VSCAssistInfoAdapter by lazy { VSCAssistInfoAdapter(ctx, mAssistorInfos, this@VCSAssistInfoPop) }

    /**
     * Only fetchAssistorInfos sets this from the server token. It is cleared when assist mode is
     * turned off and on dismiss, and it is passed to the invite popup and to every share row.
     */
    private var assistCode = ""
    private val mApiStore: AssistApiStore by lazy { AssistApiStore() }

    /**
     * The pad layout must still contain all the ids looked up in initPopupContent, because the
     * lateinit fields are read unconditionally in setupMode.
     */
    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad)
            R.layout.creative_pop_vcs_assist_pad
        else R.layout.creative_pop_vcs_assist
    }

    override fun onCreate() {
        super.onCreate()
        // This registration is needed for onApplyAssistorBcm to receive events, and it is paired
        // with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this)
    }

    override fun initPopupContent() {
        super.initPopupContent()
        clEmpty = findViewById(R.id.cl_empty)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        clInvite = findViewById(R.id.cl_invite)
        clInvite.setOnClickListener {
            // Rapid repeated taps are dropped so that only one invite popup opens.
            if (UiUtil.isFastClick()) return@setOnClickListener
            XPopup.Builder(ctx)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(ShareAssistCodePop(ctx, originBcm.workId, assistCode, mApiStore))
                    .show()
        }

        clShareDebug = findViewById(R.id.cl_share_debug)
        val clKey = findViewById<View>(R.id.cl_key)
        // Each share row uses a channel index (0, 2, 1). That index is used both to decide
        // visibility and to tell onShareEvent which channel was tapped, so the two must stay
        // matched.
        clKey.visibility = if (VCSAdapterManager.needShow(0)) View.VISIBLE else View.GONE
        clKey.setOnClickListener {
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, originBcm.workId, 0)
        }
        val clQQ = findViewById<View>(R.id.cl_qq)
        clQQ.visibility = if (VCSAdapterManager.needShow(2)) View.VISIBLE else View.GONE
        clQQ.setOnClickListener {
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, originBcm.workId, 2)
        }
        val clWX = findViewById<View>(R.id.cl_wx)
        clWX.visibility = if (VCSAdapterManager.needShow(1)) View.VISIBLE else View.GONE
        clWX.setOnClickListener {
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, originBcm.workId, 1)
        }


        clRecover = findViewById(R.id.cl_recover)
        ivRecover = findViewById(R.id.iv_recover)
        tvRecover = findViewById(R.id.tv_recover)
        clRecover.setOnClickListener {
            // Recovery is offered only while an assistor version is selected; otherwise the tap is
            // ignored, and setupMode shows the dimmed icon for that state.
            if (!UiUtil.isFastClick() && mAdapter.hasSelected()) {
                val one = CreateCustomDialogPopOne(ctx)
                one.leftBtnStr("取消")
                one.rightBtnStr("确定")
                one.titleStr("是否取消当前应用的协助作品\n并恢复到最初版本")
                one.contentStr("")
                one.setLeftClickListener {
                    one.dismiss()
                }
                one.setRightClickListener {
                    one.dismiss()
                    // The confirm dialog is dismissed before recovery starts, so only the recover
                    // progress popup stays on screen.
                    performRecover()
                }
                XPopup.Builder(ctx)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(one)
                        .show()
            }
        }

        csb = findViewById(R.id.csb_assist)
        csb.setOnCheckedChangeListener(object : CreativeSwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CreativeSwitchButton, isChecked: Boolean) {
                // setupMode calls csb.setChecked(curAssistMode). If that fires this listener, the
                // values already match and no second toggle is started.
                if (curAssistMode != isChecked) {
                    curAssistMode = isChecked
                    toggleAssistMode()
                }
            }
        })
        // The RecyclerView must be bound before any fetch or upload callback, because setupMode
        // reads rv.
        initRecyclerView()
        // The reminder appears only when the stored flag is false. This code never writes the
        // flag, so whether it shows again depends on the reminder popup itself.
        if (isOpenAssistMode && !CreativeSprefUtil.getValue("KEY_HAS_SHOW_ASSIST_REMIND", false)) {
            XPopup.Builder(ctx)
                    .dismissOnTouchOutside(true)
                    .dismissOnBackPressed(true)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(AssistModeRemindPop(ctx))
                    .show()
        }
        // When the popup opens with the mode off, it turns the mode on right away. needDismissRoot
        // is true so that cancelling the upload also closes this popup. When the mode is already
        // on, the popup only loads the current assistors.
        if (!isOpenAssistMode) {
            curAssistMode = true
            csb.setChecked(true)
            performUpload(true)
        } else {
            fetchAssistorInfos()
        }
    }

    private fun fetchAssistorInfos() {
        // Without a workId there is nothing on the server to query, so the function returns
        // without calling setupMode.
        if (TextUtils.isEmpty(originBcm.workId)) return
        val activity = ctx as BaseCreativeActivity
        mApiStore.fetchAssistorInfos(originBcm.workId)
                .flatMap(Function<Response<AssistInfosBean>, Observable<Response<AssistInfosBean>>> {
                    if (it.body() != null && it.body()!!.assistantInfoList.isNotEmpty()) {
                        VCSAssistVersionsManager.zipAssistorAndVersion(it.body()!!, originBcm.workId)
                    }
                    return@Function Observable.just(it)
                })
                .compose(CreativeThreadTransformer.create())
                .compose(activity.bindRxLifeCycle())
                .subscribe(object : CommonSubcriber<AssistInfosBean>() {
                    override fun onSuccess(bean: AssistInfosBean?) {
                        mAssistorInfos.clear()
                        // The token is stored even when the list is empty, so sharing still has a
                        // code in mode 1.
                        assistCode = bean?.token ?: ""
                        if (bean != null && bean.assistantInfoList.isNotEmpty()) {
                            mAssistorInfos.addAll(bean.assistantInfoList)
                            mAdapter.notifyDataSetChanged()
                            setupMode()
                            // After a refresh, other listeners for this workUid learn whether any
                            // assistor has an update.
                            EventBus.getDefault()
                                    .post(AssistorVersionUpdateEvent(originBcm.workUid, mAdapter.hasUpdate()))
                        } else {
                            mAdapter.notifyDataSetChanged()
                            setupMode()
                        }
                    }

                    // Any failure empties the list, so the view falls back to mode 1 if the mode
                    // is on, or mode 0 if it is off.
                    override fun onFailure(s: String?, s1: String?) {
                        mAssistorInfos.clear()
                        mAdapter.notifyDataSetChanged()
                        setupMode()
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        onFailure(s, s1)
                    }
                })
    }


    private fun initRecyclerView() {
        rv = findViewById(R.id.rv)
        // The grid has five columns, and the item spacing below is added on the left and right
        // only.
        val manager = GridLayoutManager(ctx, 5)
        rv.layoutManager = manager
        rv.adapter = mAdapter
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val space = UiUtil.dp2px(ctx, if (CreativeStoreUtils.getInstance().ispad) 8F else 3F)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Views without a bound position, or outside the list's range, get no spacing.
                // This keeps getItemOffsets from reading past the list while it is changing.
                val position = parent.findContainingViewHolder(view)?.adapterPosition ?: -1
                if (position < 0 || position >= mAssistorInfos.size) return
                outRect.set(space, 0, space, 0)
            }
        })

    }

    /**
     * Both popups are reused across retries and set to null only when the user cancels or the
     * operation finishes. The null check decides between creating a popup and reshowing the
     * existing one.
     */
    private var mRecoverProgressPop: BcmProgressPop? = null
    private var progressPop: BcmProgressPop? = null
    internal fun performRecover() {
        // An empty workId means no uploaded copy exists, so the user just gets a toast and nothing
        // is downloaded.
        if (TextUtils.isEmpty(originBcm.workId)) {
            CreativeToastUtil.showDefaultShortToast(ctx, "已经是最初版本了")
            return
        }
        val createData = originBcm.toCreateData()
        // There are three cases. With no popup, one is created and the download starts. With a
        // popup still visible, only the download is restarted. With a popup that was dismissed,
        // its text is reset, it is reshown, and the download starts.
        if (mRecoverProgressPop == null) {
            mRecoverProgressPop = VCSProgressPopManager.showPop(ctx, "正在恢复最初作品版本", "取消", object : IBcmProgressPopListener {

                override fun onClose(btnStr: String) {
                    CreativeBcmHelper.cancelDownloadBcm(createData)
                }

                override fun onClick(pop: BcmProgressPop, btnStr: String) {
                    // The button label decides the action. "取消" cancels and discards the popup;
                    // the "重试" label set after a failure resets the text and retries.
                    if ("取消" == btnStr) {
                        CreativeBcmHelper.cancelDownloadBcm(createData)
                        mRecoverProgressPop?.dismiss()
                        mRecoverProgressPop = null
                    } else {
                        mRecoverProgressPop?.setupTxt("正在恢复最初作品版本", "取消")
                        download(createData)
                    }
                }

            })
        } else {
            if (!mRecoverProgressPop!!.isDismiss && mRecoverProgressPop?.popupStatus != PopupStatus.Dismissing) {
                download(createData)
                return
            }
            mRecoverProgressPop!!.setupTxt("正在恢复最初作品版本", "取消")
            mRecoverProgressPop!!.show()
        }

        download(createData)
    }

    private fun download(data: CreativeCreateData) {
        val activity = ctx as BaseCreativeActivity
        // Recovery takes two steps: the server returns the original work's URL, then
        // CreativeBcmHelper downloads it into the same CreativeCreateData. A failure in either
        // step switches the popup to the retry label.
        mApiStore.recoverWork(data.work_id)
                .compose(CreativeThreadTransformer.create())
                .compose(activity.bindRxLifeCycle())
                .subscribe(object : CommonSubcriber<RecoverInfoBean>() {
                    override fun onSuccess(it: RecoverInfoBean?) {
                        if (it == null) {
                            mRecoverProgressPop?.setupTxt("恢复最初作品版本失败", "重试")
                            return
                        }
                        // The URL must be set on data before the download call, because the helper
                        // is given this object to fetch.
                        data.bcm_url = it.workUrl
                        CreativeBcmHelper.download(true, false, false, "", data, null, object : BcmDownloadCallBack {
                            override fun onSuccess(data: CreativeCreateData) {
                                // Reload is requested for this workUid, and then both the progress
                                // popup and this popup close, since recovery replaced the selected
                                // version.
                                EventBus.getDefault().post(ReloadBcmEvent(originBcm.workUid))
                                mRecoverProgressPop?.dismiss()
                                mRecoverProgressPop = null
                                this@VCSAssistInfoPop.dismiss()
                            }

                            override fun onError(s: String?) {
                                mRecoverProgressPop?.setupTxt("恢复最初作品版本失败", "重试")
                            }

                        })
                    }

                    override fun onFailure(s: String?, s1: String?) {
                        mRecoverProgressPop?.setupTxt("恢复最初作品版本失败", "重试")
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        onFailure(s, s1)
                    }
                })
    }

    /**
     * The cancel buttons set this flag, and each new upload clears it. An upload result that
     * arrives after a cancel is ignored, so the mode is not turned on after the user backed out.
     */
    @Volatile
    private var isCancelUpload = false
    internal fun upload(data: CreativeCreateData) {
        isCancelUpload = false
        CreativeBcmHelper.uploadBcm(data, object : UploadCallBack {
            override fun onSuccess(workId: String?, workUrl: String?, workTh: String?) {
                // An empty workId from the uploader is silently ignored, and the progress popup is
                // left as it is.
                if (isCancelUpload || TextUtils.isEmpty(workId)) return
                // The server id of the uploaded copy is what the toggle API needs to enable assist
                // mode.
                requestToggleMode(workId!!, true)

            }

            // An illegal-content result is handled the same way as an upload error.
            override fun onIlleagal() {
                onError(null)
            }

            override fun onError(s: String?) {
                progressPop?.setupTxt("上传失败", "重试")
                // A failed upload reverts the switch to off, so the UI never shows assist mode
                // without a server copy.
                curAssistMode = false
                setupMode()
            }

            override fun needUpdate(s: String?) {
            }

        })
    }

    internal fun requestToggleMode(workId: String, isOpen: Boolean) {
        // workId is written to originBcm before the request, so later close, delete, choose and
        // recover calls reuse it.
        originBcm.workId = workId
        val activity = ctx as BaseCreativeActivity
        mApiStore.toggleAssistMode(workId, isOpen)
                .compose(CreativeThreadTransformer.create())
                .compose(activity.bindRxLifeCycle())
                .subscribe(object : CommonSubcriber<String>() {
                    override fun onSuccess(it: String?) {
                        progressPop?.dismiss()
                        progressPop = null
                        // A freshly opened assist session starts with an empty grid, so the view
                        // lands in mode 1.
                        if (isOpen) {
                            mAssistorInfos.clear()
                            mAdapter.notifyDataSetChanged()
                            if (!CreativeSprefUtil.getValue("KEY_HAS_SHOW_ASSIST_REMIND", false)) {
                                XPopup.Builder(ctx)
                                        .dismissOnTouchOutside(true)
                                        .dismissOnBackPressed(true)
                                        .popupAnimation(PopupAnimation.NoAnimation)
                                        .asCustom(AssistModeRemindPop(ctx))
                                        .show()
                            }
                        } else {
                            assistCode = ""
                        }
                        curAssistMode = isOpen
                        setupMode()
                    }

                    // A failure reverts to the opposite of what was requested. For example, a
                    // failed close (isOpen false) sets curAssistMode to true and turns the switch
                    // back on. Only a failed open updates the upload popup's text.
                    override fun onFailure(s: String?, s1: String?) {
                        if (isOpen) progressPop?.setupTxt("上传失败", "重试")
                        curAssistMode = !isOpen
                        setupMode()
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        onFailure(s, s1)
                    }
                })
    }

    private fun toggleAssistMode() {
        // Switching on goes through save and upload. Switching off only asks for confirmation, and
        // the server call happens on confirm.
        if (curAssistMode) {
            performUpload()
        } else {
            val one = CreateCustomDialogPopOne(ctx)
            one.leftBtnStr("取消")
            one.rightBtnStr("确定")
            one.titleStr("关闭协助模式会删除所有\n协作者的作品")
            one.contentStr("")
            // Cancelling puts curAssistMode back to true, and setupMode flips the switch back on.
            one.setLeftClickListener {
                one.dismiss()
                curAssistMode = true
                setupMode()
            }
            one.setRightClickListener {
                // Without a workId, the confirm button does nothing and the dialog stays open.
                if (TextUtils.isEmpty(originBcm.workId)) return@setRightClickListener
                one.dismiss()
                requestToggleMode(originBcm.workId, false)
            }
            XPopup.Builder(ctx)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(one)
                    .show()
        }
    }

    /**
     * needDismissRoot is true only for the automatic upload when the popup opens, so cancelling
     * there closes the whole popup.
     */
    private fun performUpload(needDismissRoot: Boolean = false) {
        // Every NewBcmFragment found in the activity is asked to save. If ctx is not a
        // FragmentActivity or no such fragment exists, nothing happens and the switch stays on.
        if (ctx is FragmentActivity) {
            val a = ctx as FragmentActivity
            val fragmentManager = a.supportFragmentManager
            val fs = fragmentManager.fragments
            fs?.forEach { f ->
                if (f is NewBcmFragment) {
                    // The work is saved first so that the upload uses its current content. The
                    // saved copy is then looked up by the returned uuid.
                    f.saveWorkWithoutPop(false, object : SaveBcmCallBack {
                        override fun onFail(s: String?) {
                            progressPop?.setupTxt("上传失败", "重试")
                            curAssistMode = false
                            setupMode()
                        }

                        override fun onSuccess(bcmUUid: String?) {
                            // An empty uuid ends the flow with no popup and no change to the mode.
                            if (TextUtils.isEmpty(bcmUUid)) return
                            val bcm = CreativeBcmHelper.getBcmByUuid(bcmUUid)
                            // This uses the same create / restart / reshow logic as the recover
                            // popup, so a retry reuses the existing popup instead of stacking a
                            // new one.
                            if (progressPop == null) {
                                progressPop = VCSProgressPopManager.showPop(ctx, "作品上传中", "取消上传", object : IBcmProgressPopListener {
                                    // Closing the popup cancels the upload only when the button
                                    // still shows "取消上传". After a failure, closing just dismisses
                                    // the popup.
                                    override fun onClose(btnStr: String) {
                                        progressPop?.dismiss()
                                        progressPop = null
                                        if ("取消上传" == btnStr) {
                                            isCancelUpload = true
                                            CreativeBcmHelper.cancelUploadBcm(bcm)
                                            curAssistMode = false
                                            setupMode()
                                            if (needDismissRoot) this@VCSAssistInfoPop.dismiss()
                                        }
                                    }

                                    override fun onClick(pop: BcmProgressPop, btnStr: String) {
                                        if ("取消上传" == btnStr) {
                                            isCancelUpload = true
                                            CreativeBcmHelper.cancelUploadBcm(bcm)
                                            curAssistMode = false
                                            progressPop?.dismiss()
                                            progressPop = null
                                            setupMode()
                                            if (needDismissRoot) this@VCSAssistInfoPop.dismiss()
                                        } else {
                                            progressPop?.setupTxt("作品上传中", "取消上传")
                                            upload(bcm)
                                        }
                                    }

                                })
                            } else {
                                if (!progressPop!!.isDismiss && progressPop?.popupStatus != PopupStatus.Dismissing) {
                                    upload(bcm)
                                    return
                                }
                                progressPop?.setupTxt("作品上传中", "取消上传")
                                progressPop?.show()

                            }
                            upload(bcm)
                        }

                    })
                }

            }
        }
    }

    /**
     * Example for mode 1: the empty, invite and grid sections are hidden, while the share and
     * recover sections are shown. Mode 0 shows only the empty section.
     */
    internal fun setupMode() {
        val mode = fetchShowMode()
        clEmpty.visibility = if (mode == 0) View.VISIBLE else View.GONE
        clInvite.visibility = if (mode == 2) View.VISIBLE else View.GONE
        clShareDebug.visibility = if (mode == 1) View.VISIBLE else View.GONE
        clRecover.visibility = if (mode == 0) View.GONE else View.VISIBLE
        rv.visibility = if (mode == 2) View.VISIBLE else View.GONE
        val isSelectedAssist = mAdapter.hasSelected()
        // A selected assistor gives a full-white recover button; otherwise the icon and text are
        // dimmed, with the text at about half alpha, to show that recovery is unavailable.
        ivRecover.setImageResource(if (isSelectedAssist) R.drawable.creative_icon_recover else R.drawable.creative_icon_recover_enable)
        tvRecover.setTextColor(if (isSelectedAssist) Color.WHITE else Color.parseColor("#80ffffff"))
        // This keeps the switch in line with curAssistMode after every revert triggered by a
        // failure or cancel.
        csb.setChecked(curAssistMode)
    }

    /**
     * The event is posted only when the mode ended up different from how the popup opened. For
     * example, opening with false and leaving with true posts ChangeAssistModeEvent with true.
     */
    override fun onDismiss() {
        assistCode = ""
        if (isOpenAssistMode != curAssistMode) {
            EventBus.getDefault().post(ChangeAssistModeEvent(originBcm.workUid, curAssistMode))
        }
        super.onDismiss()
    }

    /**
     * The assistor is removed locally only after the server confirms the delete. Its locally
     * stored version is dropped as well, and the update flag is broadcast again. On failure only a
     * toast with the second message appears.
     */
    override fun onDelete(pos: Int) {
        // The assistor is captured now and looked up again in onSuccess, because the list may
        // change while the delete request is running.
        if (pos < 0 || pos >= mAssistorInfos.size) return
        val activity = ctx as BaseCreativeActivity
        val bean = mAssistorInfos[pos]
        val target = bean
        mApiStore.deleteAssistor(bean.id).compose(CreativeThreadTransformer.create())
                .compose(activity.bindRxLifeCycle())
                .subscribe(object : CommonSubcriber<String>() {
                    override fun onSuccess(bean: String?) {
                        val index = mAssistorInfos.indexOfFirst { it === target }
                        if (index < 0) return
                        val item = mAssistorInfos.removeAt(index)
                        VCSAssistVersionsManager.removeLocalVersion(originBcm.workId, item.id)
                        mAdapter.notifyItemRemoved(index)
                        setupMode()
                        EventBus.getDefault().post(AssistorVersionUpdateEvent(originBcm.workUid, mAdapter.hasUpdate()))
                    }

                    override fun onFailure(s: String?, s1: String?) {
                        CreativeToastUtil.showDefaultShortToast(ctx, s1)
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        onFailure(s, s1)
                    }

                })
    }

    /**
     * Events for other works are ignored. Only the applied assistor is left selected, and then the
     * popup closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyAssistorBcm(event: ApplyAssistorBcmEvent) {
        if (event.workUid != originBcm.workUid) return
        for (bean in mAssistorInfos) {
            bean.selected = bean.id == event.assistorId
        }
        mAdapter.notifyDataSetChanged()
        this.dismiss()
    }

    /**
     * The chosen version is saved and its update flag cleared before the editor opens, so the
     * broadcast already reflects that this update was seen.
     */
    override fun onChoose(i: Int) {
        if (i < 0 || i >= mAssistorInfos.size) return
        if (TextUtils.isEmpty(originBcm.workId)) return
        VCSAssistVersionsManager.saveChoseWorkVersion(originBcm.workId, i, mAssistorInfos)
        mAssistorInfos[i].hasUpdate = false
        mAdapter.notifyItemChanged(i)
        EventBus.getDefault().post(AssistorVersionUpdateEvent(originBcm.workUid, mAdapter.hasUpdate()))
        // The new WorksEvent points at the assistor's file, downloads into a fresh "assist_works"
        // directory, and carries the original work's id and uid, so applying it can be traced
        // back.
        val bcm = WorksEvent()
        bcm.name = originBcm.name
        bcm.bcmUrl = mAssistorInfos[i].workUrl
        bcm.desDirPath = CreativeBcmHelper.createNewPath("assist_works")
        bcm.seekHelperWorkId = originBcm.workId
        bcm.seekHelperWorkUid = originBcm.workUid
        bcm.assistorId = mAssistorInfos[i].id
        // If srcPath is empty, the project path comes from desDirPath. For example, "/a/b" becomes
        // "/a/b.bcm".
        val projectPath = if (TextUtils.isEmpty(originBcm.srcPath)) "${originBcm.desDirPath}.bcm" else originBcm.srcPath
        val intent = DefaultVCSBcmActivity.getCallIntent(ctx, bcm, false, true, projectPath ?: "")
        ctx.startActivity(intent)
    }


    /**
     * Unregistering here stops event delivery to a detached view.
     */
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }


}
