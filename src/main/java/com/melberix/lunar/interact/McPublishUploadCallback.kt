/*
 * Reacts to the result of a work upload for an InteractFragment. On success it refreshes metadata,
 * posts a RefreshEvent, copies the returned id and name into data, and requests a token with the
 * same publish type. Errors and illegal-content results are handled the same way. SUBMIT_FEEDBACK
 * closes the saving popup and shows feedback, while any other type reports uploadError with the
 * uuid and no callback. needUpdate does nothing.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.listener.UploadCallBack
import org.greenrobot.eventbus.EventBus

class McPublishUploadCallback(private val interactFragment: InteractFragment, private val data: CreateData, private val type: InteractFragment.PublishWorkEnum, private val uuid: String) : UploadCallBack {
    override fun onSuccess(work_id: String?, worksName: String?, thumb: String?) {
        interactFragment.refreshMeta()
        EventBus.getDefault().post(RefreshEvent())
        data.worksName = worksName
        data.work_id = work_id
        interactFragment.doObtainMcToken(data, type)
    }

    override fun onError(s: String?) {
        if (type === InteractFragment.PublishWorkEnum.SUBMIT_FEEDBACK) {
            interactFragment.hideSavintPop()
            interactFragment.showFeedBack()
        } else {
            interactFragment.uploadError(uuid, null)
        }
    }

    override fun onIlleagal() {
        if (type === InteractFragment.PublishWorkEnum.SUBMIT_FEEDBACK) {
            interactFragment.hideSavintPop()
            interactFragment.showFeedBack()
        } else {
            interactFragment.uploadError(uuid, null)
        }
    }

    override fun needUpdate(s: String?) {}
}
