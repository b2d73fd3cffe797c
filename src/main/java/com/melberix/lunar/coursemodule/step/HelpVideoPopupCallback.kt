/*
 * Reacts to the help-video popup opening and closing for a CSNemoFragment. While the popup is up,
 * the fragment is flagged, the first tips material of the current step plays, and open and close
 * events are reported with the fragment's report parameters. onShow stores a start time in
 * enterTime, and onDismiss reads it to compute how long the video was watched, so the two must run
 * in that order on the same instance.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import android.os.SystemClock
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class HelpVideoPopupCallback(private val fragment: CSNemoFragment) : SimpleCallback() {
    private var enterTime = 0L
    override fun onShow(view: BasePopupView) {
        // The flag is set before the type check, so it is raised for any popup this callback is
        // attached to, not only the help video view.
        fragment.isVideoHelpShow = true
        if (view !is BcmHelpVideoView) return
        view.setCommonMap(fragment.reportParams)
        enterTime = SystemClock.elapsedRealtime()
        val tipsMaterials = fragment.currentStepData?.nemoDetail?.tipsContent?.tipsMaterials
        // Only the first material is played. A null or empty list gives an empty url, which leads
        // to the error toast below instead of playback.
        val url = if (tipsMaterials?.isNotEmpty() == true) tipsMaterials[0].url else ""
        CmHelper.sendNemoOpenTipsEvent(
            fragment.context,
            tipsMaterials?.firstOrNull()?.materialId?.toString() ?: "",
            fragment.reportParams
        )
        if (url.isNullOrEmpty()) {
            toastError(R.string.bcm_empty_tips)
        } else {

            view.updateIconPos(fragment.helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                .startPlay(url.toString())
        }

    }

    override fun onDismiss(view: BasePopupView) {
        super.onDismiss(view)
        fragment.isVideoHelpShow = false
        if (view !is BcmHelpVideoView) return
        // Whole seconds, truncated: 4,800 ms elapsed gives a duration of 4.
        val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000
        val tipsMaterials = fragment.currentStepData?.nemoDetail?.tipsContent?.tipsMaterials
        MLog.d("LunarBcmFragment", "helpVideo duration = $duration")
        CmHelper.sendNemoCloseTipsEvent(
            view.context,
            tipsMaterials?.firstOrNull()?.materialId?.toString() ?: "",
            duration,
            fragment.reportParams
        )
    }
}
