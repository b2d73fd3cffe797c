package com.melberix.lunar.bean

/**
 * 点击事件
 */
object ClickType {
    //查看视频制作课的消息
    const val VIEW_VIDEO_WORK_COMMENT = "VIEW_VIDEO_WORK_COMMENT"
    //查看课后作业的消息
    const val VIEW_COURSE_HOMEWORK_COMMENT = "VIEW_COURSE_HOMEWORK_COMMENT"
    //查看挑战赛点赞
    const val VIEW_CHALLENGE_COMMENT = "VIEW_CHALLENGE_COMMENT"

    //查看学习报告
    const val VIEW_STUDY_REPORT = "STUDY_REPORT"
}
