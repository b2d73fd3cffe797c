/*
 * Holds one page of feed results: page number, contentList and b2cUserType.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class FeedsContentData(
    var page: Int?,
    var contentList: List<FeedsContentDetail>?,
    var b2cUserType: String?,
) {
}
