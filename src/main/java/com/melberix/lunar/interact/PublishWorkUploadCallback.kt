/*
 * Handles the upload result of a lesson work and then commits it. On success it refreshes meta
 * data, posts a RefreshEvent, writes the work id into lessonInfo, and passes a WorkCommitInfo
 * built from the lesson ids and the uploaded data to commitWorkAfterUpload, which receives the
 * optional callback. Cancellation and update requests only run the callback. Other errors go
 * through uploadError and then dismiss the fragment's dialog unless its context is destroyed.
 */
package com.melberix.lunar.interact

import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.listener.UploadCallBack
import com.melberix.lunar.util.isDestroy
import org.greenrobot.eventbus.EventBus

class PublishWorkUploadCallback(private val interactFragment: InteractFragment,private val data: CreateData,private val callback: (() -> Unit)? = null,private val uuid: String?): UploadCallBack {
    override fun onSuccess(workId: String?, worksName: String?, dataId: String?) {
        interactFragment.refreshMeta()
        EventBus.getDefault().post(RefreshEvent())

        interactFragment.lessonInfo!!.apply {
            // A null workId becomes 0. A non-numeric id would make toLong throw.
            this.workId=workId?.toLong()?:0
            interactFragment.commitWorkAfterUpload(
                WorkCommitInfo(
                    workId?.toLong() ?: 0, this.termId, this.courseId,
                    this.linkId, this.stepId,
                    data.bcm_url, worksName,
                    CreativeStoreUtils.getInstance().bcmVersion, "2.9.5", data.publishPreview
                ), callback
            )
        }
    }

    override fun onError(error: String?) {
        // "Canceled" and "Socket closed" are treated as an interrupted upload, so no error is
        // reported and the callback alone runs.
        if (error == "Canceled" || error == "Socket closed") {
            callback?.invoke()
        } else {
            interactFragment.uploadError(uuid, callback)
        }
        // The dialog is dismissed only while the context is alive. dialog must then be non-null
        // because of the !!.
        if (isDestroy(interactFragment.context)) return
        interactFragment.dialog!!.dismiss()
    }

    override fun onIlleagal() {
        interactFragment.uploadError(uuid, callback)
        if (isDestroy(interactFragment.context)) return
        interactFragment.dialog!!.dismiss()
    }

    override fun needUpdate(url: String?) {
        callback?.invoke()
    }
}
