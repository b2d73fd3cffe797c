/*
 * Callback that sends a "block_time" Nemo event through CmHelper with the application context and
 * the report parameters, read from the fragment at each call.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.MainApplication
import com.melberix.lunar.sdk.stat.CmHelper

class BlockTimeReporter(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        CmHelper.sendNemoEvent(
            MainApplication.context,
            "block_time",
            fragment.getReportParams()
        )
    }
}
