/*
 * Gives the auto-save completion hook a default that ignores the result; subclasses can override
 * it to handle saves.
 */
package com.melberix.toolssdk.cpp.manager.business.python

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

abstract class PythonToolsManagerListener : PythonToolsManagerConfig() {
    override fun onAutoSaveWorkCompletePython(
        data: CppWebReturnResult,
        map: Map<String, Any?>?
    ) {
    }
}
