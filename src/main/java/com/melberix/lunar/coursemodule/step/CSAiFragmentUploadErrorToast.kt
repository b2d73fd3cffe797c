/*
 * Hides any loading view, then shows an error toast built from the given string resource.
 */
package com.melberix.lunar.coursemodule.step

import androidx.annotation.StringRes
import com.melberix.lunar.util.toastError

/**
 * @Description: 上传失败时隐藏加载框并提示错误
 */
internal fun CSAiFragment.hideLoadAndToastError(@StringRes strResId: Int) {
    loadView?.hide()
    toastError(strResId)
}
