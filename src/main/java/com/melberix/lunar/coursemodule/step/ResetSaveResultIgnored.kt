/*
 * Singleton no-op for a nullable SaveWorkResult; the result goes unused.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal object ResetSaveResultIgnored : (SaveWorkResult?) -> Unit {

    override fun invoke(result: SaveWorkResult?) {
        // 忽略
    }
}
