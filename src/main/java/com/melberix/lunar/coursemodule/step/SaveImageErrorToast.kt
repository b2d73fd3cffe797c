/*
 * Shows a save-failed toast with the exception's message, printed as null when absent.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * toast 保存图片错误
 */
fun showSaveImageErrorToast(e: Exception) {
    toastError("保存失败：${e.message}")
}
