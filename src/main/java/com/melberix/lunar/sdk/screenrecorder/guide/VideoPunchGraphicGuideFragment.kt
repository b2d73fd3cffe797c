/*
 * Shows one guide page made of a picture loaded from a URL and an optional audio clip that the
 * user can start and stop. The lifecycle drives it in order: onViewCreated registers with the
 * activity-scoped view model and starts the image load, onResume may autoplay the audio once,
 * onPause stops playback, and onDestroyView unregisters and releases the player. A placeholder
 * view and the Lottie button animation mirror the player state, and each stop, completion or error
 * path shows the placeholder and cancels the animation. Picture and audio failures are reported to
 * the view model as "picture" or "voice".
 */
package com.melberix.lunar.sdk.screenrecorder.guide

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melberix.cmvideo_cache.preload.PreloadVideoCacheManager
import com.melberix.lunar.MainApplication
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.util.toastWarn
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

/**
 * @Description: 视频打卡图文引导页
 */
class VideoPunchGraphicGuideFragment : Fragment(), VideoPunchGuidePageMedia {

    private val viewModel: VideoPunchViewModel by activityViewModels()
    private val isPad = isPadDevice()

    private var ivGuide: ImageView? = null
    private var btnPlayAudio: LottieAnimationView? = null
    private var errorPlaceholder: AppCompatImageView? = null
    private var playAudioPlaceholder: View? = null
    private var audioPlayer: AudioPlayer? = null

    /**
     * Makes maybeAutoplayAudio decide only on the first onResume, so later resumes never autoplay
     * again, even if the first call returned early because there was no audio URL.
     */
    private var initialAutoplayHandled = false

    /**
     * Read from the "adapter_index" argument set in newInstance, and 0 when the fragment has no
     * arguments.
     */
    override val adapterPageIndex: Int
        get() = arguments?.getInt("adapter_index") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                if (isPad) R.layout.fragment_video_punch_guide_graphic_pad else R.layout.fragment_video_punch_guide_graphic,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.registerMedia(this)

        ivGuide = view.findViewById(R.id.iv_graphic_guide)
        btnPlayAudio = view.findViewById(R.id.btn_play_audio)
        errorPlaceholder = view.findViewById(R.id.error_placeholder)
        playAudioPlaceholder = view.findViewById(R.id.play_audio_placeholder)

        // A missing or null argument becomes empty here, so the isNotBlank checks below handle it
        // the same way as a blank URL.
        val pic = arguments?.getString(ARG_PIC).orEmpty()
        val audio = arguments?.getString(ARG_AUDIO).orEmpty()
        val hasAudio = audio.isNotBlank()
        btnPlayAudio?.isVisible = hasAudio
        playAudioPlaceholder?.isVisible = hasAudio
        // The listener captures the raw audio URL, and togglePlayAudio resolves the cache proxy
        // again on each tap.
        btnPlayAudio?.setOnClickListener { togglePlayAudio(audio) }

        if (pic.isNotBlank()) {
            Glide.with(this)
                    .load(pic)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean,
                        ): Boolean {
                            viewModel.reportHomeworkVideoGuidanceError("picture")
                            ivGuide?.isVisible = false
                            errorPlaceholder?.isVisible = true
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target after the image view has been hidden.
                            return false
                        }

                        // Returning false lets Glide put the loaded drawable into ivGuide as
                        // usual.
                        override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                        ): Boolean = false
                    })
                    .into(ivGuide!!)
        } else {
            // With no picture URL the page shows the same state as a failed load, but nothing is
            // reported.
            ivGuide?.isVisible = false
            errorPlaceholder?.isVisible = true
        }
    }

    override fun onResume() {
        super.onResume()
        maybeAutoplayAudio()
    }

    /**
     * Playback is stopped before super.onPause so the audio never keeps running after the page
     * leaves the foreground.
     */
    override fun onPause() {
        stopPlaybackFromTabSwitch()
        super.onPause()
    }

    private fun maybeAutoplayAudio() {
        if (initialAutoplayHandled) return
        initialAutoplayHandled = true
        val audio = arguments?.getString(ARG_AUDIO).orEmpty()
        if (audio.isBlank()) return
        // Only an argument that was set to true enables autoplay, because a missing key reads as
        // false.
        val autoplayOnce = arguments?.getBoolean(ARG_AUTOPLAY_ONCE) == true
        if (!autoplayOnce) return
        togglePlayAudio(audio)
    }

    /**
     * Works as a toggle by asking the player whether it is playing. The proxy URL is looked up
     * even when the call only stops playback.
     */
    private fun togglePlayAudio(originalUrl: String) {
        // 优先使用缓存代理链接，取不到时用原始链接
        val source = PreloadVideoCacheManager.getProxy(MainApplication.context)
                .getProxyUrl(originalUrl) ?: originalUrl

        // The comparison with true treats a null player, which has never started, as not playing,
        // so the first tap starts playback.
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
            audioPlayer?.reset()
            playAudioPlaceholder?.isVisible = true
            btnPlayAudio?.cancelAnimation()
        } else {
            startPlayAudio(source)
        }
    }

    private fun startPlayAudio(url: String) {
        // The player is created lazily and then reused across taps. onDestroyView sets it to null,
        // so a recreated view builds a new one.
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer(true)
        }
        // Any exception thrown while starting playback restores the idle state and is reported.
        runCatching {
            // The UI switches to the playing state before startPlay runs, and onFailure switches
            // it back if the start throws.
            playAudioPlaceholder?.isVisible = false
            btnPlayAudio?.playAnimation()
            // The first callback only restores the idle UI, while the second also shows a toast
            // and reports a "voice" error.
            audioPlayer?.startPlay(url, {
                playAudioPlaceholder?.isVisible = true
                btnPlayAudio?.cancelAnimation()
            }, {
                // 播放出错：提示并上报
                toastWarn(R.string.video_punch_audio_play_error, false)
                playAudioPlaceholder?.isVisible = true
                btnPlayAudio?.cancelAnimation()
                viewModel.reportHomeworkVideoGuidanceError("voice")
                false
            })
        }.onFailure {
            toastWarn(R.string.video_punch_audio_play_error, false)
            playAudioPlaceholder?.isVisible = true
            btnPlayAudio?.cancelAnimation()
            viewModel.reportHomeworkVideoGuidanceError("voice")
        }
    }

    override fun stopPlaybackFromTabSwitch() {
        // Any exception from stop or reset is discarded, so neither onPause nor a call through the
        // media interface can fail here.
        runCatching {
            audioPlayer?.stop()
            audioPlayer?.reset()
            playAudioPlaceholder?.isVisible = true
            btnPlayAudio?.cancelAnimation()
        }
    }

    override fun onDestroyView() {
        // The fragment unregisters before the player is released, so the view model no longer
        // reaches this page once its views are gone.
        viewModel.unregisterMedia(this)
        runCatching { audioPlayer?.release() }
        audioPlayer = null
        ivGuide = null
        btnPlayAudio = null
        super.onDestroyView()
    }

    companion object {

        private const val ARG_PIC = "pic"

        private const val ARG_AUDIO = "audio"

        private const val ARG_AUTOPLAY_ONCE = "autoplay_once"

        /**
         * The pic and audio values may be null and are stored as they are, and they are read back
         * with orEmpty.
         */
        fun newInstance(
                adapterIndex: Int,
                pic: String?,
                audio: String?,
                autoplayOnce: Boolean,
        ): VideoPunchGraphicGuideFragment {
            return VideoPunchGraphicGuideFragment().apply {
                arguments = bundleOf(
                        "adapter_index" to adapterIndex,
                        ARG_PIC to pic,
                        ARG_AUDIO to audio,
                        ARG_AUTOPLAY_ONCE to autoplayOnce
                )
            }
        }
    }
}
