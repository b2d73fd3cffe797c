/*
 * Forwards the BcmProtocol to the optional wrapped callback first. It then shows the fragment's
 * reward when showCompleteAnim is set, and finally logs the protocol as a warning.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.livemodule.data.BcmProtocol

internal class ShareProtocolCallback(
    private val callback: ((BcmProtocol) -> Unit)?,
    private val showCompleteAnim: Boolean,
    private val fragment: CSNemoFragment
) : (BcmProtocol) -> Unit {
    override fun invoke(protocol: BcmProtocol) {
        callback?.invoke(protocol)
        if (showCompleteAnim) {
            fragment.showReward("Nemo")
        }
        MLog.w(
            "LunarBcmFragment",
            " send share work to teacher " + "BcmProtocol= " + protocol + " "
        )
    }
}
