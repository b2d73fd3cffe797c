/*
 * Models the three states of the award button. Each subclass fixes its label, color resource and
 * icon, and carries the click action the card runs. PendingAward also holds a day count and
 * whether to show its bubble.
 */
package com.melberix.zhongcao.view

import androidx.annotation.DrawableRes
import com.melberix.zhongcao.R

sealed class AwardUiState(
    val action: CardClickAction,
    val text: String,
    val textColor: Int,
    @DrawableRes private val icon: Int
) {

    class UnExchange(action: CardClickAction) : AwardUiState(
        action,
        "奖励",
        R.color.zc_content_red,
        R.mipmap.zc_icon_gift2
    )

    class PendingAward(
        val days: Int,
        action: CardClickAction,
        val showExchangeBubble: Boolean,
        val bubbleText: String = "神秘礼包明日开放兑换"
    ) : AwardUiState(
        action,
        "奖励",
        R.color.zc_content_red,
        R.mipmap.zc_icon_gift2
    )

    class Exchanged(
        action: CardClickAction,
        val bubbleText: String = "免费下载编程猫app，体验学习奖励"
    ) : AwardUiState(
        action,
        "体验编程猫App",
        R.color.zc_content_gray,
        R.mipmap.zc_icon_bcm
    )

}
