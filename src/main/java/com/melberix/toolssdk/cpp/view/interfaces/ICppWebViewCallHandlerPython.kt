/*
 * Declares the bridge call used by Python code: a named handler with optional JSON args and an
 * optional result callback.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

import org.json.JSONObject

interface ICppWebViewCallHandlerPython {
    /**
     * py 使用
     */
    fun callDSHandlerPythonNew(
        name: String,
        args: JSONObject?,
        success: ((CppWebReturnResult) -> Unit)?,
    )
}
