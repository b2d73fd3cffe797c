/*
 * Maps AttendanceInfoV2 to ZCCheckInCardState by choosing one variant per card row and the
 * CardClickAction it sends. Help always routes to attendanceRuleUrl, and the bean itself is kept
 * for the text the card reads directly.
 */
@file:JvmName("ZCCheckInCardKt")

package com.melberix.zhongcao.view

import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.view.CardClickAction.CheckIn
import com.melberix.zhongcao.view.CardClickAction.ReceiveTaskAward
import com.melberix.zhongcao.view.CardClickAction.RedirectRouter
import com.melberix.zhongcao.view.CardClickAction.TodoTask

fun AttendanceInfoV2.toUiState(): ZCCheckInCardState {
    // With fourCourseDay 7, dayNo 5 gives pendingDays 3 and a false third argument, and dayNo 7
    // gives 1 and true. From dayNo 8 onward, exchangeFlag chooses the state.
    val awardUiState = if (dayNo <= fourCourseDay) {
        val pendingDays = (fourCourseDay - dayNo + 1)
        AwardUiState.PendingAward(
            pendingDays,
            RedirectRouter(rewardRuleUrl),
            pendingDays == 1,
        )
    } else if (exchangeFlag) {
        AwardUiState.Exchanged(
            RedirectRouter(downloadAppUrl),
        )
    } else {
        AwardUiState.UnExchange(RedirectRouter(miaoCoinMarketUrl))
    }

    // An ended activity shows as checked, so no check-in action is offered.
    val checkInUiState = if (attendFlag || isEnded) {
        CheckUiState.Checked(RedirectRouter(attendancePageUrl))
    } else {
        CheckUiState.UnCheck(CheckIn(activityId.toString()))
    }

    // 无 task 视为今日任务已完成；有 task 且已完成 → 可领取；未完成 → 去完成
    val taskUiState = when {
        task == null -> TaskUiState.AllDone
        task.taskStatus -> TaskUiState.Completed(
            ReceiveTaskAward(task.userTaskId.toString())
        )
        else -> TaskUiState.Undone(
            meowCoin = task.rewardNum,
            action = TodoTask(task.jumpUrl, task.rewardNum),
        )
    }

    return ZCCheckInCardState(
        awardUiState,
        checkInUiState,
        taskUiState,
        helpAction = RedirectRouter(attendanceRuleUrl),
        bean = this,
    )
}
