package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

/**
 * 内容下展示的主评论
 */
@Keep
data class TopComment(
    var headImgUrl: String?,
    var userName: String?,
    var content: String?
)
