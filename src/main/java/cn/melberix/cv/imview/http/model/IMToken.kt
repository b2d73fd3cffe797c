package cn.melberix.cv.imview.http.model

import androidx.annotation.Keep

/**
 * 学生的 IM 账号和登录令牌
 */
@Keep
data class IMToken(
    val imId: String? = null,
    val imAccessToken: String? = null
)
