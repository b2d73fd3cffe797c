/*
 * Selects which countdown a helper runs and which LiveData it signals.
 */
package com.melberix.lunar.util

enum class CountdownType {
    TYPE_WATCH_TIPS_COUNTDOWN, //提醒添加
    TYPE_NORMAL_COUNTDOWN, //普通的自由定时操作器
    TYPE_LIVE_COURSE_TIPS_COUNTDOWN
}
