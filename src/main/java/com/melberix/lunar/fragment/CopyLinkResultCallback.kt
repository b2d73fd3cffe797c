/*
 * When the link request succeeds, puts the url on the clipboard and shows a success toast;
 * otherwise it only logs the failure.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.toastSuccess

internal class CopyLinkResultCallback(
    private val fragment: PythonFragment,
) : (Boolean, String) -> Unit {
    override fun invoke(result: Boolean, url: String) {
        if (result) {
            // requireContext throws if the fragment is no longer attached when the result arrives.
            putTextIntoClip(fragment.requireContext(), url)
            toastSuccess(com.melberix.lunarb2c.R.string.copy_link_success)
        } else {
            MLog.d("PythonFragment", "复制失败")
        }
    }

}
