/*
 * Bridge layer for file handling, holding an export dialog helper that is supplied after
 * construction.
 */
package com.melberix.toolssdk.python.jsobjects

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.python.jsobjects.filehelper.IExportDialogHelper

/**
 * Js相关的文件处理
 */
abstract class PythonJsApiFile(private val toolsWebView: ICppWebView) : PythonJsApiWork(toolsWebView) {
    private var exportDialogHelper: IExportDialogHelper? = null

    /**
     * The helper starts as null, so it exists only after this call, and a later call replaces it.
     */
    internal fun setExportHelper(exportDialogHelper: IExportDialogHelper) {
        this.exportDialogHelper = exportDialogHelper
    }

}
