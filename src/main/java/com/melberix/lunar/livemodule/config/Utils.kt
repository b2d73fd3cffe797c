/*
 * Extension helpers that tag user and stream ids with role prefixes and test ids against those
 * prefixes, using LiveManager's current role and userId.
 */
package com.melberix.lunar.livemodule.config

import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveStreamBean
import com.melberix.lunar.livemodule.data.LiveUserBean

/**
 * 为UID添加角色前缀
 */
fun String.formatLiveUid(): String {
    // Role 1 is teacher, 2 student and 3 assistant; any other role falls back to the student
    // prefix, e.g. role 0 and "42" give "student_42".
    return when (LiveManager.role) {
        1 -> "teacher_$this"
        2 -> "student_$this"
        3 -> "assistant_$this"
        else -> "student_$this"
    }
}

fun String.formatLiveStreamIdHasUidPrefix(): String = "stream_$this"

/**
 * 流是否是老师的
 */
fun LiveStreamBean.isStreamOfTeacher(): Boolean {
    return streamId.isStreamOfTeacher()
}

fun String.isStreamOfTeacher(): Boolean {
    // Matches a stream id built from a teacher uid, e.g. "stream_teacher_42".
    return this.startsWith("stream_teacher_")
}

/**
 * 流是否是我的流
 */
fun LiveStreamBean.isMyStream(): Boolean {
    return uid == LiveManager.userId.formatLiveUid()
}

/**
 * 是否是老师
 */
fun LiveUserBean.isTeacher(): Boolean {
    // True if either the numeric role or the uid prefix matches; a null uid only fails the prefix
    // test.
    return role == 1 || uid?.startsWith("teacher_") == true
}

/**
 * 是否是学生
 */
fun LiveUserBean.isStudent(): Boolean {
    return role == 2 || uid?.startsWith("student_") == true
}

/**
 * 是否是助教
 */
fun LiveUserBean.isTeacherAssistant(): Boolean {
    return role == 3 || uid?.startsWith("assistant_") == true
}

/**
 * 是否是自己
 */
fun LiveUserBean.isMe(): Boolean {
    return uid == LiveManager.userId.formatLiveUid()
}

fun log(msg: String) {
}

fun toastDebug(msg: String) {
}
