/*
 * Shows an explanation step for an in-video course interaction. On SHOW_APPROACH it makes itself
 * visible and then plays one of two things, chosen by isAnimShowVersion: a Lottie animation parsed
 * from a local JSON file together with a voice clip, or a static picture together with the voice
 * clip. Each path ends in checkEnd, which clears the Lottie listeners, hides the view, dispatches
 * APPROACH_ANIM_END and asks the action manager to remove this component. In the animated path the
 * end comes from the Lottie playback finishing. In the static path it comes from the audio
 * callbacks. ACTIVITY_STOP only pauses the audio, and onUninstall tears down the pending load, the
 * audio and the animation.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.actionMgr
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.melberix.lunar.bean.course.LinkAnimation
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.data.CourseParser
import com.melberix.lunar.coursemodule.data.isAnimShowVersion
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import java.io.File
import java.io.FileInputStream

/**
 * 课程视频互动中控互动过程讲解
 * 响应 CourseAction：1.SHOW_APPROACH；2.ACTIVITY_STOP
 */
class CSShowApproachView(context: Context) : FrameLayout(context), ICourseComponent {
    override val mLayer: CourseLayers = CourseLayers.STATE_LAYER
    override val view: View = this
    override val actions: List<CourseAction>
        get() = listOf(CourseAction.SHOW_APPROACH, CourseAction.ACTIVITY_STOP)
    override var courseLinkAnchor: ICourseLink? = null
    private var lavApproach: LottieAnimationView? = null
    private var lavApproachDefault: ImageView? = null
    private var mAudioPlayer: AudioPlayer? = null
    /**
     * The load task and its listener are kept so onUninstall can detach the listener while the
     * composition is still loading.
     */
    private var task: LottieTask<LottieComposition>? = null
    private var lottieListener: LottieListener<LottieComposition>? = null
    /**
     * Set in onUninstall; the composition listener checks it, so a composition that finishes
     * loading after teardown is attached but not played.
     */
    private var isDestroy = false

    override fun onInit() {
        super.onInit()
        View.inflate(context, R.layout.cs_view_approach, this)
        lavApproach = findViewById(R.id.lav_view_approach)
        lavApproachDefault = findViewById(R.id.lav_view_approach_default)
    }

    /**
     * Resolves url to a local file through CourseParser and parses it asynchronously into a
     * composition. A null or empty url, a missing local file or any exception while opening the
     * file or starting the parse ends the step at once through checkEnd, instead of waiting for an
     * animation that will never run.
     */
    private fun preloadLottie(url: String?) {
        if (url.isNullOrEmpty()) {
            checkEnd()
            return
        }
        try {
            val localPath = CourseParser.path2LocalPath(url)
            val lottieFile = File(localPath)
            if (!lottieFile.exists()) {
                checkEnd()
                return
            }
            val inputStream = FileInputStream(lottieFile)
            lottieListener = LottieListener { composition ->
                lavApproach?.setComposition(composition)
                if (!isDestroy) {
                    lavApproach?.playAnimation()
                }
            }
            task = LottieCompositionFactory.fromJsonInputStream(inputStream, localPath)
            task?.addListener(lottieListener)
        } catch (e: Exception) {
            e.printStackTrace()
            checkEnd()
        }
    }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            CourseAction.SHOW_APPROACH -> {
                visibility = View.VISIBLE
                // Registered before loading so that the end of the Lottie playback triggers
                // checkEnd; reset removes all animator listeners, so this one does not stay
                // attached after the step ends.
                lavApproach?.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        checkEnd()
                    }
                })
                (data as? LinkAnimation)?.run {
                    if (isAnimShowVersion()) {
                        preloadLottie(jsonPath)
                        // preloadLottie may already have called checkEnd, which sets the view
                        // GONE; this check keeps the voice from starting for a step that has
                        // already ended.
                        if (this@CSShowApproachView.visibility == View.VISIBLE) {
                            playVoice(this)
                        }
                    } else {
                        lavApproachDefault?.visibility = View.VISIBLE
                        lavApproachDefault?.load(staticPicture)
                        // Without an animation, the step ends when the voice completes or when
                        // startPlay invokes the second callback; both call checkEnd.
                        playVoice(this, MediaPlayer.OnCompletionListener {
                            log("playVoice OnCompletionListener =====")
                            checkEnd()
                        }, {
                            checkEnd()
                        })
                    }
                } ?: checkEnd()
            }
            CourseAction.ACTIVITY_STOP -> {
                // Only the audio is paused; the animation state is left untouched.
                mAudioPlayer?.pause()
            }
            else -> {}
        }
    }

    private fun playVoice(
        it: LinkAnimation,
        onCompletion: MediaPlayer.OnCompletionListener? = null,
        block: (() -> Unit)? = null
    ) {
        val audioPath = CourseParser.path2LocalPath(it.voiceUrlPath)
        // One AudioPlayer is created lazily and reused for later shows until onUninstall releases
        // it.
        if (mAudioPlayer == null) {
            mAudioPlayer = AudioPlayer()
        }
        mAudioPlayer!!.startPlay(audioPath, onCompletion, block)
    }

    /**
     * reset runs before exit so that the Lottie listeners are removed before the view is hidden
     * and the end action is dispatched.
     */
    private fun checkEnd() {
        reset()
        exit()
    }

    private fun exit() {
        visibility = View.GONE
        dispatchAction(CourseAction.APPROACH_ANIM_END)
        courseLinkAnchor?.actionMgr?.removeComponent(this@CSShowApproachView)
    }

    override fun onUninstall() {
        // Set first so that a composition arriving during or after teardown is not played.
        isDestroy = true
        super.onUninstall()
        lottieListener?.let {
            task?.removeListener(it)
        }
        task = null
        lottieListener = null
        mAudioPlayer?.pause()
        mAudioPlayer?.release()
        lavApproach?.cancelAnimation()
        lavApproach?.clearAnimation()
    }

    override fun reset() {
        super.reset()
        lavApproach?.removeAllAnimatorListeners()
        lavApproach?.removeAllLottieOnCompositionLoadedListener()
        lavApproach?.removeAllUpdateListeners()
    }
}
