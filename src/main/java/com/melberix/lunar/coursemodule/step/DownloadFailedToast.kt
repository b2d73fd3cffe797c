/*
 * Suspend extension on CSAiFragment that shows an error toast when saving an image fails.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

suspend fun CSAiFragment.showDownloadFailedToast() {
    toastError("图片保存失败")
}
