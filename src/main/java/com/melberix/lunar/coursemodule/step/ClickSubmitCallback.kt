/*
 * Handles a press of the Submit button by running an action fixed at construction. The Kids form
 * clears shouldGoNext, so a later submit confirmation stays on this step. It then shows the cover
 * if the work is already committed, or the submit view otherwise. The C++ form checks commit
 * status for the saved work id, using 0 when the id is missing or not numeric.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import okhttp3.internal.toLongOrDefault

/** 点击"提交" */
internal class ClickSubmitCallback private constructor(private val action: () -> Unit) : (Boolean) -> Unit {
    constructor(fragment: CSKidsFragment) : this({
        fragment.shouldGoNext = false
        // 若作品已提交，显示封面，否则显示提交
        val kidsWorkDetailState = fragment.parser?.dynamicLink?.workDetail?.workState
        if (fragment.parser?.dynamicLink?.workDetail != null && kidsWorkDetailState != "NOT_COMMIT") {
            fragment.csController.showCover()
        } else {
            fragment.csController.showSubmit()
        }
    })

    constructor(fragment: CSTartFragment, result: SaveWorkResult) : this({
        fragment.checkCommitStatus(result.work_id?.toLongOrDefault(0L) ?: 0L)
    })

    override fun invoke(isPositiveBtn: Boolean) {
        action()
    }
}
