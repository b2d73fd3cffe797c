/*
 * Shows one task's description, an optional audio clip, and either an image or a video on a tab
 * page, and controls their playback as the fragment is shown, hidden, paused and resumed. The Task
 * is stored as a parcelable argument by newInstance, read back in onCreate, and bound to views in
 * initView. Video playback goes through TipVideoView callbacks to videoViewController, with the
 * tag "tag_tab_task" used for starting, resuming and pausing. Audio uses an AudioPlayer created on
 * first tap, and an animated background on the audio icon follows its state.
 */
package cn.melberix.ui.tasktip.fragment

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.base.BaseFragment
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.bean.VideoInfo
import cn.melberix.ui.tasktip.core.api.VideoViewController
import cn.melberix.ui.tasktip.databinding.TtFragmentTaskBinding
import cn.melberix.ui.tasktip.utils.AudioPlayer
import cn.melberix.ui.tasktip.utils.dimension
import cn.melberix.ui.tasktip.widget.TipVideoView
import com.bumptech.glide.Glide
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.utils.util.isPadDevice

/**
 * Tab 栏 "任务"
 */
class TaskFragment : BaseFragment<TtFragmentTaskBinding>() {

    private var task: Task? = null

    private var audioPlayer: AudioPlayer? = null
    /**
     * Null until it is set from outside; every use is null-safe, so while it is null all video
     * calls are skipped.
     */
    var videoViewController: VideoViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            task = getParcelable("arg_task")
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): TtFragmentTaskBinding {
        return TtFragmentTaskBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.apply {
            text.text = task?.taskDescribe
            // The comparison with true makes a null task or a null description hide the text, the
            // same as an empty one.
            text.isVisible = task?.taskDescribe?.isNotEmpty() == true
            ivAudio.isVisible = task?.taskAudioMaterialUrl?.isNotEmpty() == true
            ivAudio.setOnClickListener { onAudioIconClick() }

            when {
                // `when` takes only the first matching branch, so a task with both an image URL
                // and a video URL shows only the image.
                task?.taskImgMaterialUrl?.isNotEmpty() == true -> {
                    adjustViewLocation(image)
                    Glide.with(image)
                        .load(task?.taskImgMaterialUrl)
                        .placeholder(R.mipmap.tt_img_placeholder)
                        .into(image)
                }
                task?.taskVideoMaterialUrl?.isNotEmpty() == true -> {
                    adjustViewLocation(videoView)
                    videoView.setData(
                        task,
                        object : TipVideoView.TipVideoStatusChangeCallback {
                            override fun preparePlay(container: ViewGroup, prepareView: IControlComponent, info: VideoInfo?) {
                                videoViewController?.attach(container, prepareView)
                                videoViewController?.startPlay(info, tag = "tag_tab_task")
                            }

                            override fun detach(container: ViewGroup) {
                                videoViewController?.detach(container)
                            }
                        }
                    )
                }
            }

            // PAD 端 ivPlaceHolder 一直显示
            if (isPadDevice()) {
                ivPlaceholder.isVisible = true
            } else {
                // On phones the placeholder appears only when neither media view is visible, for
                // example for a text-only or audio-only task.
                ivPlaceholder.isVisible = !(image.isVisible || videoView.isVisible)
            }
        }
    }

    // 根据视图是否为空，调整其他视图的布局位置，保证视图的样式合法性。
    private fun adjustViewLocation(view: View) {
        // With no description and no audio, the media view is pinned to the parent top with zero
        // margin. With a description, only the margin changes. With audio but no description, the
        // layout params stay as they are.
        if (task?.taskDescribe.isNullOrEmpty() && task?.taskAudioMaterialUrl.isNullOrEmpty()) {
            (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = dimension(context, R.dimen.dp_0)
                // Assigning the params object back to the view requests a new layout, so the
                // changed constraint and margin take effect.
                view.layoutParams = this
            }
        } else if (task?.taskDescribe.isNullOrEmpty().not()) {
            (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin =
                    dimension(context, R.dimen.tt_task_imagevideo_with_text_margin_top)
                view.layoutParams = this
            }
        }
        view.isVisible = true
        view.clipToOutline = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Audio stops on every visibility change, both hide and show, but only hiding detaches the
        // video.
        stopAudio()
        if (hidden) {
            videoViewController?.detach()
        }
    }

    /**
     * 音频播放相关
     */

    private fun stopAudio() {
        audioPlayer?.apply {
            stop()
            // The player is stopped, released and set to null, so the next playAudio builds a new
            // one.
            release()
        }
        audioPlayer = null
        stopAudioAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Without this check, video would resume in a tab the user cannot see.
        if (isHidden.not()) {
            videoViewController?.resume("tag_tab_task")
        }
    }

    override fun onPause() {
        super.onPause()
        stopAudio()
        videoViewController?.pause("tag_tab_task")
    }

    private fun onAudioIconClick() {
        // Tapping while audio plays only stops it, without releasing, so the same player is reused
        // on the next tap.
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
            stopAudioAnimation()
        } else {
            playAudio()
        }
    }

    private fun playAudio() {
        task?.taskAudioMaterialUrl?.let { audioUrl ->
            if (audioPlayer == null) {
                // This uses the application context, which is null if the fragment is not
                // attached. Losing audio focus only resets the icon animation here.
                audioPlayer = AudioPlayer(
                    context?.applicationContext,
                    onFocusChangeCallback = { stopAudioAnimation() }
                )
            }
            // The icon animation starts when the player is prepared, not when the icon is tapped.
            audioPlayer?.startPlay(
                audioUrl,
                onPrepared = {
                    val anim = binding?.ivAudio?.background as? Animatable
                    anim?.start()
                },
                onError = { stopAudioAnimation() },
                onCompletion = { stopAudioAnimation() }
            )
        }
    }

    private fun stopAudioAnimation() {
        val anim = binding?.ivAudio?.background as? Animatable
        anim?.stop()
        // setBackgroundResource ignores an id that is already applied. Setting 0 first makes the
        // next call load the animation drawable again in its initial state.
        binding?.ivAudio?.setBackgroundResource(0)
        binding?.ivAudio?.setBackgroundResource(R.drawable.audio_anim)
    }

    companion object {
        /**
         * A null task is stored as it is. initView then shows no text, no audio icon and no media,
         * only the placeholder.
         */
        fun newInstance(task: Task?): TaskFragment {
            val fragment = TaskFragment()
            val bundle = Bundle()
            bundle.putParcelable("arg_task", task)
            fragment.arguments = bundle
            return fragment
        }
    }
}
