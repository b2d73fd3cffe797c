/*
 * A background image layer that implements the player's control-component interface so it can be
 * added to a media controller. It ignores every player callback and has no controller state; its
 * only job is to show an image passed to load.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent

import com.melberix.lunar.databinding.LayoutBgViewBinding
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.loadTopCrop
import com.melberix.lunarb2c.R

class BgView(context: Context) : ConstraintLayout(context), IControlComponent {
    /**
     * The binding is inflated into this layout at construction, so ivBg already exists by the time
     * load is called.
     */
    private var binding: LayoutBgViewBinding? =
        LayoutBgViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The second argument is a fallback mipmap, chosen according to whether ScreenUtils reports a
     * pad or a phone screen.
     */
    fun load(imageUrl: String) {
        binding?.ivBg?.loadTopCrop(
            imageUrl,
            if (ScreenUtils.isPad(context)) R.mipmap.background_audio_check_pad_default else R.mipmap.background_audio_check_default
        )
    }

    /**
     * The wrapper is not kept, because this component never controls playback.
     */
    override fun attach(controlWrapper: ControlWrapper) {}

    /**
     * The controller gets this layout itself as the view to add.
     */
    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}

    override fun isShowBackButton(isVertical: Boolean) {}
}
