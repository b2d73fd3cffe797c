/*
 * Sends the Python class share statistic, choosing "success" or "failure" from the flag captured
 * at construction.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.sdk.stat.CmHelper

internal class BcmShareResultCallback(
    private val success: Boolean,
    private val fragment: PythonFragment,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (success) {
            // requireContext throws if the fragment has detached before this runs.
            CmHelper.sendPyClassShare(fragment.requireContext(), "success")
        } else {
            CmHelper.sendPyClassShare(fragment.requireContext(), "failure")
        }
    }

}
