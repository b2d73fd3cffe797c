/*
 * Records whether the WebView render process went away, with an optional timestamp.
 */
package com.melberix.toolssdk.model.dsbridge

data class DeviceWebViewRenderGone(
    val renderGone: Boolean,
    val terminateTimeStamp: Long? = null
)
