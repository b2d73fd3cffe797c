package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class InterruptReloadCallback(private val callback: () -> Unit) :
    (SaveWorkResult?) -> Unit {

    /**
     * Runs the callback for every save result, null or not; the result is unused.
     */
    override fun invoke(result: SaveWorkResult?) {
        callback()
    }
}
