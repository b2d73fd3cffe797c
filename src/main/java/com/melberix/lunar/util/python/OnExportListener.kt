/*
 * Callbacks that ExportUtil and its observer use to report one export's progress percentages and
 * outcome.
 */
package com.melberix.lunar.util.python

interface OnExportListener {
    /**
     * 导出成功
     */
    fun onExportSuccess()

    /**
     * 正在导出
     */
    fun onExporting(progress: Int)

    /**
     * 导出失败
     */
    fun onExportFailed(msg: String)

    /**
     * 取消导出
     */
    fun onExportCancel()
}
