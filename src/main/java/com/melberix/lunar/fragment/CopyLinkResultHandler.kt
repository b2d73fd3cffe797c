/*
 * Handles a copy-link result. On success it puts the link on the clipboard and shows a success
 * toast. On failure it only writes a log line.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

class CopyLinkResultHandler(private val fragment: PythonFragment) : (Boolean, String) -> Unit {
    override fun invoke(result: Boolean, link: String) {
        if (result) {
            // requireContext throws if the fragment is detached when the result arrives.
            putTextIntoClip(fragment.requireContext(), link)
            toastSuccess(R.string.copy_link_success)
        } else {
            MLog.d("PythonFragment", "复制失败")
        }
    }
}
