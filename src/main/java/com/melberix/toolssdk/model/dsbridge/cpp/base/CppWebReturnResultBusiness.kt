/*
 * Reads typed fields out of the raw success JSON through getJSONObjectField.
 */
package com.melberix.toolssdk.model.dsbridge.cpp.base

open class CppWebReturnResultBusiness : PythonWebReturnResult() {
    /**
     * 获取当前应该显示哪种键盘状态
     */
    val keyboardType : String?
        get() {
            return getJSONObjectField("keyboardType")?.toString()
        }

    /**
     * 获取 timeLimit 字段，无法解析为数字时返回 null
     */
    val timeLimitField : Double?
        get() {
            // A number 12 or a string "12.5" gives 12.0 or 12.5, and a missing field gives null.
            return getJSONObjectField("timeLimit")?.toString()?.toDoubleOrNull()
        }
}
