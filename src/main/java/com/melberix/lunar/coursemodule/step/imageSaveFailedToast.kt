/*
 * Shows an error toast saying the image could not be saved.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

fun imageSaveFailedToast() = "图片保存失败".toastError()
