/*
 * Shows an error toast asking the user to enable the microphone and retry.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * toast 提示开启麦克风权限后再试
 */
fun showMicPermissionRetryToast() {
    toastError("请开启麦克风权限后再试")
}
