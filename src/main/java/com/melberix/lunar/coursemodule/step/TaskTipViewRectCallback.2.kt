package com.melberix.lunar.coursemodule.step

import android.graphics.Rect

class TaskTipViewRectCallback(private val result: (Rect) -> Unit) : (Rect) -> Unit
{
    // Passes the rect on unchanged to result.
    override fun invoke(rect: Rect)
    {
        result(rect)
    }
}
