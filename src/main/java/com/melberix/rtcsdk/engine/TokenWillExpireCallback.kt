/*
 * Stateless singleton that tells a special listener the token will expire, always passing true.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCSpecialListener

object TokenWillExpireCallback : Function1<RTCSpecialListener, Unit> {
    override fun invoke(listener: RTCSpecialListener) {
        listener.onTokenWillExpire(true)
    }
}
