/*
 * Suspend extension on CSAiFragment that shows an error toast when ContentResolver is unavailable.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError

suspend fun CSAiFragment.showContentResolverErrorToast() {
    toastError("无法获取 ContentResolver")
}
