/*
 * Forwards work-related actions (regex execution, save, share, play and configuration) to the view
 * from getWRCppView(). Callbacks pass through unchanged, so the view decides when success or fail
 * runs. If the view is null, each call does nothing and neither callback fires.
 */
package com.melberix.toolssdk.cpp.manager.business

import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpReqData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

/**
 * Stateless; every method is a plain pass-through.
 */
abstract class CppToolsManagerWork : CppToolsManagerNewWorkModel() {

    open fun executeRegExp(
        data: CppExecuteRegExpReqData?,
        success: (success: CppExecuteRegExpRspData) -> Unit,
        fail: (code: Int, errorMsg: String) -> Unit
    ) {
        // Null request data is passed on as is, without any check here.
        getWRCppView()?.executeRegExp(data, success, fail)
    }

    //保存作品
    open fun saveWork(
        type: String?,
        content: String?,
        success: (success: SaveWorkResult) -> Unit,
        fail: (code: Int, errorMsg: String) -> Unit
    ) {
        // The type and content may be null; the view receives them unchanged.
        getWRCppView()?.saveWork(type, content, success, fail)
    }

    open fun shareWork(
        workId: String?,
        shareType: Int?,
        success: (success: SaveWorkResult) -> Unit,
        fail: (code: Int, errorMsg: String) -> Unit
    ) {
        getWRCppView()?.shareWork(workId, shareType, success, fail)
    }

    open fun playWork(
        success: (() -> Unit)?,
        fail: ((code: Int, errorMsg: String) -> Unit)?
    ) {
        // Both callbacks are optional here, unlike the other methods, so the caller may ignore the
        // outcome.
        getWRCppView()?.playWork(success, fail)
    }

    open fun setConfigurations(
        option: Map<String, Any?>,
        success: () -> Unit,
        fail: (code: Int, errorMsg: String) -> Unit
    ) {
        // The option map is handed over as is, and its values may be null.
        getWRCppView()?.setConfigurations(option, success, fail)
    }

}
