/*
 * Confirm-button listener for a clear-block confirmation dialog. A click completes the pending
 * bridge call with true, then dismisses the dialog, then logs the click for auto-tracking.
 */
package com.melberix.creativecenter

import android.view.View
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne
import com.melberix.creativestore.dsbridge.CompletionHandler
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ClearBlockConfirmListener : View.OnClickListener {
    /**
     * May be null, in which case a click only closes the dialog and logs it.
     */
    private val completionHandler: CompletionHandler<Any?>?
    private val dialog: CreateCustomDialogPopOne

    constructor(completionHandler: CompletionHandler<Any?>?, dialog: CreateCustomDialogPopOne) {
        this.completionHandler = completionHandler
        this.dialog = dialog
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // True is the only difference from ClearBlockCancelListener, which sends false.
        completionHandler?.complete(true)
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
