/*
 * Groups text, jump URL, icon and app name; every field is nullable with no default.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class DownloadAppBean(
    var text: String?,
    var jumpUrl: String?,
    var icon: String?,
    var appName: String?
)
