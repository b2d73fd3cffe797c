/*
 * Names one of two sides, left or right, and carries no other data.
 */
package cn.melberix.ui.tasktip.bean

/**
 * 气泡相对小提示按钮的位置
 */
enum class BubbleLocationByTipsBtn {
    LEFT,
    RIGHT
}
