/*
 * Mutable pair of server time and teacher message, both null until set.
 */
package com.melberix.lunar.bean

/**
 * 上堂提醒
 * 获取上堂提醒通知的数据融合
 */
class ClassReminderCompose {
    var serverTime: String? = null
    var teacherMsg: EcTeacherMsg? = null

}
