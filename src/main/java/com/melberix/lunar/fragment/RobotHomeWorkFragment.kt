/*
 * Shows the user's locally stored robot works as a list and handles each row's actions: open,
 * rename, upload, commit, delete, and resume or cancel a download. The list mDatas is rebuilt on
 * every refresh and resume. resetData puts an "add project" placeholder at index 0, and works from
 * RobotCreativeCreateHelper-style storage (RobotCreativeBcmHelper.getBcms(), filtered against
 * RobotDaoHelper) follow it. Row callbacks do their work on pool threads or inside library
 * callbacks, then report back as Messages to handler or as EventBus events. Each report carries
 * the row position so one row can be redrawn, and a position of -1 rebuilds the whole list
 * instead.
 */
package com.melberix.lunar.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.InputFilter
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.activity.RobotActivity
import com.melberix.lunar.bean.DownloadRobotResult
import com.melberix.lunar.bean.robot.bean.RobotCommitInfo
import com.melberix.lunar.bean.robot.bean.RobotCreativeCreateDataV2
import com.melberix.lunar.delegates.CreateRobotDelegate
import com.melberix.lunar.dialog.LoadingDialog
import com.melberix.lunar.download.resourcedb.robot.RobotDaoHelper
import com.melberix.lunar.event.MineTabEvent
import com.melberix.lunar.event.UploadRobotEvent
import com.melberix.lunar.pop.EditTextBottomPop
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.CallUtil
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.addFuzzyInputFilter
import com.melberix.lunar.util.string
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.StringUtil.getChineseEnglishNumberLineFilter
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.WrapLinearLayoutmanager
import com.melberix.lunarb2c.R
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack
import com.prinetia.xzz.adapter.rv.RVBaseAdapter
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.HandlerUtil
import com.prinetia.xzz.utils.NetworkHelper.isConnect
import com.prinetia.xzz.utils.ThreadPoolUtil
import com.lxj.xpopup.XPopup
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RobotHomeWorkFragment : BaseFragment2() {

    private var rvContainer: RecyclerView? = null
    private var loading: LoadView2? = null
    private var emptyWork: TextView? = null
    /**
     * Message.what codes that select a branch in the handler; the callbacks that post a message
     * and the handler that reads it must use the same code.
     */
    private val ACTION_DELETE = 2
    internal val ACTION_UPDATE_SUCCESS = 3
    internal val ACTION_UPDATE_FAILED = 4
    private val ACTION_EXIT_FROM_RN = 5
    internal val ACTION_COMMIT_UPLOAD_SUCCESS = 6
    internal val ACTION_COMMIT_UPLOAD_FAILED = 7
    private val ACTION_UPDATE_WORK_INFO = 11
    private val ACTION_WORK_CANCELED = 12
    /**
     * Holds the most recently shown LoadingDialog so dismissDialog can close it from the handler
     * or from the commitWork callbacks.
     */
    private var mDialog: LoadingDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvContainer = view.findViewById(R.id.rvContainer)
        loading = view.findViewById(R.id.uiLoadView)
        emptyWork = view.findViewById(R.id.empty_work)
    }

    /**
     * initAdapter must run first because it replaces mDatas with the list the adapter is bound to;
     * onReflash then fills that same instance in place.
     */
    override fun initData() {
        initAdapter()
        selfInitData()
    }

    private fun selfInitData() {
        loading?.showLoading()
        onReflash()
    }

    /**
     * Shares its list with mDatas, so the code changes rows by mutating mDatas and then calling a
     * notify method on this adapter.
     */
    internal var mAdapter: RVBaseAdapter<RobotCreativeCreateData>? = null

    fun initAdapter() {
        // From here on, mDatas is only cleared, added to, set or removed from, never reassigned,
        // so the adapter keeps seeing the current contents.
        mDatas = ArrayList()
        mAdapter = RVBaseAdapter(context, mDatas)
        // Two delegates are registered: CreateRobotDelegate and RobotItemDelegate, whose callbacks
        // below hold all the per-work actions.
        mAdapter!!.addItemViewDelegate(CreateRobotDelegate())

        mAdapter?.addItemViewDelegate(RobotItemDelegate(object : RobotItemDelegate.RobotCallback {
            override fun onEnter(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, arg1: Int) {
                // A tap is ignored while the row shows its remove or cloud-upload overlay, or
                // while the RecyclerView reports an animation, so opening a work cannot race a
                // delete confirmation.
                if (!holder!!.getVisible(R.id.remove_container) && !holder.getVisible(R.id.cloud_upload_container) && !rvContainer!!.isAnimating) {
                    if (data != null)
                        enter(data)
                }
            }

            override fun onRename(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, arg1: Int) {
                // Works with template_type 2 cannot be renamed. Positions below 1 are also
                // rejected, because index 0 is the placeholder row that resetData inserts.
                if (data!!.template_type == 2) {
                   return
                }
                if (arg1 < 1) return
                showRenameDialog(data, arg1)
            }

            override fun onUpload(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, arg1: Int) {
                // With no network the upload is refused before any state changes. Otherwise
                // uploadStatus is set to 3 and the row is redrawn before the asynchronous upload
                // starts.
                if (!isConnect(activity)) {
                    toastError(R.string.base_str_net_err)
                    return
                }
                data!!.uploadStatus = 3
                mAdapter!!.notifyItemChanged(arg1)
                RobotCreativeBcmHelper.uploadBcm(data, object : UploadCallBack {
                    // Updates the shared item, then reports success twice: as
                    // ACTION_UPDATE_SUCCESS to the handler, which toasts and redraws the row, and
                    // as an UploadRobotEvent, which onUploadBcmEvent uses to replace the row at
                    // arg1.
                    override fun onSuccess(work_id: String?, extra1: String?, extra2: String?) {
                        data.work_id = work_id
                        data.uploadStatus = 2
                        val message = Message()
                        message.what = ACTION_UPDATE_SUCCESS
                        message.obj = data
                        message.arg1 = arg1
                        handler.sendMessage(message)
                        EventBus.getDefault().post(UploadRobotEvent(data, arg1))
                    }

                    override fun onError(msg: String?) {
                        // Only this exact error string goes through sendErrorMessage (status 1,
                        // publishStatus 0, ACTION_WORK_CANCELED). Any other message marks
                        // uploadStatus 1 and posts ACTION_UPDATE_FAILED plus an UploadRobotEvent.
                        if (msg == "40101005") {
                            sendErrorMessage(data, arg1)
                        } else {
                            val message = Message()
                            data.uploadStatus = 1
                            message.what = ACTION_UPDATE_FAILED
                            message.obj = data
                            message.arg1 = arg1
                            handler.sendMessage(message)
                            EventBus.getDefault().post(UploadRobotEvent(data, arg1))
                        }
                    }

                    // onIlleagal forwards an empty message, so it always takes the generic failure
                    // branch. needUpdate forwards its own message, so it goes through the same
                    // code check.
                    override fun onIlleagal() {
                        onError("")
                    }

                    override fun needUpdate(msg: String?) {
                        onError(msg)
                    }
                })

            }

            //删除
            override fun onDelete(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?) {
                // The holder is remembered in deleteHolder so that dismissDeleteHolder can restore
                // it later. The cover is dimmed to alpha 100 out of 255, and dismissDeleteHolder
                // sets it back to 255.
                if (holder != null) {
                    deleteHolder = holder
                    holder.getImageView(R.id.works_cover_iv).setAlpha(100)
                    //提示文案
                    if (data!!.uploadStatus == 2) {

                        holder.setText(R.id.remove_remind, R.string.robot_confirm_delete_local1)
                    } else {
                        holder.setText(R.id.remove_remind, R.string.robot_confirm_delete_local2)
                    }


                    // Two 200 ms animations run together. The remove panel slides in and becomes
                    // visible when its animation starts, while the normal content slides out and
                    // normal_container is hidden only when that animation ends. With fillAfter
                    // false, the views snap back to their layout position afterwards, so the
                    // visibility flags hold the final state.
                    val removeIn = AnimationUtils.loadAnimation(holder.context, R.anim.common_in_right) as AnimationSet
                    removeIn.duration = 200
                    removeIn.fillAfter = false
                    removeIn.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {

                        }

                        override fun onAnimationEnd(animation: Animation) {

                        }

                        override fun onAnimationStart(animation: Animation) {
                            holder.setVisible(R.id.remove_container, true)
                        }
                    })
                    holder.getView<View>(R.id.remove_container).startAnimation(removeIn)

                    val noramlOut = AnimationUtils.loadAnimation(holder.context, R.anim.create_delte_exit_left) as AnimationSet
                    noramlOut.duration = 200
                    noramlOut.fillAfter = false
                    noramlOut.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            holder.setVisible(R.id.normal_container, false)
                        }

                        override fun onAnimationStart(animation: Animation) {
                        }

                    })
                    holder.getView<View>(R.id.normal_container_anim).startAnimation(noramlOut)
                }
            }

            //取消删除
            override fun onCancelDelete(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?) {

                // Restores the normal row at once. The edit-name icon is shown again unless
                // publishStatus is 2, which also covers a null item.
                holder?.setVisible(R.id.normal_container, true)
                if (data?.publishStatus != 2) {
                    holder?.setVisible(R.id.iv_edit_name, true)
                }
                Handler(Looper.getMainLooper()).removeCallbacksAndMessages(null)


                // This is the reverse of onDelete: the remove panel slides out and is hidden when
                // its animation ends, while the normal content slides back in over the same 200
                // ms.
                val removeOut = AnimationUtils.loadAnimation(context, R.anim.common_exit_right) as AnimationSet
                removeOut.duration = 200
                removeOut.fillAfter = false
                removeOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        holder?.setVisible(R.id.remove_container, false)
                    }
                })
                holder?.getView<View>(R.id.remove_container)?.startAnimation(removeOut)


                val noramlIn = AnimationUtils.loadAnimation(context, R.anim.create_delte_in_left) as AnimationSet
                noramlIn.duration = 200
                noramlIn.fillAfter = false
                holder?.getView<View>(R.id.normal_container_anim)?.startAnimation(noramlIn)
            }

            //确认删除
            override fun onConfirmDelete(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, arg1: Int) {
                // The dialog opens on the calling thread and the files are deleted on a pool
                // thread. obj carries the item only when deleteWork returned true. A null workPath
                // counts as failure, and the handler then only runs checkEmtpy and leaves the row
                // in place.
                showLoadingDialog(getString(R.string.deleting))
                ThreadPoolUtil.post {
                    val deleteSuccess = data?.workPath?.let { data.let { it1 -> RobotHelper.deleteWork(it) } } ?: false
                    val message = Message()
                    message.what = ACTION_DELETE
                    if (deleteSuccess) {
                        message.obj = data
                    } else {
                        message.obj = null
                    }
                    message.arg1 = arg1
                    handler.sendMessage(message)
                }
            }

            //继续下载
            override fun onContinueDownload(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, arg1: Int) {
                // Only a row whose downloadStatus is 3 can resume. A network check follows, and
                // then the global HAS_BCM_DOWNLOAD flag allows just one download at a time.
                if (data!!.downloadStatus != 3) {
                    return
                }
                if (!isConnect(activity)) {
                    ToastUtil.showNetErrorToast(context)
                    return
                }
                if (AppConstants.HAS_BCM_DOWNLOAD) {
                    toastError(R.string.tip_download_multiple_works)
                    return
                }
                // The flag is set before the work is queued, so a second tap right away is
                // refused. Both download callbacks clear it again.
                AppConstants.HAS_BCM_DOWNLOAD = true
                ThreadPoolUtil.post {
                    // The row is marked 1 and announced through a one-argument DownloadRobotResult
                    // before the download starts.
                    data.downloadStatus = 1
                    EventBus.getDefault().post(
                        DownloadRobotResult(
                            data
                        )
                    )
                    RobotCreativeBcmHelper.download(
                        data,
                        null,
                        object : BcmDownloadCallBack {
                            // On both error and success, the flag is cleared and a result with the
                            // row position is posted for onDownloadBcmResult. Error passes 2 as
                            // the third argument and success passes 1. In onSuccess, the posted
                            // item is the one the helper returned, because the parameter shadows
                            // the outer data.
                            override fun onError(msg: String) {
                                AppConstants.HAS_BCM_DOWNLOAD = false
                                EventBus.getDefault().post(
                                    DownloadRobotResult(
                                        data,
                                        arg1,
                                        2,
                                        2
                                    )
                                )
                            }

                            override fun onSuccess(data: RobotCreativeCreateData) {
                                AppConstants.HAS_BCM_DOWNLOAD = false
                                EventBus.getDefault().post(
                                    DownloadRobotResult(
                                        data,
                                        arg1,
                                        1,
                                        2
                                    )
                                )
                            }


                        })
                }
            }

            //取消下载
            override fun onCancelDownload(
                holder: RVBaseViewHolder?,
                data: RobotCreativeCreateData?,
                arg1: Int
            ) {
                // A download in state 1 is cancelled by work_id before its files are removed.
                // Deletion runs on a pool thread, and nothing is posted if deleteWork returns
                // false.
                if (data!!.downloadStatus == 1) {
                    CallUtil.cancelDownloadById(data.work_id)
                }
                ThreadPoolUtil.post {
                    data.workPath.apply {
                        if (RobotHelper.deleteWork(this)) {
                            // This size is read before the handler removes the row, so it still
                            // counts both the placeholder and the row being deleted. The handler
                            // posts a second MineTabEvent after the removal.
                            EventBus.getDefault().post(MineTabEvent(0, mDatas!!.size))
                            val message = Message()
                            message.what = ACTION_DELETE
                            message.obj = data
                            message.what = ACTION_DELETE
                            message.arg1 = arg1
                            handler.sendMessage(message)
                        }
                    }
                }
            }

            override fun onDismissDeleteHolder(
                holder: RVBaseViewHolder?,
                data: RobotCreativeCreateData?,
                arg1: Int
            ) {
                dismissDeleteHolder()
            }

            override fun onCommitWork(
                holder: RVBaseViewHolder?,
                data: RobotCreativeCreateData?,
                arg1: Int
            ) {
                // Uses the same upload as onUpload, but it shows a blocking dialog, and on success
                // it goes on to commitWork through ACTION_COMMIT_UPLOAD_SUCCESS. The dialog stays
                // open until commitWork's callbacks or a failure branch dismiss it.
                if (!isConnect(activity)) {
                    toastError(R.string.base_str_net_err)
                    return
                }
                showLoadingDialog(getString(R.string.lr_handling_business))
                data?.uploadStatus = 3
                mAdapter?.notifyItemChanged(arg1)
                RobotCreativeBcmHelper.uploadBcm(data, object : UploadCallBack {

                    override fun onSuccess(work_id: String?, extra1: String?, extra2: String?) {
                        data?.uploadStatus = 2
                        // When the returned id differs, it is written both into the stored
                        // metadata under "workId" and into the in-memory item, so commitWork sends
                        // the new id.
                        if (data?.work_id != work_id) {
                            //返回的workid与bcm缓存的信息中workid不一致时更新workid信息
                            RobotCreativeBcmHelper.modifyMetaVOData(data?.workPath) {
                                it.extraDatas.put("workId", work_id)
                            }
                            data?.work_id = work_id
                        }
                        handler.sendMessage(Message().apply {
                            what = ACTION_COMMIT_UPLOAD_SUCCESS
                            obj = data
                            this.arg1 = arg1
                        })
                        EventBus.getDefault().post(UploadRobotEvent(data, arg1))
                    }


                    override fun onError(msg: String?) {
                        if (msg == "40101005") {
                            //作品参赛信息验证失效需要更新参赛信息
                            sendErrorMessage(data, arg1)
                        } else {
                            //上传失败状态
                            data?.uploadStatus = 1
                            handler.sendMessage(Message().apply {
                                what = ACTION_COMMIT_UPLOAD_FAILED
                                obj = data
                                this.arg1 = arg1
                            })
                            EventBus.getDefault().post(UploadRobotEvent(data, arg1))
                        }
                    }

                    override fun onIlleagal() {
                        onError("")
                    }

                    override fun needUpdate(msg: String?) {
                        onError(msg)
                    }
                })

            }

        }))
        // Setting itemAnimator to null turns off the default change and remove animations, so
        // notifyItemChanged and notifyItemRemoved redraw the rows at once.
        rvContainer?.layoutManager = WrapLinearLayoutmanager(context)
        rvContainer?.adapter = mAdapter
        rvContainer?.itemAnimator = null

        // The retry action inside the load view, ftv_action, reloads the list.
        loading?.setOnClickListener({
            onReflash()

        }, R.id.ftv_action)

    }

    /**
     * Replaced by a fresh list in initAdapter. Until then, this instance is what onReflash and the
     * other methods would touch.
     */
    private var mDatas: ArrayList<RobotCreativeCreateData>? = ArrayList()

    @Subscribe
    fun onReflash() {
        loading?.showLoading()
        resetData()
        mDatas?.let { datas ->
            val list = RobotCreativeBcmHelper.getBcms()
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val robot = RobotDaoHelper.queryRobotByPath(next.workPath)
                if (robot != null && !robot.opened) {
                    iterator.remove()
                }
                if (robot == null && next.template_type==2) iterator.remove()
            }
           list.apply {
                datas.addAll(this)
            }
        }
        // checkEmtpy runs first. The final line then shows the empty state (true) whenever only
        // the placeholder is left. Example: no stored works gives size 1, so showEmpty(true); one
        // work gives size 2, so the load view is hidden.
        checkEmtpy()
        mAdapter?.notifyDataSetChanged()
        loading?.hide()
        if ((mDatas?.size ?: 0) > 1) loading?.hide() else loading?.showEmpty(true)
    }

    /**
     * Keeps the rule that index 0 is a RobotCreativeCreateDataV2 with isAddProject set, so real
     * works always begin at index 1. Row positions and the size checks elsewhere depend on this.
     */
    private fun resetData() {
        mDatas?.apply {
            clear()
            val robotCreativeCreateDataV2 = RobotCreativeCreateDataV2()
            robotCreativeCreateDataV2.isAddProject = true
            mDatas?.add(robotCreativeCreateDataV2)
        }
    }

    /**
     * Rebuilds the list from storage every time the fragment resumes, in addition to the initial
     * load from initData.
     */
    override fun onResume() {
        super.onResume()
        onReflash()
    }

    private fun showRenameDialog(data: RobotCreativeCreateData, arg1: Int) {
        // Returns without showing anything if the fragment has no context.
        val context = context ?: return
        XPopup.Builder(context)
            .autoOpenSoftInput(true)
            .moveUpToKeyboard(true)
            .asCustom(
                EditTextBottomPop(context)
                    .setContent(data.worksName)
                    .setEdHintText("请输入作品名称")
                    .setInputFilter(
                        arrayOf<InputFilter>(
                            addFuzzyInputFilter {
                                // Input passes through getChineseEnglishNumberLineFilter and is
                                // capped at 20 characters by LengthFilter.
                                getChineseEnglishNumberLineFilter(
                                    it.toString()
                                )
                            },
                            InputFilter.LengthFilter(20)
                        )
                    )
                    .setHintText(getString(R.string.mine_edit_work_tip))
                    .listenSubmit { value ->
                        val bcmCallBack: RobotCreativeBcmHelper.BcmCallBack =
                            object : RobotCreativeBcmHelper.BcmCallBack {
                                override fun onSuccess() {
                                }

                                override fun onError(msg: String?) {
                                }
                            }
                        // The callbacks are empty, so only rename's Boolean result decides the
                        // outcome. The name and row are updated only when it returns true, and
                        // otherwise the old name stays on screen.
                        if (RobotCreativeBcmHelper.rename(data, data.worksName, value, bcmCallBack)) {
                            data.worksName = value
                            mAdapter?.notifyItemChanged(arg1)
                        }
                    }
            ).show()
    }

    /**
     * 重置删除holder
     */
    private fun dismissDeleteHolder() {
        // Puts the remembered row back into its normal state at full cover alpha and clears the
        // reference. It does nothing when no row is waiting for delete confirmation.
        deleteHolder?.apply {
            setVisible(R.id.remove_container, false)
            setVisible(R.id.normal_container, true)
            getImageView(R.id.works_cover_iv)?.setAlpha(255)
            deleteHolder = null
        }
    }

    private var deleteHolder: RVBaseViewHolder? = null

    private fun checkEmtpy() {
        // Size above 1 means at least one work besides the placeholder. In that case the loader is
        // hidden and, if the host is MainActivityV2, selectFragment(1) is called. Otherwise
        // showEmpty(false) is shown.
        if (mDatas!!.size > 1) {
            loading?.hide()
            val tmp = activity
            if (tmp is MainActivityV2) tmp.selectFragment(1)
        } else loading?.showEmpty(false)
    }

    /**
     * Marks the item uploadStatus 1 and publishStatus 0 in place, then posts ACTION_WORK_CANCELED.
     * The handler for it dismisses the dialog, shows the work_cancle_open toast and redraws the
     * row.
     */
    internal  fun sendErrorMessage(
        data: RobotCreativeCreateData?,
        arg1: Int
    ) {
        //参赛信息过期 提示取消参赛并改变状态
        data?.uploadStatus = 1
        data?.publishStatus = 0
        val message = Message()
        message.what = ACTION_WORK_CANCELED
        message.obj = data
        message.arg1 = arg1
        handler.sendMessage(message)
    }


    @SuppressLint("HandlerLeak")
    internal val handler:
            HandlerUtil<RobotHomeWorkFragment> = HandlerUtil(this) {
        // Every branch reads the row position from arg1. A position of -1 rebuilds the list
        // through onReflash and returns early. Branches that do not return early end with the
        // trailing checkEmtpy.
        loading?.hide()
        if (it.what == ACTION_DELETE) {
            // The dialog closes 300 ms after the message arrives. A null obj means deletion
            // failed: the branch returns after checkEmtpy and the row stays.
            Handler(Looper.getMainLooper()).postDelayed({
               dismissDialog()
            }, 300)
            it.obj ?: return@HandlerUtil checkEmtpy()
            val arg1 = it.arg1
            // runCatching swallows an out-of-range removeAt, for example after onReflash has
            // rebuilt the list since the delete began. Example: arg1 = 2 in a list of 4 removes
            // index 2, then rebinds 1 row (new size 3 minus 2) so the shifted rows get their new
            // positions.
            runCatching {
                mDatas?.removeAt(arg1)
                EventBus.getDefault().post(MineTabEvent(0, mDatas!!.size))
                mAdapter?.notifyItemRemoved(arg1)
                mAdapter?.notifyItemRangeChanged(arg1,  mDatas!!.size- arg1)
                checkEmtpy()
            }
        } else if (it.what == ACTION_UPDATE_SUCCESS) {
            // Copies uploadStatus and work_id from the message item onto the row at arg1, then
            // redraws only that row.
            val data = it.obj as RobotCreativeCreateData
            val arg1 = it.arg1
            if (arg1 == -1) {
                onReflash()
                return@HandlerUtil
            }
            toastSuccess(string(R.string.upload_success))
            mDatas?.get(arg1)?.uploadStatus = data.uploadStatus
            mDatas?.get(arg1)?.work_id = data.work_id
            mAdapter?.notifyItemChanged(arg1)
        } else if (it.what == ACTION_UPDATE_FAILED) {
            val data = it.obj as RobotCreativeCreateData
            val arg1 = it.arg1
            if (arg1 == -1) {
                onReflash()
                return@HandlerUtil
            }
            toastError(string(R.string.upload_failure))
            mDatas?.get(arg1)?.uploadStatus = data.uploadStatus
            mAdapter?.notifyItemChanged(arg1)
        }else if (it.what == ACTION_COMMIT_UPLOAD_SUCCESS){
            //成功提交并获取到worksId后去提交作品
            val arg1 = it.arg1
            if (arg1 == -1) {
                dismissDialog()
                onReflash()
                return@HandlerUtil
            }
            // The dialog from onCommitWork stays open here; commitWork's callbacks dismiss it.
            mAdapter?.notifyItemChanged(arg1)
            //提交作品,获取到workid再去提交作品
            commitWork(it.obj as RobotCreativeCreateData, arg1)
        }else if (it.what == ACTION_COMMIT_UPLOAD_FAILED){
            // Closes the dialog before anything else, so it is also closed on the -1 path. The
            // failure status is then copied onto the row.
            dismissDialog()
            val data = it.obj as RobotCreativeCreateData
            toastError(R.string.submit_fail_net)
            val arg1 = it.arg1
            if (arg1 == -1) {
                onReflash()
                return@HandlerUtil
            }
            mDatas?.get(arg1)?.uploadStatus = data.uploadStatus
            mAdapter?.notifyItemChanged(arg1)
        }else if (it.what == ACTION_UPDATE_WORK_INFO){
            //矫正作品信息
            val arg1 = it.arg1
            if (arg1 == -1) {
                onReflash()
                return@HandlerUtil
            }
            mAdapter?.notifyItemChanged(arg1)
        }else if (it.what == ACTION_WORK_CANCELED){
            dismissDialog()
            val arg1 = it.arg1
            if (arg1 == -1) {
                onReflash()
                return@HandlerUtil
            }
            toastError(R.string.work_cancle_open)
            mAdapter?.notifyItemChanged(arg1)
        } else {
            checkEmtpy()
        }
        checkEmtpy()
    }

    private fun showLoadingDialog(message: String) {
        // A new dialog is created on every call and replaces the reference. requireContext throws
        // if the fragment is not attached.
        mDialog = LoadingDialog(requireContext(), message)
        mDialog?.show()
    }

    private fun dismissDialog() {
        mDialog?.apply {
            if (isShowing) dismiss()
        }
    }

    /**
     * Delivered on the main thread. Events are ignored when no cached user info exists. A null
     * event or item only rechecks the empty state, -1 reloads everything, and any other position
     * replaces that row with the event's item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadBcmEvent(data: UploadRobotEvent?) {
        MelbeRixHelper.getCachedUserInfo() ?: return
        if (data == null || data!!.data == null) checkEmtpy()
        else {
            val arg1 = data.position
            if (arg1 == -1) {
                onReflash()
                return
            } else {
                mDatas?.apply {
                    this.set(arg1, data!!.data!!)
                }
                mAdapter!!.notifyDataSetChanged()
            }
            checkEmtpy()
        }
    }

    @Subscribe
    fun onDownloadBcmResult(event: DownloadRobotResult) {
        if (event.status != 0) {
            val position = mDatas?.get(event.position!!)
            position?.downloadStatus = 2
            mAdapter?.notifyItemChanged(event.position!!)
        }

    }

     /**
      * Opens the work in RobotActivity using its toWorksEvent() conversion and two empty string
      * arguments.
      */
     fun enter(data: RobotCreativeCreateData) {
        RobotActivity.start(requireContext(), data.toWorksEvent(), "", "")
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_robot_homework
    }

    /**
     * Sends work_id as a Long (toLong throws if it is not numeric) together with termId, courseId
     * and linkId parsed from extraDatas. A value is used only when it is stored as a String: a
     * termId of "15" gives 15L, while a missing or non-String value gives 0L. stepId defaults to
     * "".
     */
    private fun commitWork(data: RobotCreativeCreateData, position: Int) {
        RetrofitManager.get().create(CommonService::class.java)
            .commitRobotWork(

                RobotCommitInfo(
                    data.work_id.toLong(),
                    (data?.extraDatas?.get("termId") as? String)?.toLong() ?: 0L,
                    (data?.extraDatas?.get("courseId") as? String)?.toLong() ?: 0L,
                    (data?.extraDatas?.get("linkId") as? String)?.toLong() ?: 0L,
                    data?.extraDatas?.get("stepId") as? String ?: ""
                )
            ).compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                // Records success, closes the dialog, and sets workState to 0 in the in-memory map
                // and in the stored metadata. The metadata write is wrapped in try, so a failure
                // there is only logged and does not block the success toast.
                override fun onSuccess(t: ResponseBody?) {
                    UploadSensor.submitWorkSuccess()
                    dismissDialog()
                    data.extraDatas.put("workState", "0")
                    mAdapter!!.notifyItemChanged(position)
                    //修改bcm信息
                    try {
                        RobotCreativeBcmHelper.modifyMetaVOData(data.workPath) {
                            it.extraDatas.put("workState", 0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    toastSuccess(R.string.submit_work_success)
                }

                // Both failure paths log the message through UploadSensor, close the dialog and
                // show the same toast. The row keeps the uploadStatus that the upload step set.
                override fun onFailure(code: String, msg: String) {
                    UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
                    dismissDialog()
                    toastError(R.string.submit_fail)
                }

                override fun onNetError(code: String, msg: String) {
                    UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
                    dismissDialog()
                    toastError(R.string.submit_fail)
                }
            })
    }
}
