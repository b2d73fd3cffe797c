// Stand-in (a host that can't run here): the X5 kernel's license-auth callback (newer TBS SDK, not served).
package com.tencent.smtt.export.external.interfaces

interface IAuthRequestCallback {
    fun onResponse(responseString: String)

    fun onFailed(resultCode: Int, resultMsg: String)
}
