/*
 * Adjusts the rect in place before handing it to result.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect

import com.melberix.creativestore.CreativeStoreConstants

/**
 * 有刘海边距时将任务提示区域右移
 */
internal class CSKNFragmentTaskTipViewRect(private val result: (Rect) -> Unit) : (Rect) -> Unit {
    override fun invoke(originalRect: Rect) {
        val margin = CreativeStoreConstants.NOTCHMARGIN
        // A margin of 20 turns left 0 and right 100 into 20 and 120, while zero or a negative
        // margin leaves the rect unchanged.
        if (margin > 0) {
            originalRect.left += margin
            originalRect.right += margin
        }
        result(originalRect)
    }
}
