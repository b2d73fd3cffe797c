/*
 * Stateless no-op callback for a nullable SaveWorkResult; any result, null included, is dropped.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal object HomeEventSaveResultIgnored : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        // 忽略
    }
}
