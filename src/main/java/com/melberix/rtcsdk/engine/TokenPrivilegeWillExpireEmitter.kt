/*
 * Singleton callback warning a special listener that the token will soon expire, passing false.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCSpecialListener

//token即将过期
object TokenPrivilegeWillExpireEmitter : ((RTCSpecialListener) -> Unit) {
    override fun invoke(it: RTCSpecialListener) {
        it.onTokenWillExpire(false)
    }
}
