/*
 * Models the states of a task button, pairing a label, a background drawable and a text color with
 * the tap action.
 */
package com.melberix.zhongcao.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.melberix.zhongcao.R

sealed class TaskUiState(
    val action: CardClickAction,
    val text: String,
    @DrawableRes val bg: Int,
    @ColorRes val textColor: Int
) {
    /**
     * The label is built from the coin amount, so 5 gives "+5喵币".
     */
    class Undone(meowCoin: Int, action: CardClickAction) : TaskUiState(
        action,
        "+${meowCoin}喵币",
        R.drawable.zc_shape_corner_3a60ec_r12,
        R.color.zc_color_3a60ec
    )

    class Completed(action: CardClickAction) : TaskUiState(
        action,
        "立即领取",
        R.drawable.zc_shape_corner_ff2222_r12,
        R.color.zc_content_red
    )

    /**
     * Has no action, an empty label and 0 for both resource ids.
     */
    object AllDone: TaskUiState(
        CardClickAction.None,
        "",
        0,
        0
    )
}
