/*
 * Stateless callback that receives a nullable SaveWorkResult and discards it without acting.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal object PyLoadFinishResultIgnored : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        // 忽略
    }
}
