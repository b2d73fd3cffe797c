/*
 * Shows a save-failure error toast that ends with the exception's message.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * 分支1-保存失败
 *
 */
private inline fun CSAiFragment.`分支1-保存失败`(e: Exception) {
    toastError("保存失败：${e.message}")
}
