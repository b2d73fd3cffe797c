/*
 * Bridges the IM module's toast interface to the app's toastError and toastWarn helpers, passing
 * the text unchanged.
 */
package com.melberix.lunar.activity

import cn.melberix.cv.imview.helper.ToastHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastWarn

/** IM 模块的提示用应用的 Toast 样式展示 */
class IMToastImpl : ToastHelper.IMToastInterface {
    override fun showFailed(text: String?) = toastError(text)
    override fun showWarning(text: String?) = toastWarn(text)
}
