/*
 * Handles a permission result: if granted, starts the owner's voice dialog when its manager
 * exists; if denied, reports false to the callback.
 */
package com.melberix.lunar.coursemodule.step

/**
 * 权限授予后开始语音对话，否则回调 false
 */
class StartDialogCallback(
    private val owner: CSAiFragment,
    private val callback: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            owner.speech2TextManager?.startDialog()
        } else {
            callback(false)
        }
    }
}
