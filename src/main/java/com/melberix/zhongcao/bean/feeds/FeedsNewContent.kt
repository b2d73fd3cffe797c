/*
 * Holds a nullable count of new items and a nullable list of author image strings.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class FeedsNewContent(
    var newCount: Int?,
    var authorImgList: List<String>?
)
