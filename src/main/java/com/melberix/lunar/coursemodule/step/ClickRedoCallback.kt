/*
 * Handles the success flag of a reset. On success it logs under the Tart tag and saves the work,
 * hiding loading and toasting only after saveWork calls back. On failure it hides loading and
 * toasts at once.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.toastError

class ClickRedoCallback(private val fragment: CSTartFragment) : (Boolean) -> Unit
{
    override operator fun invoke(success: Boolean)
    {
        // Without an activity or context it returns early, so nothing is logged, saved or shown.
        fragment.activity ?: return
        fragment.context ?: return
        if (success)
        {
            CMLog.createCustomLog().commitLogAndException("Tart", "重新加载成功")
            fragment.saveWork {
                fragment.hideLoading()
                toastError("重置成功")
            }
        } else
        {
            CMLog.createCustomLog().commitLogAndException("Tart", "重新加载失败")
            fragment.hideLoading()
            toastError("重置代码失败，请重试")
        }
    }
}
