/*
 * On true, uses up one owner retry, restarts the dialog with the cached key and token, and sets
 * the shared flag for the caller; false is ignored.
 */
package com.melberix.lunar.coursemodule.step

import kotlin.jvm.internal.Ref

/**
 * Speech2Text 语音开始错误
 */
class Speech2TextOnStartError(
    private val owner: CSAiFragment,
    private val isNeedReturn: Ref.BooleanRef,
) : (Boolean) -> Unit {
    override fun invoke(bol: Boolean) {
        if (bol) {
            owner.aliVoiceRetryTimes--
            owner.speech2TextManager?.startDialog(
                owner.aliVoiceTokenData?.appKey ?: "",
                owner.aliVoiceTokenData?.token ?: "",
            )
            isNeedReturn.element = true
        }
    }
}
