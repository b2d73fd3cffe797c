/*
 * A lambda can serve as the sink, since the interface has exactly one method.
 */
package com.melberix.rtcsdk.log

/**
 * 业务日志：SDK 把每条技术日志以键值对交给接入方上报。
 */
fun interface RTCLog {
    fun log(params: Map<String, Any?>)
}
