/*
 * Loading overlay whose visibility depends only on onPlayStateChanged; preparing and buffering
 * show it, and any other state hides it. The remaining IControlComponent callbacks are empty, and
 * the attached wrapper is stored but never read here.
 */
package cn.melberix.ui.tasktip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.ui.tasktip.databinding.TtViewTipVideoLoadingBinding

import com.melberix.mediaplayer.controller.ControlWrapper
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.mediaplayer.player.CMVideoView

/**
 * loadingView
 */
class TipVideoLoadingView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IControlComponent {

    private var binding: TtViewTipVideoLoadingBinding? = null
    private var mControlWrapper: ControlWrapper? = null

    init {
        // The layout is inflated directly into this ConstraintLayout as its parent.
        binding = TtViewTipVideoLoadingBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {
    }

    override fun onPlayStateChanged(playState: Int) {
        // Shown only while preparing or buffering. Every other state hides it, so it never lingers
        // after those states.
        val isShowLoading = playState == CMVideoView.STATE_PREPARING
                || playState == CMVideoView.STATE_BUFFERING
        if (isShowLoading) {
            // Raised only when it is about to be shown, so that it draws over sibling components
            // such as the error or prepare overlays.
            bringToFront()
        }
        visibility = if (isShowLoading) View.VISIBLE else View.GONE
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(locked: Boolean) {}
}
