/*
 * A save-result callback that ignores the result it receives.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

object OnViewBackCallback : (SaveWorkResult) -> Unit {

    override fun invoke(result: SaveWorkResult) {
    }
}
