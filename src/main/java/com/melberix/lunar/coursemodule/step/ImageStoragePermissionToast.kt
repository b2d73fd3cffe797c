/*
 * Shows an error toast asking the user to enable storage permission first.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * toast 提示图片存储权限错误
 */
fun showImageStoragePermissionToast() {
    toastError("请先打开存储权限")
}
