/*
 * Handles the upload result of a work being published as the given PublishWorkEnum type. On
 * success it refreshes meta data, posts a RefreshEvent, stores the returned id and name in the
 * CreateData, and requests a token through doObtainMcToken. On failure the SUBMIT_FEEDBACK type
 * closes the saving popup and opens feedback, and every other type reports the failure through
 * uploadError with the uuid.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.interact.InteractFragment.PublishWorkEnum
import com.melberix.lunar.listener.UploadCallBack
import org.greenrobot.eventbus.EventBus

class PublishWorkMcUploadCallback(private val interactFragment: InteractFragment,private val data: CreateData,private val type: PublishWorkEnum,private val uuid: String?) : UploadCallBack {
    override fun onSuccess(workId: String?, worksName: String?, dataId: String?) {
        interactFragment.refreshMeta()
        EventBus.getDefault().post(RefreshEvent())

        // The data must carry the new name and id before doObtainMcToken reads it.
        data.worksName = worksName
        data.work_id = workId
        interactFragment.doObtainMcToken(data, type)
    }

    override fun onError(error: String?) {
        when (type) {
            PublishWorkEnum.SUBMIT_FEEDBACK -> {
                interactFragment.hideSavintPop()
                interactFragment.showFeedBack()
            }
            else -> interactFragment.uploadError(uuid, null)
        }
    }

    override fun onIlleagal() {
        when (type) {
            PublishWorkEnum.SUBMIT_FEEDBACK -> {
                interactFragment.hideSavintPop()
                interactFragment.showFeedBack()
            }
            else -> interactFragment.uploadError(uuid, null)
        }
    }

    /**
     * An update request is ignored, so no further step is taken for this upload.
     */
    override fun needUpdate(url: String?) {}
}
