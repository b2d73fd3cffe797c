/*
 * Shows an error toast asking the user to enable microphone permission and retry.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * 分支2：未开启权限
 *
 */
private inline fun CSAiFragment.`分支2：未开启权限`() {
    toastError("请开启麦克风权限后再试")
}
