/*
 * Holds author profile fields; both flags default to false, while the nullable strings have no
 * default.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class AuthorBean(
    var authorId: String?,
    var headImgUrl: String?,
    var authFlag: Boolean = false,
    var authorName: String?,
    var description: String?,
    var starFlag: Boolean = false
)
