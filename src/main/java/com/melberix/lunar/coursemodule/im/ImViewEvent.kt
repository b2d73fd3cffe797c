package com.melberix.lunar.coursemodule.im

/**
 * 步骤让课件显示/隐藏 IM 小猫入口（CourseAction.VIDEO_STEP_SHOW_IM 的数据）
 *
 * @param isShow 是否显示入口
 * @param moveImCat 入口是否随控制栏上移
 * @param catRes 小猫图片，0 为默认图
 * @param showBlur 入口背后是否加模糊底
 * @param extra 各调用方都传 false
 * @param catMargin 入口距屏幕边的距离（dp）
 */
data class ImViewEvent(
    val isShow: Boolean,
    val moveImCat: Boolean = false,
    val catRes: Int = 0,
    val showBlur: Boolean = false,
    val extra: Boolean = false,
    val catMargin: Int = 0
)
