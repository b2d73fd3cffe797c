/*
 * Popup lifecycle callback for the help banner. When the banner shows, it restores the page last
 * viewed for the current step, fills the banner with that step's tip materials and sends an
 * open-tips event. When the banner is dismissed, it saves the current page back and sends a
 * close-tips event with the seconds shown. The fragment's stepMap, keyed by step id, is the state
 * the two hooks share. Both hooks return at once for popups that are not a BcmHelpBannerView.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import android.os.SystemClock
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class HelpBannerPopupCallback(private val fragment: CSNemoFragment) : SimpleCallback() {

    /**
     * Elapsed-realtime milliseconds captured in onShow; onDismiss subtracts it to get the display
     * duration.
     */
    private var enterTime = 0L
    override fun onShow(view: BasePopupView) {
        val view1 = view as? BcmHelpBannerView ?: return
        val stepId = fragment.currentStepData?.id
        // A step seen for the first time starts on page 0 and records that page. Steps without an
        // id always start at 0 and are never remembered.
        if (!stepId.isNullOrEmpty()) {
            if (!fragment.stepMap.containsKey(stepId)) {
                view1.updateCurrentItem(0)
                fragment.stepMap[stepId] = 0
            } else {
                view1.updateCurrentItem(fragment.stepMap[stepId] ?: 0)
            }
        } else {
            view1.updateCurrentItem(0)
        }
        enterTime = SystemClock.elapsedRealtime()
        view1.setCommonMap(fragment.reportParams)
        val resList = fragment.currentStepData?.nemoDetail?.tipsContent?.tipsMaterials

        // Null URLs become empty strings, so the list keeps one entry per material.
        val list = resList?.map { it.url ?: "" } ?: listOf()
        if (list.isEmpty()) {
            toastError(R.string.bcm_empty_tips)
        } else {
            view1.updateIconPos(fragment.helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
                .updateBannerImage(list)
                .setResList2(resList)
        }

        // If the current page index is past the end of resList, get throws and the event falls
        // back to the first material's id.
        runCatching {
            val materialId = resList?.get(view1.getCurrentItemIndex())?.materialId?.toString() ?: ""
            CmHelper.sendNemoOpenTipsEvent(fragment.context, materialId, fragment.reportParams)
        }.onFailure {
            val materialId = resList?.getOrNull(0)?.materialId?.toString() ?: ""
            CmHelper.sendNemoOpenTipsEvent(fragment.context, materialId, fragment.reportParams)
        }
    }

    override fun onDismiss(view: BasePopupView) {
        super.onDismiss(view)
        val view1 = view as? BcmHelpBannerView ?: return
        val stepId = fragment.currentStepData?.id
        if (!stepId.isNullOrEmpty()) {
            fragment.stepMap[stepId] = view1.getCurrentItemIndex()
        }
        // Whole seconds, truncated: 2,999 ms shown gives 2.
        val interval = (SystemClock.elapsedRealtime() - enterTime) / 1000
        val resData = fragment.currentStepData?.nemoDetail?.tipsContent?.tipsMaterials
        MLog.d("LunarBcmFragment", "helpBanner duration = $interval")

        // getOrNull sends an empty id instead of throwing when the page index has no material.
        val materialId = resData?.getOrNull(view1.getCurrentItemIndex())?.materialId?.toString() ?: ""
        CmHelper.sendNemoCloseTipsEvent(
            view1.context,
            materialId,
            interval,
            fragment.reportParams
        )
    }
}
