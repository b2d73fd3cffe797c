/*
 * Single shared callback that accepts a nullable SaveWorkResult and leaves it unused.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal object NextSaveResultIgnored : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        // 忽略
    }
}
