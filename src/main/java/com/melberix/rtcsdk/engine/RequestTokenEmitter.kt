/*
 * Singleton callback telling a special listener that the token has expired.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCSpecialListener

//token过期
object RequestTokenEmitter : ((RTCSpecialListener) -> Unit) {
    override fun invoke(it: RTCSpecialListener) {
        it.onTokenExpired()
    }
}
