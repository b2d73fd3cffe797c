package com.melberix.toolssdk.evolving.android.exception

import com.melberix.toolssdk.model.dsbridge.JSILogEvent

/**
 * JSI 方法执行失败：以 code 回传给 JS，body 为 data（为 null 时带上 message），logEvent 为要打的点
 */
class JSIExecuteFail(val code: Int, message: String, val data: Any?, val logEvent: JSILogEvent?) : Exception(message)
