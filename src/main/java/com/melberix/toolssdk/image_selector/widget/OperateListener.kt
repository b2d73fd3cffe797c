/*
 * Three callbacks; the two booleans tell whether undo and reverse are possible at that moment.
 */
package com.melberix.toolssdk.image_selector.widget

/**
 * 抠图画布的操作状态: 能否撤销/恢复, 开始绘制时收起画笔粗细弹窗
 */
interface OperateListener {
    fun canUndo(can: Boolean)
    fun canReverse(can: Boolean)
    fun dismissPaintRangeWindow()
}
