/*
 * Shows an error toast telling the user to turn on storage permission.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * toast 提示权限不足
 */
fun showMediaStoragePermissionToast() {
    toastError("请先打开存储权限")
}
