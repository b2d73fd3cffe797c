/*
 * Handles the upload outcome of a CreateData work, branching on whether the fragment's parser is
 * in live mode. Outside live mode, the first onSuccess overload saves and always commits the work.
 * In live mode, the WorkVO overload saves the work, commits it only if uploadWork is set, and
 * passes a BcmProtocol to the fragment's liveWorkCallback. Errors report the failure for uuid and
 * dismiss the fragment's dialog unless its context is destroyed.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.bean.WorkVO
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.listener.UploadCallBack
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.util.isDestroy
import org.greenrobot.eventbus.EventBus

class PublishWorkCallback(private val fragment: CSNemoFragment, private val uploadWork: Boolean, private val data: CreateData, private val uuid: String) :
    UploadCallBack {
    override fun onSuccess(workId: String, url: String?, extra: String?) {
        // A null parser matches neither this check nor the live-mode one below, so no save
        // happens.
        if (fragment.parser?.isLiveMode == false) {
            saveWork(workId, url, true)
        }

    }

    override fun onSuccess(workId: String, url: String?, workVo: WorkVO, extra: String?) {
        if (fragment.parser?.isLiveMode == true) {
            saveWork(workId, url, uploadWork)
            fragment.liveWorkCallback?.invoke(
                BcmProtocol(
                    url,
                    workVo.work_url,
                    workVo.preview,
                    workVo.work_id,
                    workVo.bcm_version
                )
            )
            // The callback is cleared after it is called, so a later upload success does not call
            // it again unless it is reassigned.
            fragment.liveWorkCallback = null
        }

    }

    override fun onError(s: String?) {
        // These two messages skip the upload-error report but still reach the dialog dismissal.
        if (s != "Canceled" && s != "Socket closed") {
            fragment.uploadError(uuid)
        }
        if (isDestroy(fragment.context)) return
        fragment.dialog?.dismiss()
    }

    override fun onIlleagal() {
        fragment.uploadError(uuid)
        if (isDestroy(fragment.context)) return
        fragment.dialog?.dismiss()
    }

    override fun needUpdate(version: String?) {

    }

    private fun saveWork(workId: String, url: String?, commit: Boolean) {
        // Without lesson info nothing is refreshed, posted or committed, and the dialog stays
        // open.
        val courseInfo = fragment.mLessonInfo ?: return
        fragment.refreshMeta()
        EventBus.getDefault().post(RefreshEvent())
        // toLong throws NumberFormatException if workId is not numeric text.
        fragment.mLessonInfo?.workId = workId.toLong()
        if (commit) {
            fragment.commitWorkAfterUpload(
                WorkCommitInfo(
                    workId.toLong(),
                    courseInfo.termId,
                    courseInfo.courseId,
                    courseInfo.linkId,
                    courseInfo.stepId,
                    data.bcm_url,
                    url,
                    CreativeStoreUtils.getInstance().bcmVersion,
                    "4.14.4-SNAPSHOT",
                    data.publishPreview
                )
            )
        } else {
            // Only the non-commit path dismisses the dialog here. The commit branch leaves the
            // dialog as it is.
            fragment.dialog?.dismiss()
        }
    }



}
