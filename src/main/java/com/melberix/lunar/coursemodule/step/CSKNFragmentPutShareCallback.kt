/*
 * Network callback whose success and failure handlers do nothing; network errors are routed to
 * onFailure and are dropped there too.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.response.CommonSubcriber

import okhttp3.ResponseBody

internal class CSKNFragmentPutShareCallback : CommonSubcriber<ResponseBody>() {
    override fun onNetError(info: String?, result: String?) {
        onFailure(info, result)
    }

    override fun onFailure(info: String?, result: String?) {
    }

    override fun onSuccess(result: ResponseBody) {

    }
}
