/*
 * Click action for a cloud work history list: it closes the load-error popup, then downloads and
 * loads the chosen entry's work.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory

class CloudWorkSelectAction(private val fragment: CSNemoFragment, private val response: List<BcmCloudWorksHistory>?) :
    (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.loadErrorBcmPopup.dismiss()
        // A null list or an out-of-range position gives an empty URL instead of a crash.
        val bcm = response?.getOrNull(position)
        fragment.downloadAndLoadNewBcmWork(bcm?.bcm_url
            ?: "", BcmDownloadListener(fragment))
    }
}
