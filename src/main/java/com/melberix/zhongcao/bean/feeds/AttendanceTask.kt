/*
 * Holds one task entry where every field has a default, and derives a display time and a click
 * gate from the raw values.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale

@Keep
data class AttendanceTask(
    /**
     * 直播解锁状态
     */
    val courseUnlockFlag: Boolean = false,
    /**
     * 直播解锁时间
     */
    val courseUnlockTime: Long = 0,
    val jumpUrl: String = "",
    /**
     * 抽奖次数
     */
    val rewardNum: Int = 0,
    /**
     * 任务名称
     */
    val taskName: String = "",
    /**
     * 任务状态 true已完成
     */
    val taskStatus: Boolean = false,
    /**
     * 任务标题
     */
    val taskTitle: String = "",
    /**
     * 任务操作后所需要的id
     */
    val userTaskId: Int = 0,
    /**
     * 任务id
     */
    val taskId: Int = 0
){
    /**
     * 直播解锁时间
     */
    val unlockTime: String get() {
        // Reads courseUnlockTime as seconds. For example, 3600 becomes 3,600,000 ms and is
        // formatted as hour:minute in the default time zone. If formatting throws, the raw number
        // is returned as text.
        return kotlin.runCatching {
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            format.format(courseUnlockTime * 1000)
        }.getOrElse {
            courseUnlockTime.toString()
        }
    }
    /**
     * 直播未解锁时禁止点击
     */
    val clickBlocked: Boolean get() {
        // True only for taskId 1006 while courseUnlockFlag is false, so no other task is ever
        // blocked.
        return taskId == 1006 && !courseUnlockFlag
    }
}
