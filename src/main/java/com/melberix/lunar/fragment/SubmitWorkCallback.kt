/*
 * Subscriber for the submit request. On success it shows a toast and reports true through
 * callBack. Server failures and network errors both go to handUploadFailedAndRetry with the same
 * callBack.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

import okhttp3.ResponseBody

class SubmitWorkCallback(
    private val callBack: ((Boolean) -> Unit)?,
    private val fragment: RobotFragment
) : CommonSubcriber<ResponseBody>() {
    override fun onSuccess(t: ResponseBody?) {
        toastSuccess(R.string.bcm_submit_success)
        callBack?.invoke(true)
    }

    /**
     * The failure code and message are not read here.
     */
    override fun onFailure(code: String?, msg: String?) {
        fragment.handUploadFailedAndRetry(callBack)
    }

    override fun onNetError(code: String?, msg: String?) {
        fragment.handUploadFailedAndRetry(callBack)
    }
}
