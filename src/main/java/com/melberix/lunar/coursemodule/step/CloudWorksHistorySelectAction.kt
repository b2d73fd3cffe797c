/*
 * Runs with a chosen list position: it closes the fragment's load-error popup, then downloads and
 * loads that history entry's work, reporting to a WorksDownloadListener.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory

internal class CloudWorksHistorySelectAction(
    private val fragment: CSNemoFragment,
    private val response: List<BcmCloudWorksHistory>?
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        fragment.loadErrorBcmPopup.dismiss()
        // A null list or an out-of-range index gives an empty URL instead of throwing.
        val url = response?.getOrNull(index)
        val listener = WorksDownloadListener(fragment)
        fragment.downloadAndLoadNewBcmWork(
            url?.bcm_url ?: "",
            listener
        )
    }
}
