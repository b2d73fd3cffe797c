package com.melberix.lunar.bean

/**
 * Integer codes telling the app's own platform (1) apart from other platforms within the company
 * (2).
 */
object WeChatType {
    /**
     * 自己的平台
     */
    const val TYPE_SELF = 1

    /**
     * 公司内的其他平台
     */
    const val TYPE_COMPANY = 2
}
