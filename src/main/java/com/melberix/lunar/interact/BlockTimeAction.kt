/*
 * Function object that, when invoked, sends a "block_time" event through CmHelper.sendNemoEvent
 * with an empty parameter map.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.MainApplication
import com.melberix.lunar.sdk.stat.CmHelper

import java.util.HashMap

object BlockTimeAction : () -> Unit {
    override fun invoke() {
        sendBlockTime()
    }

    private fun sendBlockTime() {
        CmHelper.sendNemoEvent(MainApplication.context, "block_time", HashMap())
    }

}
