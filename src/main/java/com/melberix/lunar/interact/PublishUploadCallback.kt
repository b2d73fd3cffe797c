/*
 * Finishes a lesson work upload for an InteractFragment and passes the optional callback along
 * every path. Success refreshes metadata, posts a RefreshEvent, stores the server id on
 * lessonInfo, and commits a WorkCommitInfo built from lessonInfo and data. Failures either run the
 * callback directly or report through uploadError. Afterwards they close the fragment's dialog,
 * unless its context is already destroyed.
 */
package com.melberix.lunar.interact

import android.app.Dialog
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.listener.UploadCallBack
import com.melberix.lunar.util.isDestroy
import org.greenrobot.eventbus.EventBus

class PublishUploadCallback(private val interactFragment: InteractFragment, private val data: CreateData, private val callback: (() -> Unit)?, private val uuid: String) : UploadCallBack {
    override fun onSuccess(serverId: String?, s: String?, thumb: String?) {
        interactFragment.refreshMeta()
        EventBus.getDefault().post(RefreshEvent())
        // A null server id is stored as 0, both here and in the WorkCommitInfo.
        interactFragment.lessonInfo!!.workId = serverId?.toLong() ?: 0
        val workInfo = WorkCommitInfo(serverId?.toLong() ?: 0, interactFragment.lessonInfo!!.termId, interactFragment.lessonInfo!!.courseId, interactFragment.lessonInfo!!.linkId, interactFragment.lessonInfo!!.stepId, data.bcm_url,
            s, CreativeStoreUtils.getInstance().bcmVersion, "2.6.2", data.publishPreview)
        interactFragment.commitWorkAfterUpload(workInfo, callback)
    }

    override fun onError(s: String?) {
        // These two messages count as a cancellation, so only the callback runs and no error is
        // reported.
        if (s == "Canceled" || s == "Socket closed") {
            callback?.invoke()
        } else {
            interactFragment.uploadError(uuid, callback)
        }
        if (isDestroy(interactFragment.context)) {
            return
        }
        interactFragment.dialog!!.dismiss()
    }

    override fun onIlleagal() {
        interactFragment.uploadError(uuid, callback)
        if (isDestroy(interactFragment.context)) {
            return
        }
        interactFragment.dialog!!.dismiss()
    }

    override fun needUpdate(s: String?) {
        callback?.invoke()
    }
}
