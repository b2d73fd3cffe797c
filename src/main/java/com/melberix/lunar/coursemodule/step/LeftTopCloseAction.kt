/*
 * Handles a click on the top-left close icon: logs a skip event, closes the guide, marks the step
 * finished, stops queued and playing audio, reports the unlock and moves to the next step.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import android.view.View
import android.widget.ImageView
import com.melberix.lunar.sdk.stat.CmHelper

class LeftTopCloseAction(private val view: ImageView, private val fragment: CSNemoFragment) : Function1<View, Unit> {
    override fun invoke(clickedView: View) {
        CmHelper.sendNemoEvent(view.context, "skip_clik", fragment.reportParams)
        fragment.closeGuideView()
        fragment.isStepFinish = true
        // A null token removes every queued callback and message on this handler.
        fragment.mAudioHandler.removeCallbacksAndMessages(null)
        fragment.mAudioPlayer.stop()
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
