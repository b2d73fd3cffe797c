/*
 * Carries nullable feed settings: publisher email, message page router, wcOffiaccount and
 * defaultTab.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class FeedsConfigBean(
    var publisherEMail: String?,
    val msgPageRouter: String?,
    val wcOffiaccount: String?,
    val defaultTab: String?,
) {
}
