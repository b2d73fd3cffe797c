/*
 * Ends a redo once the save returns: hides loading, toasts success and reconfigures the tool guide
 * for any result, including null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.util.toastError
import com.melberix.toolssdk.model.dsbridge.SaveResult

class RedoSaveResultCallback(
        private val fragment: CSKNFragment
) : (SaveResult?) -> Unit
{
    override fun invoke(result: SaveResult?)
    {
        fragment.hideLoading()
        toastError("重置成功")
        fragment.configureToolGuide(true)
    }
}
