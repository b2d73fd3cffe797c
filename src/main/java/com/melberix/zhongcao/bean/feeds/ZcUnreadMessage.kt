package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

/**
 * 未读消息（/community/msg/rd），大于 0 时显示消息红点
 */
@Keep
data class ZcUnreadMessage(val unreadCount: Int? = 0)
