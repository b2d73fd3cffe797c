/*
 * Plays one guide video page and shares its state with the other pages through the activity-scoped
 * VideoPunchViewModel. onViewCreated registers the page, reads the url and a one-shot autoplay
 * flag from arguments, then binds a player whose controller pushes the playback fraction into the
 * view model. onPause, onStop and onResume share two flags so that playback resumes only after the
 * fragment was fully stopped while it was playing. stopPlaybackFromTabSwitch clears both flags, so
 * a page the view model paused stays paused, and onDestroyView unregisters the page and releases
 * the player.
 */
package com.melberix.lunar.sdk.screenrecorder.guide

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.ErrorViewV2
import cn.melberix.mediaplayer.ui.component.GestureView
import cn.melberix.mediaplayer.ui.component.PrepareView
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordControlV2View
import com.melberix.lunarb2c.R

/**
 * 视频引导页 fragment
 */
class VideoPunchVideoGuideFragment : Fragment(), VideoPunchGuidePageMedia {

    /**
     * KEY_AUTOPLAY_ONCE is set back to false after the first autoplay, so a recreated view loads
     * the video without starting it again.
     */
    companion object {
        private const val KEY_ADAPTER_INDEX = "adapter_index"
        private const val KEY_VIDEO = "video"
        private const val KEY_AUTOPLAY_ONCE = "autoplay_once"

        fun newInstance(
            adapterIndex: Int,
            videoGuideUrl: String,
            autoPlayOnce: Boolean
        ): VideoPunchVideoGuideFragment {
            // Values go into arguments rather than fields because arguments survive fragment
            // recreation, and onViewCreated reads them back from there.
            return VideoPunchVideoGuideFragment().apply {
                arguments = bundleOf(
                    KEY_ADAPTER_INDEX to adapterIndex,
                    KEY_VIDEO to videoGuideUrl,
                    KEY_AUTOPLAY_ONCE to autoPlayOnce,
                )
            }
        }
    }

    /**
     * Scoped to the activity, so every page and the host share one registry, one progress value
     * and one report context.
     */
    val viewModel: VideoPunchViewModel by activityViewModels()

    private var videoView: CMVideoView? = null
    private var videoUrl: String = ""
    private var autoPlay: Boolean = false

    /** onPause 时视频是否正在播放 */
    private var wasPlayingWhenPaused: Boolean = false

    /**
     * Set in onStop only when the video was playing at onPause, and used once by onResume.
     */
    private var shouldResumeVideoAfterFullStop: Boolean = false
    /**
     * The index stopPlaybackExcept compares against; it falls back to 0 when arguments or the key
     * are missing.
     */
    override val adapterPageIndex: Int
        get() = arguments?.getInt(KEY_ADAPTER_INDEX, 0) ?: 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_video_punch_guide_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // registerMedia skips duplicates, so a recreated view does not add this page twice.
        viewModel.registerMedia(this)
        videoUrl = arguments?.getString(KEY_VIDEO).orEmpty()
        videoView = view.findViewById(R.id.vv_guide)
        // A missing key reads as false, so autoplay happens only when newInstance asked for it.
        autoPlay = arguments?.getBoolean(KEY_AUTOPLAY_ONCE) == true
        bindOrReloadVideo()
    }

    /**
     * Returns without doing anything when the view is gone, the url is blank or the fragment is
     * detached; otherwise each call builds a fresh controller and sets the url again.
     */
    fun bindOrReloadVideo() {
        val playerView = videoView ?: return
        if (videoUrl.isBlank()) return
        val ctx = context ?: return

        // Removing the listener before adding it keeps repeated calls from stacking stateListener.
        playerView.removeOnStateChangeListener(stateListener)
        playerView.addOnStateChangeListener(stateListener)

        // 构造 controller
        val controller = object : StandardVideoController(ctx) {

            // 播放中将进度同步到 ViewModel
            override fun setProgress(duration: Int, position: Int) {
                // The range check skips position 0 and any zero or negative duration, so the
                // division never divides by zero; for example 30000 of 120000 gives 0.25.
                if (position in 1..duration) {
                    // Progress is only pushed while playing, so it keeps its last value during a
                    // pause.
                    if (playerView.isPlaying)
                        viewModel.updateProgress(position.toFloat() / duration.toFloat())
                }
            }
        }

        // error view、control view、gesture view、prepare view
        val controlView = ScreenRecordControlV2View(ctx, null, 0, true)
        controlView.setOnReplayCallback {
            // A replay is reported with progress 0 instead of the current progress default.
            viewModel.reportHomeworkVideoGuidanceClick("replay", 0)
        }
        val errorView = ErrorViewV2(ctx).apply {
            setText("资源异常，无法正常显示")
        }

        controller.addControlComponent(
            errorView,
            controlView,
            GestureView(ctx),
            PrepareView(ctx)
        )

        // 设置 controller、Screen Scale Type
        playerView.setVideoController(controller)
        playerView.setScreenScaleType(0)

        // 设置 url
        playerView.setUrl(videoUrl)

        // Autoplay is cleared in both the field and the arguments, so later calls and recreated
        // views only load the url.
        if (autoPlay) {
            // 自动播放
            playerView.start()
            autoPlay = false
            arguments?.putBoolean(KEY_AUTOPLAY_ONCE, false)
        }
    }

    /**
     * An error state turns the player background white and reports the error; every other state
     * turns it black again.
     */
    private val stateListener = object : CMVideoView.SimpleOnStateChangeListener() {
        override fun onPlayStateChanged(playState: Int) {
            if (playState == CMVideoView.STATE_ERROR) {
                videoView?.setPlayerBackgroundColor(Color.WHITE)
                viewModel.reportHomeworkVideoGuidanceError("video")
            } else {
                videoView?.setPlayerBackgroundColor(Color.BLACK)
            }
        }
    }

    override fun onPause() {
        // Remembered so that onStop can tell whether this pause interrupted playback.
        wasPlayingWhenPaused = videoView?.isPlaying == true
        if (wasPlayingWhenPaused) {
            videoView?.pause()
        }
        super.onPause()
    }

    /**
     * A tab switch clears wasPlayingWhenPaused first, so only a pause that came from the lifecycle
     * alone marks the video for resume.
     */
    override fun onStop() {
        if (wasPlayingWhenPaused) {
            // 仅非 Tab 切换时（如 Activity 后台）在恢复时继续播放
            shouldResumeVideoAfterFullStop = true
        }
        wasPlayingWhenPaused = false
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        if (shouldResumeVideoAfterFullStop) {
            shouldResumeVideoAfterFullStop = false
            // Failures from the player are swallowed so that resuming cannot crash onResume.
            runCatching { videoView?.resume() }
        }
    }

    /**
     * Called from the view model; clearing both flags stops a later onStop and onResume from
     * restarting this page.
     */
    override fun stopPlaybackFromTabSwitch() {
        shouldResumeVideoAfterFullStop = false
        wasPlayingWhenPaused = false
        runCatching { videoView?.pause() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.unregisterMedia(this)
        runCatching {
            videoView?.removeOnStateChangeListener(stateListener)
            videoView?.release()
        }
        // With videoView null, bindOrReloadVideo and the lifecycle handlers become no-ops after
        // the view is gone.
        videoView = null
    }
}
