/*
 * Shows a fixed save-failure error toast with no exception details.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

/**
 * 分支4-保存失败
 *
 */
private inline fun CSAiFragment.`分支4-保存失败`() {
    toastError("保存失败")
}
