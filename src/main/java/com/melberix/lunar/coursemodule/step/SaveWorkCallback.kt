/*
 * Passes a save result on to fragment.saveToBackend. If the result is null, or saveToBackend
 * returns null, the caller's callback gets null directly.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

open class SaveWorkCallback(
    private val hasLoading: Boolean,
    private val fragment: CSTartFragment,
    private val callBack: ((SaveWorkResult?) -> Unit)?
) : (SaveWorkResult?) -> Unit
{

    // Marked final so that subclasses such as ShareWorkCallback keep this same flow.
    final override fun invoke(result: SaveWorkResult?)
    {
        // Loading is hidden here only for a null result; otherwise hasLoading is handed on to
        // saveToBackend.
        if (result == null && hasLoading)
            fragment.hideLoading()
        if (result == null || fragment.saveToBackend(
                result,
                hasLoading,
                callBack ?: {}
            ) == null
        )
        {
            callBack?.invoke(null)
        }
    }
}
