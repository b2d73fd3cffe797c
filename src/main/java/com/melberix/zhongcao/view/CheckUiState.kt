/*
 * Models the two states of the check-in button, each fixing a label and an icon. The card's click
 * action travels with the state.
 */
package com.melberix.zhongcao.view

import androidx.annotation.DrawableRes
import com.melberix.zhongcao.R

sealed class CheckUiState(val action: CardClickAction, val text: String, @DrawableRes val icon: Int) {
    class UnCheck(action: CardClickAction) :
        CheckUiState(action, "立即签到", R.mipmap.zc_icon_checkin)

    class Checked(action: CardClickAction) :
        CheckUiState(action, "做任务领喵币", R.mipmap.zc_icon_coin)
}
