package com.melberix.toolssdk.model.http

import java.io.Serializable
import java.util.UUID

/**
 * e: 错误类型, d: 错误信息, i: 请求id, t: 时间戳（秒）
 */
class CommonErrorBody(name: String?, message: String?, stack: String?,) : Serializable {
    var e: String = "nemo_error"
    var d = CommonErrorMsg(name, message, stack)
    var i: String = UUID.randomUUID().toString() + ""
    /**
     * Whole seconds as text, e.g. 1700000000123 ms becomes "1700000000".
     */
    var t: String = "" + System.currentTimeMillis() / 1000
}
