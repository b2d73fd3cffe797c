/*
 * Shows an error toast asking the user to enable storage permission first.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * 分支2：未开启权限
 *
 */
private inline fun CSAiFragment.`分支2：未开启权限`() {
    toastError("请先打开存储权限")
}
