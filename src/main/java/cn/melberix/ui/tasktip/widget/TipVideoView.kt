/*
 * Hosts the prepare overlay and passes playback to a callback. A tap on the cover, or autoPlay in
 * setData, calls preparePlay. The isPlaying guard blocks further calls until updatePrepareView
 * resets it. That reset also refreshes the thumbnail and runs on setData, when the view becomes
 * visible again, and on detach. Detaching also calls the callback's detach.
 */
package cn.melberix.ui.tasktip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.melberix.ui.tasktip.bean.VideoInfo
import cn.melberix.ui.tasktip.databinding.TtViewTipVideoBinding

import com.melberix.mediaplayer.controller.IControlComponent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 视频提示视图，点击封面后通过回调开始播放
 */
class TipVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Supplied by setData; while it is null, starting playback only sets the guard.
     */
    private var callback: TipVideoStatusChangeCallback? = null
    /**
     * Starts as GONE, so the first change to VISIBLE always refreshes the cover.
     */
    private var lastPrepareVisibility: Int = View.GONE
    /**
     * Set after preparePlay runs and cleared only by updatePrepareView.
     */
    private var isPlaying = false
    private var videoInfo: VideoInfo? = null
    private lateinit var binding: TtViewTipVideoBinding
    init {
        binding = TtViewTipVideoBinding.inflate(LayoutInflater.from(context), this)
        binding.prepareView.setOnClickListener {
            attachPlayVideo()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun attachPlayVideo() {
        if (isPlaying) return
        // Passes this container, the prepare overlay as the control component and the current
        // video; what happens next is up to the callback.
        callback?.preparePlay(this, binding.prepareView, videoInfo)
        isPlaying = true
    }


    /**
     * Video and callback are stored before the refresh, and the refresh clears the guard. So with
     * autoPlay true, each call reaches preparePlay, even if playback was already started.
     */
    fun setData(video: VideoInfo?, callback: TipVideoStatusChangeCallback?, autoPlay: Boolean = false) {
        this.videoInfo = video
        this.callback = callback
        updatePrepareView()
        if (autoPlay) {
            attachPlayVideo()
        }
    }

    private fun updatePrepareView() {
        with(binding) {
            prepareView.let { prepareView ->
                if (videoInfo?.lastPlayFrameScreen != null) {
                    prepareView.setPrepareThumbBitmap(videoInfo?.lastPlayFrameScreen)
                } else {
                    prepareView.setPrepareThumbUrl(videoInfo?.videoCoverUrl)
                }
            }
        }
        isPlaying = false
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only a change into VISIBLE refreshes. GONE to VISIBLE refreshes, while VISIBLE to
        // VISIBLE does nothing.
        if (lastPrepareVisibility != View.VISIBLE && visibility == View.VISIBLE) {
            updatePrepareView()
        }
        lastPrepareVisibility = visibility
    }

    override fun onDetachedFromWindow() {
        // Runs before the callback's detach, which resets the guard so the view can start again if
        // it is reattached.
        updatePrepareView()
        super.onDetachedFromWindow()
        if (binding == null) return
        callback?.detach(this)
    }

    interface TipVideoStatusChangeCallback {
        fun detach(container: ViewGroup)

        fun preparePlay(
            container: ViewGroup,
            prepareView: IControlComponent,
            videoInfo: VideoInfo?
        )
    }

}
