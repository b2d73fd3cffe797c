/*
 * Restarts speech recognition after a start error, reusing the stored appKey and token, and flags
 * this through a shared boolean.
 */
package com.melberix.lunar.coursemodule.step

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 启动失败时用已有的阿里云 appKey 和 token 重新开始识别
 */
private class `启动失败重试speech2TextListener1`(
    private val fragment: CSAiFragment,
    private val isNeedReturn: Ref.BooleanRef
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(isError: Boolean) {
        if (isError) {
            // Each error uses up one retry from the fragment's counter.
            fragment.aliVoiceRetryTimes--
            fragment.speech2TextManager?.startDialog(
                fragment.aliVoiceTokenData?.appKey ?: "",
                fragment.aliVoiceTokenData?.token ?: ""
            )
            // Set after restarting so whoever holds this Ref sees a retry began.
            isNeedReturn.element = true
        }
    }
}
