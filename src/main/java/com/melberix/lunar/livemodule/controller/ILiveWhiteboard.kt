/*
 * Declares switching a whiteboard view between the modes in LiveWhiteboardMode.
 */
package com.melberix.lunar.livemodule.controller

import android.view.View
import com.melberix.lunar.livemodule.data.LiveWhiteboardMode

/**
 * 白板操作
 */
interface ILiveWhiteboard {
    fun setWhiteboardOperationMode(whiteboardView: View, mode: LiveWhiteboardMode)
}
