/*
 * Reports false to the wrapped callback, then logs the failure code and message; a null code is
 * logged as the text null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.cmlog.CMLog

 internal class RefreshTokenFailureHandler(
    val callback: (Boolean) -> Unit
) : (String?, String?) -> Unit {
    override fun invoke(code: String?, msg: String?) {
        callback(false)
        CMLog.createCustomLog().addIndex("code", "$code").addIndex("msg", msg)
            .commitLogAndException(
                "AliVoice",
                "刷新token失败"
            )
    }
}
