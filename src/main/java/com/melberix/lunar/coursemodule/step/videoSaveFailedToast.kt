/*
 * Shows the same retry error toast that VideoMediaSaveCallback uses on failure.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

fun videoSaveFailedToast() = "保存失败，请重试".toastError()
