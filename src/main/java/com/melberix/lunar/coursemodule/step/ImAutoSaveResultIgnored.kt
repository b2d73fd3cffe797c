/*
 * Singleton callback that takes a nullable SaveWorkResult and does nothing with it.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal object ImAutoSaveResultIgnored : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        // 忽略
    }
}
