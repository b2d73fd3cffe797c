/*
 * Ignores the auto-save result, whether null or not.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

object CSKNFragmentOnImAutoSaveWork : (SaveResult?) -> Unit {
    override fun invoke(saveResult: SaveResult?) {

    }
}
