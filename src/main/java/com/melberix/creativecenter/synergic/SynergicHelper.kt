/*
 * Holds per-user synergic state and connects it to the TeamDownloadManager singleton. init must
 * run first, because it stores the user id that initSynergic, initStylesSynergic and
 * buildUploadInfo turn into folder and file names. The sender, receiver and upload strategy are
 * each set by their own call, and destroy clears them together. openSynergic and closeSynergic
 * register the task listener or tear the manager down, and report the switch to checkListener.
 */
package com.melberix.creativecenter.synergic

import com.melberix.creativecenter.utils.upload.DefaultUploadStrategy
import com.melberix.creativecenter.utils.upload.UploadStrategy
import com.melberix.creativestore.bean.BcmVO
import com.melberix.team.TeamDownloadManager
import com.melberix.team.bean.DownloadConfig
import com.melberix.team.listener.SynergicCheckedStatusListener
import com.melberix.team.receive.IReceiver
import com.melberix.team.receive.SynergicReceiverDecoder
import com.melberix.team.receive.utils.SynergicTaskManager
import com.melberix.team.send.ISender
import com.melberix.team.send.SynergicSender
import retrofit2.Retrofit

class SynergicHelper {

    private var mRetrofit: Retrofit? = null

    var mSender: SynergicSender? = null
        private set
    private var mReceiver: IReceiver? = null
    var needUpload = false
        private set
    var uploadStrategy: UploadStrategy? = null
        private set
    var checkListener: SynergicCheckedStatusListener? = null

    private var mUserId = ""

    /**
     * When needUpload is false, the strategy is left as it was. Otherwise a default strategy is
     * created only if none is set, so an existing one survives repeated calls.
     */
    fun init(needUpload: Boolean, userId: String) {
        this.needUpload = needUpload
        this.mUserId = userId
        if (!this.needUpload) {
            return
        }

        if (this.needUpload && this.uploadStrategy == null) {
            this.uploadStrategy = DefaultUploadStrategy()
        }
    }

    fun initSynergic(retrofit: Retrofit, workUid: String) {
        val userWorksPath = "${getUserFoldName(this.mUserId)}/user_works/"
        // An existing manager config is reused with only its work uid and task directory replaced,
        // so its material paths stay as they were. A new config sets both material paths to the
        // same user_material folder.
        var config = TeamDownloadManager.getInstance().config
        if (config == null) {
            config = DownloadConfig(
                workUid,
                userWorksPath,
                "${getUserFoldName(this.mUserId)}/user_material/",
                "${getUserFoldName(this.mUserId)}/user_material/"
            )
        } else {
            config.workUid = workUid
            config.baseTaskDirPath = userWorksPath
        }
        TeamDownloadManager.getInstance().init(config, retrofit)
    }

    fun initStylesSynergic(retrofit: Retrofit) {
        TeamDownloadManager.getInstance().init(
            DownloadConfig(
                "${getUserFoldName(this.mUserId)}/user_material/",
                "${getUserFoldName(this.mUserId)}/user_material/"
            ), retrofit
        )
    }

    /**
     * A null or empty id, or "0", maps to "unlogin". For example, user "0" gets works under
     * "unlogin/user_works/".
     */
    private fun getUserFoldName(userId: String?): String = if (userId.isNullOrEmpty() || "0".equals(userId)) "unlogin" else userId!!

    fun openSynergic(taskStatusListener: SynergicTaskManager.TaskStatusListener) {
        SynergicTaskManager.getInstance().setStatusListener(taskStatusListener)
        checkListener?.toggle(true)
    }

    fun closeSynergic(taskFoldRemove: Boolean = true) {
        TeamDownloadManager.getInstance().destroy(false, taskFoldRemove, false)
        checkListener?.toggle(false)
    }

    fun initSender(iSender: ISender) {
        mSender = SynergicSender(iSender)
    }

    /**
     * Passing null keeps the current receiver. A decoder is created only when no receiver has been
     * set yet.
     */
    fun initReceiver(receiver: IReceiver?) {
        when {
            receiver != null -> {
                this.mReceiver = receiver
            }
            this.mReceiver == null -> {
                this.mReceiver = SynergicReceiverDecoder()
            }
        }
    }

    fun destroy(fromActivity: Boolean) {
        if (fromActivity) {
            mRetrofit = null
        }
        // Whatever fromActivity is, these references are dropped and the download manager is
        // destroyed on every call.
        mSender = null
        mReceiver = null
        uploadStrategy = null
        TeamDownloadManager.getInstance().destroy()
    }

    fun buildUploadInfo(filePath: String, extraId: String): String = SynergicUtils.buildUploadInfo(this.mUserId, "2002", filePath, extraId)

    fun moveExtraResources(bcmVO: BcmVO, soundDir: String, listener: SynergicMoveStatusListener) {
        SynergicUtils.moveExtraResources(bcmVO, soundDir, listener)
    }

}
