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
    fun isGiftDay(): Boolean = giftFlag == true

    /**
     * 是否已签到
     */
    fun isCheckedIn(): Boolean = status == true

    /**
     * 是否为今天
     */
    fun isToday(): Boolean = currentFlag == true

    /**
     * 显示的日期文本
     */
    fun getDayText(): String = if (isToday()) "今天" else "$name"

    /**
     * 喵币数量显示文本
     */
    fun getCoinText(): String = "${rewardNum}"
}
