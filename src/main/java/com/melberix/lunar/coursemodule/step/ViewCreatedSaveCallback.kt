/*
 * Once a work save completes, ignores the result and has the fragment show its look-back.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

/** 保存作品完成后回看 */
internal class ViewCreatedSaveCallback(private val fragment: CSKidsFragment) : (SaveResult) -> Unit {
    override fun invoke(result: SaveResult) {
        fragment.lookBack()
    }
}
