/*
 * Holds the coin detail model, made of overall totals and a list of per-course bonus entries that
 * CatCoinAdapter renders row by row, with every field nullable.
 */
package com.melberix.lunar.catcoin.v2.bean

import com.geetest.sdk.NoProguard

/**
 * 猫币明细
 *
 */
data class CatCoinDetail(
    val totalBonusNum: Int? = null,
    val remainingCoins: Int? = null,
    val userCourseBonusList: List<UserCourseBonus>? = null
) : NoProguard {
    data class UserCourseBonus(
        val title: String? = null,
        val type: Int? = null,
        val gainMiaoCoins: Int? = null,
        val additionalGainMiaoCoins: Int? = null,
        val totalMiaoCoins: Int? = null,
        val completed: Boolean? = null
    ) : NoProguard
}
