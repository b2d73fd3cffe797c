/*
 * Extends the result with a save-to-server flag, true unless changed.
 */
package com.melberix.toolssdk.model.dsbridge.cpp.base

open class PythonWebReturnResult : CppWebReturnResultBridge() {
    /**
     * 是否保存到服务器
     */
    var saveToServer: Boolean = true
}
