/*
 * A subscriber whose success, network-error and failure handlers all do nothing, so the response
 * is ignored.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.retro2.response.CommonSubcriber

class OnViewCreatedSubscriber : CommonSubcriber<String?>() {
    override fun onSuccess(content: String?) {}
    override fun onNetError(code: String?, msg: String?) {}
    override fun onFailure(code: String?, msg: String?) {}
}
