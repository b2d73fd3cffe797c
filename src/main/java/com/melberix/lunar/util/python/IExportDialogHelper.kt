/*
 * Lets export code close its progress dialog after an optional delay.
 */
package com.melberix.lunar.util.python

/**
 * 导出弹框逻辑：导出结束后关闭弹框（默认稍等片刻，让最后的进度可见）
 */
interface IExportDialogHelper {
    fun dismissDialog(delayMillis: Long = 500L)
}
