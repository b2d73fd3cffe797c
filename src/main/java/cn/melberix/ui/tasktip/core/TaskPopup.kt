/*
 * Shows a full-screen popup for one task with its description text, an optional audio button and
 * at most one media item: an image if an image URL is present, otherwise a video. onCreate binds
 * the layout, gives the content container a minimum size based on the screen, and rewires
 * constraints so the media sits below the text or audio icon; with no media, the text or audio
 * icon is laid out to fill the container instead. Audio plays automatically in onShow when the
 * task has an audio URL and is released on dismiss or onPause. The video controller is created
 * only when the video view first prepares playback, and the host calls onResume and onPause.
 */
package cn.melberix.ui.tasktip.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import cn.melberix.cv.popup.animator.PopupAnimator
import cn.melberix.cv.popup.animator.ScaleAlphaAnimator
import cn.melberix.cv.popup.enums.PopupAnimation
import cn.melberix.cv.popup.impl.FullScreenPopupView
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.bean.VideoInfo
import cn.melberix.ui.tasktip.core.api.VideoViewController
import cn.melberix.ui.tasktip.databinding.TtPopupTaskBinding
import cn.melberix.ui.tasktip.utils.AudioPlayer
import cn.melberix.ui.tasktip.utils.dimension
import cn.melberix.ui.tasktip.widget.TipVideoView
import com.bumptech.glide.Glide
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.isPadDevice

@SuppressLint("ViewConstructor")
class TaskPopup(
    context: Context,
    private val task: Task?,
    private val getCacheVideoUrlCallback: (videoUrl: String?) -> String?
) : FullScreenPopupView(context) {

    /**
     * Null until onCreate binds the inflated view, so every later method reaches views through
     * safe calls.
     */
    private var binding: TtPopupTaskBinding? = null

    private var audioPlayer: AudioPlayer? = null

    /**
     * Stays null for image-only or text-only tasks, so pause, resume and isPlaying calls on it
     * silently do nothing there.
     */
    private var videoViewController: VideoViewController? = null

    override fun getImplLayoutId(): Int = R.layout.tt_popup_task

    override fun onCreate() {
        super.onCreate()
        binding = TtPopupTaskBinding.bind(popupImplView)
        // With a null task this returns before any listener or content is set, leaving the
        // layout's defaults.
        val task = task ?: return
        val binding = binding ?: return

        binding.ivClose.setOnClickListener {
            dismiss()
        }
        // A tap anywhere outside the content card dismisses, because the content view below
        // consumes its own clicks.
        binding.root.setOnClickListener {
            dismiss()
        }
        binding.content.setOnClickListener {
            // 防止点击事件穿透到root
        }
        binding.text.text = task.taskDescribe
        binding.text.isGone = task.taskDescribe.isNullOrEmpty()
        binding.ivAudio.isGone = task.taskAudioMaterialUrl.isNullOrEmpty()
        binding.ivAudio.setOnClickListener {
            onAudioIconClick()
        }
        adjustContainerMinSize(binding.sclContent)
        // The image takes precedence: if both image and video URLs are set, only the image is
        // shown.
        if (!task.taskImgMaterialUrl.isNullOrEmpty()) {
            adjustViewLocation(task, binding.image)
            Glide.with(binding.image)
                .load(task.taskImgMaterialUrl).placeholder(R.mipmap.tt_img_placeholder)
                .into(binding.image)
        } else if (!task.taskVideoMaterialUrl.isNullOrEmpty()) {
            adjustViewLocation(task, binding.videoView)
            binding.videoView.setData(
                task, object : TipVideoView.TipVideoStatusChangeCallback {
                    override fun preparePlay(
                        container: ViewGroup,
                        prepareView: IControlComponent,
                        info: VideoInfo?
                    ) {
                        // Repeated prepare callbacks reuse one controller, so it attaches to the
                        // new container instead of creating another player.
                        val videoController = generateVideoViewController()
                        videoController.attach(container, prepareView)
                        videoController.startPlay(info, false)
                    }

                    override fun detach(container: ViewGroup) {
                        videoViewController?.detach(container)
                    }
                }
            )
        } else {
            // With no media, the text gets a fixed container height, e.g. a phone with a 2000 px
            // screen height gives 2000 * 0.34 = 680 px.
            if (binding.text.isVisible) {
                binding.text.maxLines = 5
                val heightDimen = (CuScreenUtils.getScreenHeight() * if (isPadDevice(context))
                    0.23f else 0.34f).toInt()
                (binding.sclContent.layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = heightDimen
                    binding.sclContent.layoutParams = this
                }
            } else if (binding.ivAudio.isVisible) {
                (binding.ivAudio.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    binding.ivAudio.layoutParams = this
                }
            }
        }
    }

    private fun adjustContainerMinSize(layout: ConstraintLayout) {
        val width = CuScreenUtils.getScreenWidth()
        val height = CuScreenUtils.getScreenHeight()
        // For example, a 1080 px wide phone gives a minimum width of 1080 * 0.49 = 529 px after
        // truncation.
        val minWidth = width * (if (isPadDevice(context)) 0.48f else 0.49f)
        val minHeight = height * (if (isPadDevice(context)) 0.23f else 0.34f)
        (layout.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintMinWidth = minWidth.toInt()
            matchConstraintMinHeight = minHeight.toInt()
            layout.layoutParams = this
        }
    }

    private fun adjustViewLocation(task: Task, view: View) {
        val binding = binding ?: return
        val width = CuScreenUtils.getScreenWidth()
        val height = CuScreenUtils.getScreenHeight()
        val maxWidth = width * (if (isPadDevice(context)) 0.64f else 0.62f)
        val maxHeight = height * (if (isPadDevice(context)) 0.58f else 0.67f)
        view.isVisible = true
        view.clipToOutline = true
        val params = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Fits a 16:9 box inside the maximum area: on a 1080x2400 phone, maxWidth is 669.6 and
            // maxHeight is 1608, the ratio is below 16/9, so width is 669 and height is 669.6 * 9
            // / 16 = 376 px.
            val matchParent = maxWidth / maxHeight > 16f / 9
            if (matchParent) {
                this.height = maxHeight.toInt()
                this.width = (maxHeight * 16f / 9f).toInt()
            } else {
                this.width = maxWidth.toInt()
                this.height = (maxWidth * 9f / 16f).toInt()
            }
        }
        when {
            // Only one sibling is rewired: visible text goes above the media, and the audio icon
            // is moved only when the text is hidden.
            binding.text.isVisible -> {
                (binding.text.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomToTop = view.id
                    binding.text.layoutParams = this
                }
            }

            binding.ivAudio.isVisible -> {
                (binding.ivAudio.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomToTop = view.id
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = dimension(context, R.dimen.tt_iv_audio_gone_margin_top)
                    binding.ivAudio.layoutParams = this
                }
                // Written into params, which are applied below after the sibling edits, so the
                // media lands under the pinned audio icon.
                params.topToBottom = binding.ivAudio.id
            }
            else -> {}
        }
        view.layoutParams = params
    }

    private fun generateVideoViewController(): VideoViewController {
        if (videoViewController == null) {
            videoViewController = TipVideoViewController(context, getCacheVideoUrlCallback)
        }
        return videoViewController!!
    }

    override fun onShow() {
        super.onShow()
        // Autoplay also runs when there is no image or video.
        if (!task?.taskAudioMaterialUrl.isNullOrEmpty()) {
            playAudio()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        stopAudio()
        videoViewController?.pause()
    }

    /**
     * Releasing and nulling the player means the next playAudio builds a fresh AudioPlayer.
     */
    private fun stopAudio() {
        audioPlayer?.stop()
        audioPlayer?.release()
        audioPlayer = null
        stopAudioAnimation()
    }

    private fun onAudioIconClick() {
        // A tap toggles playback; stopping here keeps the player instance for reuse, unlike
        // stopAudio.
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
            stopAudioAnimation()
        } else {
            playAudio()
        }
    }

    private fun playAudio() {
        task ?: return
        val audioUrl = task.taskAudioMaterialUrl ?: return
        if (audioPlayer == null) {
            // The application context keeps the player from holding the popup's context; the
            // constructor callback resets the icon animation.
            audioPlayer = AudioPlayer(context.applicationContext) {
                stopAudioAnimation()
            }
        }
        // The first callback starts the icon's animated background and the other two reset it.
        audioPlayer?.startPlay(audioUrl, {
            binding?.ivAudio?.background.apply {
                if (this is Animatable) {
                    start()
                }
            }
        }, { stopAudioAnimation() }, { stopAudioAnimation() })
    }

    private fun stopAudioAnimation() {
        binding?.ivAudio?.background.apply {
            if (this is Animatable) {
                stop()
            }
        }
        // View ignores a repeated call with the same resource id, so clearing first forces the
        // animation drawable to reload at its first frame.
        binding?.ivAudio?.setBackgroundResource(0)
        binding?.ivAudio?.setBackgroundResource(R.drawable.audio_anim)
    }

    fun onResume() {
        videoViewController?.resume()
    }

    /**
     * False when no video controller was ever created.
     */
    fun isVideoPlaying(): Boolean = videoViewController?.isPlaying() == true

    fun onPause() {
        stopAudio()
        videoViewController?.pause()
    }

    /**
     * The popup content scales and fades in from its centre.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return ScaleAlphaAnimator(
            popupContentView, animationDuration, PopupAnimation.ScaleAlphaFromCenter
        )
    }


}
