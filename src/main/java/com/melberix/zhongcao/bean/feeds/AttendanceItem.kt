package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

/**
 * 签到项（每日）
 */
@Keep
data class AttendanceItem(
    val currentFlag: Boolean? = null,  // 是否是今天
    val giftFlag: Boolean? = null,     // 是否有礼物
    val name: String? = null,           // 日期名称
    val rewardNum: String? = null,      // 喵币数量
    val status: Boolean? = null         // 签到状态：true=已签到
) {
    /**
     * 是否为礼物日
     */
    val isGiftDay: Boolean get() = giftFlag == true

    /**
     * 是否已签到
     */
    val isCheckedIn: Boolean get() = status == true

    /**
     * 是否为今天
     */
    val isToday: Boolean get() = currentFlag == true

    /**
     * 显示的日期文本
     */
    val dayText: String get() = if (isToday) "今天" else "$name"

    /**
     * 喵币数量显示文本
     */
    val coinText: String get() = "${rewardNum}"
}
