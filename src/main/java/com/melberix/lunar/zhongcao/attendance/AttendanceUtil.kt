/*
 * Dispatches a card click to its effect. Check-in and award clicks become requests on the view
 * module, and router clicks open their route through router. A to-do task click opens its route
 * and also reports the task with the current attendance info and its coin value.
 */
package com.melberix.lunar.zhongcao.attendance

import android.content.Context
import com.melberix.lunar.router
import com.melberix.lunar.fragment.MineCourseViewModule
import com.melberix.lunar.zhongcao.ZcSensorReport
import com.melberix.zhongcao.view.CardClickAction

object AttendanceUtil {

    fun handleClickAction(
        action: CardClickAction,
        context: Context?,
        viewModule: MineCourseViewModule
    ) {
        when (action) {
            is CardClickAction.CheckIn -> viewModule.requestAttendance(activityId = action.activityId)
            is CardClickAction.ReceiveTaskAward -> viewModule.requestReceiveAward(action.userTaskId)
            is CardClickAction.TodoTask -> {
                router(context, action.router)
                // The report runs after navigation has been started, and it uses the attendance
                // value held at click time.
                ZcSensorReport.reportTaskTodo(
                    viewModule.attendanceInfo.value,
                    action.meowCoin
                )
            }
            is CardClickAction.RedirectRouter -> router(context, action.router)
            CardClickAction.None -> Unit
        }
    }
}
