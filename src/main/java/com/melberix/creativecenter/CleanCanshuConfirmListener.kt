/*
 * Handles the confirm button of a CreateCustomDialogPopOne. It answers the waiting bridge call
 * with true, closes the dialog and reports the click to the Sensors Data auto-track helper.
 */
package com.melberix.creativecenter

import android.view.View
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne
import com.melberix.creativestore.dsbridge.CompletionHandler
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CleanCanshuConfirmListener(
    private val completionHandler: CompletionHandler<Any?>?,
    private val dialog: CreateCustomDialogPopOne
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // With no handler, no answer is sent, but the dialog still closes.
        completionHandler?.complete(true)
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
