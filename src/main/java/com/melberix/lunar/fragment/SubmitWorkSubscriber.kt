/*
 * Handles the response to a work submission: success shows a toast and reports true. Server
 * failures and network errors both go to handUploadFailedAndRetry, which receives callBack instead
 * of it being called here.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

import okhttp3.ResponseBody

/**
 * [SubmitWorkSubscriber]
 * 提交作品回调
 */
class SubmitWorkSubscriber(
    private val callBack: ((Boolean) -> Unit)?,
    private val robotFragment: RobotFragment
) : CommonSubcriber<ResponseBody?>() {
    override fun onSuccess(result: ResponseBody?) {
        toastSuccess(R.string.bcm_submit_success)
        callBack?.invoke(true)
    }

    override fun onFailure(code: String?, msg: String?) {
        robotFragment.handUploadFailedAndRetry(callBack)
    }

    override fun onNetError(code: String?, msg: String?) {
        robotFragment.handUploadFailedAndRetry(callBack)
    }

}
