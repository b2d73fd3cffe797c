/*
 * Sends a "block_time" analytics event with an empty parameter map each time the object is invoked
 * as a function.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.MainApplication
import com.melberix.lunar.sdk.stat.CmHelper

object BlockTimeReporter : () -> Unit {

    override fun invoke() {
        CmHelper.sendNemoEvent(MainApplication.context, "block_time", HashMap())
    }
}
