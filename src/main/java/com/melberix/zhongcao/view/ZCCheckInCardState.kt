/*
 * Holds the per-row UI states, help action and source bean that ZCCheckInCard binds.
 */
package com.melberix.zhongcao.view

import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2

data class ZCCheckInCardState(
    val awardUiState: AwardUiState,
    val checkInUiState: CheckUiState,
    val taskUiState: TaskUiState,
    val helpAction: CardClickAction,
    val bean: AttendanceInfoV2,
)
