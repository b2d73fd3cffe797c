/*
 * Lets a caller fetch the current whiteboard view, which may be null.
 */
package com.melberix.lunar.livemodule.view

import android.view.View

interface ILiveWhiteboardViewCallback {
    fun getCurWhiteboard(): View?
}
