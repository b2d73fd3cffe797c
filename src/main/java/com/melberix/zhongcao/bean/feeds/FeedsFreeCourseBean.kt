/*
 * Holds a free course item's router string, resource URL and title, all nullable.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class FeedsFreeCourseBean(
    var router: String?,
    var resourceUrl: String?,
    var title: String?
)
