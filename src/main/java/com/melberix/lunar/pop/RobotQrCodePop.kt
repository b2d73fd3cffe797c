/*
 * Shows a popup for a robot work read from a shared QR code, downloads that work, and on success
 * opens the robot creation screen. A single instance comes from getInstance. The caller passes the
 * activity, type and work through setData and then calls show, or calls showPop directly. showPop
 * rebuilds the portrait and landscape dialogs and posts message 1 to the handler, which picks the
 * dialog flow by type. User actions clear the clipboard and call download, whose callbacks post
 * result events and handler messages 3 (success) or 4 (failure).
 */
package com.melberix.lunar.pop

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Message

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.cv.popup.interfaces.PopupComponent

import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.lunar.bean.DownloadRobotResult
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.event.DownloadProgressEvent
import com.melberix.lunar.hook.PrivacyProxyCall
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.GenerateMiaoCodeDialog
import com.melberix.lunar.view.GenerateMiaoCodeLandScapeDialog
import com.melberix.lunar.view.ReWorkSuccessDialog
import com.melberix.lunarb2c.R
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.prinetia.xzz.utils.HandlerUtil
import com.prinetia.xzz.utils.NetworkHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor is private, so every caller shares the dialogs, data and flags of the one
 * instance made by getInstance.
 */
class RobotQrCodePop private constructor(): PopupComponent {
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Closing the dialogs this way still runs dismissCallback, because showPop sets each dialog's
     * dismiss listener to call it.
     */
    override fun dismiss() {
        generateMiaoCodeDialog?.dismiss()
        generateMiaoCodeLandScapeDialog?.dismiss()
    }

    /**
     * The field is read only when a dialog is dismissed, so setting it before or after show
     * affects the current dialogs.
     */
    override fun setOnDismissListener(onDismissListener: () -> Unit) {
        dismissCallback = onDismissListener

    }

    /**
     * show uses the values stored by setData. If setData was never called, mActivity is null, and
     * `mActivity!!` in showPop throws, which showPop's catch prints.
     */
    override fun show() {
        showPop(mActivity, type, data)
    }

    private var mActivity: Activity? = null
    private var data: ObtainRobot? = null
    /**
     * This is the portrait dialog, used by types 1 and 2 and for progress, retry and error states.
     * Many paths call it with `!!`, so showPop must have built it first.
     */
    var generateMiaoCodeDialog: GenerateMiaoCodeDialog? = null
    private var generateMiaoCodeLandScapeDialog: GenerateMiaoCodeLandScapeDialog? = null
    /**
     * Handler message 1 treats 1 as the download prompt, 2 as the portrait not-supported view and
     * 3 as the landscape not-supported view. Any other value shows nothing.
     */
    private var type = 0

    /**
     * setData only stores its arguments and shows nothing; show() must follow.
     */
    fun setData(mActivity: Activity?, type: Int, data: ObtainRobot?){
        this.mActivity=mActivity
        this.type=type
        this.data=data
    }
     fun showPop(mActivity: Activity?, type: Int, data: ObtainRobot?){
         try {
             this.mActivity = mActivity
             this.type = type
             // When offline, showPop returns before any dialog is built, so the old dialogs and
             // data stay in place.
             if (!NetworkHelper.isConnect(mActivity)) {
                 ToastUtil.showNetErrorToast(mActivity)
                 return
             }
             // The old dialogs are dismissed before their references are replaced, so none is left
             // on screen with no way to close it.
             generateMiaoCodeDialog?.dismiss()
             generateMiaoCodeLandScapeDialog?.dismiss()
             generateMiaoCodeDialog = GenerateMiaoCodeDialog(mActivity!!).apply {
                 setCloseCallback {
                     closeDialog()
                 }
                 setOnDismissListener {
                     dismissCallback?.invoke()
                 }
                 setContentTextId(R.string.from_robot_share)
             }
             generateMiaoCodeLandScapeDialog = GenerateMiaoCodeLandScapeDialog(mActivity).apply {
                 setCloseCallback {
                     closeDialog()
                 }
                 setOnDismissListener {
                     dismissCallback?.invoke()
                 }
                 setContentTextId(R.string.from_robot_share)
             }
             this.data = data

             // The work travels in the message, but the handler reads the field `data`, which is
             // set just above.
             val message= Message()
             message.what = 1
             message.obj = data
             handler.sendMessage(message)
         } catch (e: Exception) {
             e.printStackTrace()
         }
    }

    /**
     * Registering in init lets the single instance receive DownloadProgressEvent from the moment
     * it is created.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 当前bcm版本高于作品版本时，提示错误并清空剪贴板
     */
    private fun showDownloadAppDialog(version:String?):Boolean{
        // A true return makes handler branch 1 stop before any dialog is shown.
        if (StringUtil.compareVersion(CreativeStoreUtils.getInstance().bcmVersion, version)>0){
            toastError(R.string.bcm_version_higher_current)
            clearClip()
            return true
        }
        return false
    }

    /**
     * The close button still starts a background download with showLater true, so success posts
     * the result event but does not open the editor.
     */
    private fun closeDialog() {
        clearClip()
        download(true)
        generateMiaoCodeDialog!!.dismiss()
        generateMiaoCodeLandScapeDialog?.dismiss()
    }

    private var createData: RobotCreativeCreateData? = null

    /**
     * The success callback reads this field when it fires. A dismiss() after open() therefore
     * still stops the jump to the editor, even though the download began with false.
     */
    var mShowLater = false

    /**
     * 根据二维码下载作品
     * @commit 为true就使用之前的数据
     */
    private fun download(showLater: Boolean,commit:Boolean) {
        mShowLater = showLater
        // This global flag allows only one work download at a time. It is set here and cleared by
        // both callbacks.
        if (AppConstants.HAS_ROBOT_DOWNLOAD) {
            toastError(R.string.tip_download_multiple_works)
            return
        }
        AppConstants.HAS_ROBOT_DOWNLOAD = true
        // With commit true (the retry path in setNetErrorCallback), createData from the earlier
        // attempt is reused. With data null, the old createData is also kept.
        if (!commit && data!=null) {
            createData = RobotCreativeCreateData(
                    data!!.workName, data!!.bcmUrl, data!!.preview, data!!.bcmVersion)
        }
        // work_id is copied from the current data on every attempt, retries included.
        createData!!.work_id = data!!.work_id.toString()
        RobotCreativeBcmHelper.download(createData, null,
                object : BcmDownloadCallBack {
                    override fun onSuccess(data: RobotCreativeCreateData) {
                        AppConstants.HAS_ROBOT_DOWNLOAD = false
                        // createData is cleared only on success, so after an error a commit retry
                        // still has it.
                        createData=null
                        // When logged out, the code calls BcmHelperV2.logout and skips both the
                        // result event and the jump.
                        if (!MelbeRixAccount.isLogin()){
                            BcmHelperV2.logout()
                            return
                        }
                        EventBus.getDefault()
                                .post(DownloadRobotResult(data, null, 1, 1))
                        if (!mShowLater) {
                            val message= Message()
                            message.what = 3
                            message.obj = data
                            handler.sendMessage(message)
                        }
                    }

                    override fun onError(msg: String) {
                        AppConstants.HAS_ROBOT_DOWNLOAD = false
                        // Failure posts status 2 with the stored createData, while success posts
                        // status 1 with the callback's data.
                        EventBus.getDefault().post(DownloadRobotResult(createData, null, 2, 1))
                        // This branch tests the showLater parameter, not mShowLater, so a later
                        // dismiss() does not suppress the failure message.
                        if (!showLater && MelbeRixAccount.isLogin()) {
                            val message= Message()
                            message.what = 4
                            handler.sendMessage(message)
                        }
                        // When logged out, the portrait dialog switches to state 4 whatever
                        // showLater was.
                        if (!MelbeRixAccount.isLogin()){
                            generateMiaoCodeDialog!!.showByType(4)
                        }
                    }

                })
    }

    /**
     * The default commit false rebuilds createData from data for a fresh attempt.
     */
    private fun download(showLater: Boolean) {
        download(showLater,false)
    }

    /**
     * enter shows the success dialog and 500 ms later dismisses it. It then waits 200 ms more and
     * opens the robot creation screen with the event.
     */
    private fun enter(event: RobotWorksEvent) {
        val reWorkSuccessDialog = ReWorkSuccessDialog(mActivity!!)

        reWorkSuccessDialog.show()
        handler.postDelayed({
            reWorkSuccessDialog.dismiss()
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            RobotHelper.goCreateRobotAct(mActivity , null, null, event)
        }, 500)
    }

    /**
     * If offline at install time, no retry callback is set at all. When online, the callback
     * checks the network again on each retry.
     */
    private fun setNetErrorCallback(notSupported: Boolean){
        if (!NetworkHelper.isConnect(mActivity)) {
            ToastUtil.showNetErrorToast(mActivity)
            return
        }
        generateMiaoCodeDialog!!.setGenerateMiaoCodeErrorCallback {
            if (!NetworkHelper.isConnect(mActivity)) {
                ToastUtil.showNetErrorToast(mActivity)
                return@setGenerateMiaoCodeErrorCallback
            }
            // On retry, not-supported works return to view 8 and download in the background.
            // Prompt works switch to state 5 and jump to the editor on success.
            if (notSupported) {
                generateMiaoCodeDialog!!.setTitleText(data!!.workName).setType(8).show()
            }else{
                generateMiaoCodeDialog!!.showByType(5)
            }
            download(notSupported,true)
        }
    }

    /**
     * The handler runs three messages: 1 shows the dialog for type, 3 handles a finished download
     * and 4 shows the failure state.
     */
    private val handler= HandlerUtil<RobotQrCodePop>(RobotQrCodePop@this){
        when(it.what){
            //显示作品弹窗
            1->{
                // A missing bcmVersion is compared as an empty string.
                if (showDownloadAppDialog(data!!.bcmVersion ?: "")) return@HandlerUtil
                if (type== 1){
                    // Only type 1 refuses to show while another download is running. Types 2 and 3
                    // show their dialog, and download then reports the clash when tapped.
                    if (AppConstants.HAS_ROBOT_DOWNLOAD) {
                        toastError(R.string.have_work_download)
                        return@HandlerUtil
                    }
                    // A finishing activity gets no dialog, which avoids showing a window on a
                    // closing screen.
                    if (mActivity!!.isFinishing)
                        return@HandlerUtil
                    generateMiaoCodeDialog!!
                            .setTitleText(data!!.workName).setType(4).show()
                    generateMiaoCodeDialog!!.setShowMiaoCodeCallback(object : GenerateMiaoCodeDialog.ShowMiaoCodeCallback{
                        // "Later" downloads in the background with no jump and tells the user the
                        // work was added.
                        override fun showLater() {
                            generateMiaoCodeDialog!!.dismiss()
                            clearClip()
                            download(true)
                            showLaterDialog()
                        }

                        // This path does not download. It only sets mShowLater, so any download
                        // already in flight will not open the editor.
                        override fun dismiss() {
                            generateMiaoCodeDialog!!.dismiss()
                            mShowLater = true
                            clearClip()
                            showLaterDialog()
                        }

                        // "Open" shows progress state 5, and download(false) posts message 3 on
                        // success.
                        override fun open() {
                            generateMiaoCodeDialog!!.showByType(5)
                            clearClip()
                            download(false)
                        }

                    })
                    setNetErrorCallback(false)
                }else if (type== 2){
                    if (mActivity!!.isFinishing)
                        return@HandlerUtil
                    generateMiaoCodeDialog!!.setTitleText(data!!.workName).setType(8).show()
                    generateMiaoCodeDialog!!.setNotSupportCallback {
                        generateMiaoCodeDialog!!.dismiss()
                        clearClip()
                        download(true)
                    }
                    setNetErrorCallback(true)
                }else if (type== 3){
                    if (mActivity!!.isFinishing)
                        return@HandlerUtil
                    // The landscape flow sets no retry callback, unlike type 2.
                    generateMiaoCodeLandScapeDialog!!.setTitleText(data!!.workName).setType(8).show()
                    generateMiaoCodeLandScapeDialog!!.setNotSupportCallback {
                        generateMiaoCodeLandScapeDialog!!.dismiss()
                        clearClip()
                        download(true)
                    }
                }
            }
            //下载成功进入跳转
            3->{
                // obj is the RobotCreativeCreateData passed to onSuccess. The event's srcPath is
                // getPrefixPart of its cover path with ".bcm" appended.
                val createData = it.obj as RobotCreativeCreateData
                val event = RobotWorksEvent().apply {
                    type = 1
                    name = createData.worksName
                    srcPath = BcmHelperV2.getPrefixPart(createData.coverPath) + ".bcm"
                    havePublishStatus = createData.have_published_status
                }
                generateMiaoCodeDialog!!.dismiss()
                clearClip()
                enter(event)
            }
            //下载失败提示语
            4->{
                // The failure state is shown only while the portrait dialog is still on screen.
                if (generateMiaoCodeDialog!!.isShowing){
                    generateMiaoCodeDialog!!.showByType(6)
                }
            }
        }
    }

    /**
     * clearClip replaces the primary clip with an empty plain-text clip through PrivacyProxyCall.
     * Any exception, such as a null activity, is only printed.
     */
    fun clearClip() {
        try {
            val cm = mActivity!!.applicationContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            PrivacyProxyCall.Proxy.setPrimaryClip(cm, ClipData.newPlainText(null, ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadPorgressEvent(event:DownloadProgressEvent?){
        // A zero or null event is skipped, so the progress is never set with a total of zero.
        if (event!=null&&event.downloadCount!=0) {
            generateMiaoCodeDialog!!.setProgress(event.downloadSuccessCount,event.downloadCount)
        }
    }

    fun showLaterDialog(){
        toastSuccess(R.string.have_join_my_work_v2)
    }

    companion object {
        // 构造器私有
        private var mInstance: RobotQrCodePop? = null
        /**
         * The second null check inside the lock stops two threads that both passed the first check
         * from each creating an instance.
         */
        fun getInstance(): RobotQrCodePop? {
            if (mInstance == null) {
                synchronized(RobotQrCodePop::class.java) {
                    if (mInstance == null) {
                        mInstance = RobotQrCodePop()
                    }
                }
            }
            return mInstance
        }
    }
}
