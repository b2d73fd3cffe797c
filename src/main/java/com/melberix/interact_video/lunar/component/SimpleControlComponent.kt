/*
 * Provides an empty base implementation of IGestureComponent: attach and every state, progress,
 * lock, volume, brightness, position and slide callback does nothing, and getView returns null. A
 * subclass overrides only the callbacks it needs. If getView is not overridden, the component
 * supplies no view of its own.
 */
package com.melberix.interact_video.lunar.component

import android.view.View
import android.view.animation.Animation
import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IGestureComponent

abstract class SimpleControlComponent : IGestureComponent {

    override fun attach(controlWrapper: ControlWrapper) {

    }

    override fun getView(): View? {
        return null
    }

    override fun onVisibilityChanged(isVisible: Boolean, animation: Animation?) {

    }


    override fun onPlayStateChanged(playState: Int) {

    }


    override fun isShowBackButton(show: Boolean) {

    }

    override fun onBrightnessChange(brightness: Int) {

    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    override fun onVolumeChange(volume: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun onPositionChange(
        position: Long,
        animation: Long,
        bufferedPercent: Long
    ) {

    }

    override fun onStartSlide() {

    }

    override fun onStopSlide() {

    }
}
