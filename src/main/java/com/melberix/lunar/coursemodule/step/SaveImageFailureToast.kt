/*
 * Shows a plain save-failed error toast without any exception detail.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * toast 保存图片失败
 */
fun showSaveImageFailureToast() {
    toastError("保存失败")
}
