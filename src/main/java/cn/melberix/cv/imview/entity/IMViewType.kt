package cn.melberix.cv.imview.entity

/**
 * IM 界面样式：NEW 为新课程框架的样式
 */
enum class IMViewType {
    OLD,
    NEW
}
