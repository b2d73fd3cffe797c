/*
 * Resumes the share of the given type on the fragment's share view once file permission is
 * granted, and does nothing when it is denied or no share view exists.
 */
package com.melberix.lunar.fragment

internal class BcmSharePermissionCallback(
    private val fragment: PythonFragment,
    private val type: Int,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            fragment.bcmShareView?.continueExecute(type, BcmShareResultCallback(granted, fragment))
        }
    }

}
