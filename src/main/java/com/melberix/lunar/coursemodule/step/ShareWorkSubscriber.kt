/*
 * A response subscriber for a share request whose success and failure handlers take no action.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.response.CommonSubcriber
import okhttp3.ResponseBody

class ShareWorkSubscriber : CommonSubcriber<ResponseBody>()
{
    override fun onSuccess(apiResponse: ResponseBody?)
    {

    }

    override fun onFailure(errorCode: String?, msg: String?)
    {

    }

    /**
     * Network errors are sent on to onFailure, so both kinds of error end in one handler.
     */
    override fun onNetError(errorCode: String?, errorMsg: String?)
    {
        onFailure(errorCode, errorMsg)
    }
}
