/*
 * Forwards each check-in card button click, along with the owning fragment's context and
 * viewModule, to AttendanceUtil.handleClickAction for handling.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.zhongcao.attendance.AttendanceUtil
import com.melberix.zhongcao.view.CardClickAction
import com.melberix.zhongcao.view.ZCCheckInCard

/**
 * 签到卡片按钮点击回调
 */
class CheckInCardClickListener(
    private val fragment: MineCourseFragment
):ZCCheckInCard.OnActionClickListener {
    override fun onClickAction(cardClickAction: CardClickAction) {
        AttendanceUtil.handleClickAction(cardClickAction, fragment.context, fragment.viewModule)
    }
}
