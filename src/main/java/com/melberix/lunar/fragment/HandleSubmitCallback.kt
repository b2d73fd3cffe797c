/*
 * Picks the submit path from a commit state. State 3 either asks for first-submit confirmation or
 * submits directly, and any other state asks the already-submitted confirmation. Prompts go
 * through the fragment's creationPopHelper, and their answers go to FirstSubmitConfirmCallback or
 * AlreadySubmitConfirmCallback.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.ui.CreationPopHelper

class HandleSubmitCallback(
    private val needShowConfirmPopWhenFirstCommit: Boolean,
    private val fragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?
) : (Int) -> Unit {
    override fun invoke(commitState: Int) {
        if (commitState == 3) {
            if (needShowConfirmPopWhenFirstCommit) {
                // When the fragment is not visible this returns without invoking callBack, so the
                // caller gets no result.
                if (!fragment.isVisible) {
                    return
                }
                val creationPopHelper: CreationPopHelper? = fragment.creationPopHelper
                if (creationPopHelper != null) {
                    creationPopHelper.showConfirmWhenFirstSubmitWork(
                        FirstSubmitConfirmCallback(fragment, callBack)
                    )
                } else {
                    // Without a popup helper, the submit is reported as not done.
                    callBack?.invoke(false)
                }
            } else {
                fragment.realSubmitWork(callBack)
            }
        } else {
            // 已提交过作品
            val creationPopHelper: CreationPopHelper? = fragment.creationPopHelper
            if (creationPopHelper != null) {
                creationPopHelper.showConfirmWhenAlreadySubmitWork(
                    AlreadySubmitConfirmCallback(fragment, callBack)
                )
            } else {
                callBack?.invoke(false)
            }
        }
    }
}
