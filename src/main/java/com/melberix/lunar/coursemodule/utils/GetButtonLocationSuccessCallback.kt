/*
 * Turns a sidebar button's x, y, width and height from dp into a pixel Rect and hands that Rect to
 * the caller. A null rect is dropped silently.
 */
package com.melberix.lunar.coursemodule.utils

import android.graphics.Rect
import com.melberix.lunar.util.ScreenUtils
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButtonRect

internal class GetButtonLocationSuccessCallback(
    private val resultCallback: (Rect) -> Unit
) : ((SidebarButtonRect?) -> Unit) {

    override fun invoke(rect: SidebarButtonRect?) {
        rect?.let {
            // Right and bottom are summed in dp before conversion, so x=10 and w=40 give
            // right=dp2px(50).
            resultCallback.invoke(
                Rect(
                    ScreenUtils.dp2px(it.x),
                    ScreenUtils.dp2px(it.y),
                    ScreenUtils.dp2px(it.x + it.w),
                    ScreenUtils.dp2px(it.y + it.h)
                )
            )
        }
    }
}
