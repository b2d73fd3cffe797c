/*
 * Shows the cover overlay before playback: a Glide-loaded thumbnail, a play icon, a background and
 * a mobile-network warning with a continue button. Play-state callbacks decide visibility. Idle
 * restores the cover, a start abort brings up the warning, and every other state hides the view.
 * The host sets the thumbnail through the two setters, and tapping continue dismisses the warning
 * and starts playback through the attached wrapper.
 */
package cn.melberix.ui.tasktip.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import cn.melberix.ui.tasktip.databinding.TtViewTipVideoPrepareBinding

import com.bumptech.glide.Glide
import com.melberix.mediaplayer.controller.ControlWrapper
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.mediaplayer.player.CMVideoView
import com.melberix.mediaplayer.player.VideoViewManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * prepareView
 */
class TipVideoPrepareView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    // Set once in init; the setters and state handling only act while it is non-null.
    private var binding: TtViewTipVideoPrepareBinding? = null

    private var mControlWrapper: ControlWrapper? = null

    init {
        binding = TtViewTipVideoPrepareBinding.inflate(LayoutInflater.from(context), this)
        // The warning is hidden before playback starts, so it does not linger if the start
        // succeeds.
        binding?.tvContinuePlay?.setOnClickListener {
            binding?.llNetWarning?.visibility = View.GONE
            // This changes a setting on the shared VideoViewManager instance, not just this view,
            // and the change happens before start() is called.
            VideoViewManager.instance().setPlayOnMobileNetwork(true)
            // Without attach, start is skipped; the warning is still hidden and the setting still
            // changed.
            mControlWrapper?.start()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // Glide loads the bitmap into the thumbnail view and shows a gray placeholder until the image
    // is ready.
    fun setPrepareThumbBitmap(bitmap: Bitmap?) {
        binding?.let {
            Glide.with(context)
                .load(bitmap)
                .placeholder(android.R.color.darker_gray)
                .into(it.ivVideoThumb)
        }
    }

    // Works like the bitmap setter, but takes a URL string as the source.
    fun setPrepareThumbUrl(url: String?) {
        binding?.let {
            Glide.with(context)
                .load(url)
                .placeholder(android.R.color.darker_gray)
                .into(it.ivVideoThumb)
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            CMVideoView.STATE_IDLE -> {
                // The idle state resets the view: the warning is hidden, the play icon, background
                // and thumbnail are shown, and the view is raised above its siblings.
                binding?.let { binding ->
                    binding.llNetWarning.visibility = View.GONE
                    // The view is made visible before bringToFront so that it comes back on top
                    // when playback returns to idle.
                    visibility = View.VISIBLE
                    bringToFront()
                    binding.ivPlay.visibility = View.VISIBLE
                    binding.vVideoBg.visibility = View.VISIBLE
                    binding.ivVideoThumb.visibility = View.VISIBLE
                }
            }
            /**非WIFI下展示警告*/
            CMVideoView.STATE_START_ABORT -> {
                // STATE_START_ABORT puts the warning above the thumbnail and hides the background.
                // The play icon and thumbnail keep whatever visibility they already had.
                binding?.let { binding ->
                    visibility = View.VISIBLE
                    binding.llNetWarning.visibility = View.VISIBLE
                    // Brought to the front within this view, so the warning draws over the
                    // thumbnail and play icon.
                    binding.llNetWarning.bringToFront()
                    binding.vVideoBg.visibility = View.GONE
                }
            }
            /**其他状态隐藏*/
            else -> visibility = View.GONE
        }
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(locked: Boolean) {}
}
