/*
 * Passes a string-keyed map of block category types to the fragment's study partner manager, and
 * does nothing when that manager is null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.studypartner.bean.BlockCategoryType

internal class BlockCategoryAction(
    private val fragment: CSKNFragment,
) : (Map<String, BlockCategoryType>) -> Unit {
    override fun invoke(map: Map<String, BlockCategoryType>) {
        fragment.studyPartnerManager?.setBlockCategoryType(map)
    }
}
