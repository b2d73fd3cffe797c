/*
 * Registers itself as the proxy's whiteboard callback in init, forwards operation-mode changes to
 * the LiveProxy, and can apply one mode to the current whiteboard of every registered view
 * callback. release runs the base release, then clears the whiteboards map.
 */
package com.melberix.lunar.livemodule.controller.service

import android.view.View

import com.melberix.lunar.livemodule.controller.ILiveWhiteboard
import com.melberix.lunar.livemodule.controller.ILiveWhiteboardCallback
import com.melberix.lunar.livemodule.controller.LiveProxy
import com.melberix.lunar.livemodule.data.LiveWhiteboardMode
import com.melberix.lunar.livemodule.view.ILiveWhiteboardViewCallback

class LiveWhiteboardService(liveProxy: LiveProxy?) :
        BaseLiveService<ILiveWhiteboardViewCallback>(liveProxy),
        ILiveWhiteboardCallback,
        ILiveWhiteboard {

    private var whiteboards: MutableMap<Long, View> = mutableMapOf()

    override fun init() {
        liveProxy?.setWhiteboardCallback(this)
    }

    override fun setWhiteboardOperationMode(
        whiteboardView: View,
        mode: LiveWhiteboardMode
    ) {
        liveProxy?.setWhiteboardOperationMode(whiteboardView, mode)
    }

    fun setAllWhiteboardMode(mode: LiveWhiteboardMode) {
        mCallbackSet.foreachI {
            // A callback with no current whiteboard is skipped; each of the others gets the mode
            // through setWhiteboardOperationMode.
            val whiteboard = it.getCurWhiteboard() ?: return@foreachI
            setWhiteboardOperationMode(whiteboard, mode)
        }
    }

    override fun release() {
        super.release()

        whiteboards.clear()
    }

}
