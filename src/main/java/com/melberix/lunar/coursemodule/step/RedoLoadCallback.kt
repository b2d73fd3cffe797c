/*
 * Handles the reload result of a redo. On success it logs, saves and hands the save result to
 * RedoSaveResultCallback. On failure it logs, hides loading and toasts an error.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.toastError

class RedoLoadCallback(
        private val fragment: CSKNFragment
) : (Boolean) -> Unit
{
    override fun invoke(success: Boolean)
    {
        if (success)
        {
            CMLog.createCustomLog().commitLogAndException("KN", "重新加载成功")
            fragment.saveKN { RedoSaveResultCallback(fragment).invoke(it) }
        }
        else
        {
            CMLog.createCustomLog().commitLogAndException("KN", "重新加载失败")

            fragment.hideLoading()
            toastError("重置代码失败，请重试")
        }
    }
}
