/*
 * Plays reward feedback for an interaction. SHOW_REWARD carries an optional level that selects one
 * of five Lottie assets and the matching raw voice clip from the companion lists. When
 * isAnimShowVersion is true, the background fades in over 200 ms, then the Lottie title plays with
 * its voice starting alongside, and then background and title fade out together over 200 ms before
 * SHOW_REWARD_END is dispatched and the view hides. Otherwise only the voice plays, and its
 * completion dispatches SHOW_REWARD_END. onReceiver resets both alphas to 0 before each show so
 * the fade-in starts from transparent.
 */
package com.melberix.lunar.coursemodule.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.data.isAnimShowVersion
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 展示奖励
 * 响应 CourseAction：SHOW_REWARD、ACTIVITY_STOP
 * description:动画互动过程中的展示奖励
 */
class CSShowRewardView(context: Context) : FrameLayout(context), ICourseComponent {
    override val mLayer: CourseLayers = CourseLayers.USER_CONTROLLER_LAYER
    override val view: View = this
    override val actions: List<CourseAction>
        get() = listOf(CourseAction.SHOW_REWARD, CourseAction.ACTIVITY_STOP)
    override var courseLinkAnchor: ICourseLink? = null

    private var mAudioPlayer: AudioPlayer? = null
    private var ltvTitle: LottieAnimationView? = null

    private var viewBg: View? = null
    /**
     * Shared by every fade-out; reset clears its listeners before each new one is added, so the
     * end callback from an earlier show does not fire again.
     */
    private val mAnimateSet by lazy { AnimatorSet() }


    override fun onInit() {
        super.onInit()
        View.inflate(context, R.layout.cs_view_action_reward, this)
        ltvTitle = findViewById(R.id.tv_view_action_reward_title)
        viewBg = findViewById(R.id.view_action_reward_bg)
        // 拦截点击，避免穿透到下层
        setOnClickListener { SensorsDataAutoTrackHelper.trackViewOnClick(it) }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun showEnterAnimate(level: Int?) {
        log("showEnterAnimate level=$level")
        // Levels 1..5 map to index 0..4. Null or any other level falls back to 0; for example,
        // level 3 gives index 2, which is "cs_melberix_reward_1.json" with the high voice.
        val index = when (level) {
            in 1..5 -> level?.minus(1)
            else -> 0
        } ?: 0
        val voCourse = voices[index]
        if (isAnimShowVersion()) {
            // Indices 0 to 3 get a fixed 9:6 box. With integer math, a height of 600 px gives a
            // width of 600 / 6 * 9 = 900, and a height of 601 px also gives 900 because the
            // division truncates first. Index 4, reached only by level 5, keeps a wrap-content
            // size.
            if (index < 4) {
                ltvTitle?.layoutParams?.apply {
                    height = dimen(cn.melberix.cv.imview.R.dimen.dp_300)
                    width = height / 6 * 9
                }
            } else {
                ltvTitle?.layoutParams?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            ltvTitle?.setAnimation(lotties[index])
            val bgAnim = ObjectAnimator.ofFloat(viewBg, "alpha", 0f, 1f)
            bgAnim.duration = 200
            // The title animation starts only after the background fade-in completes.
            bgAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    ltvTitle?.playAnimation()

                }
            })
            ltvTitle?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The title alpha was set to 0 in onReceiver; it is made visible here, as the
                    // Lottie playback begins, together with the voice.
                    ltvTitle?.alpha = 1f
                    playVoice(voCourse)
                }

                @SuppressLint("ObjectAnimatorBinding")
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Removes this listener and any others from the title and the set before the
                    // fade-out is built, so repeated shows do not stack callbacks.
                    reset()
                    val bgAnim = ObjectAnimator.ofFloat(viewBg, "alpha", 1f, 0f)
                    val mTitleAnim = ObjectAnimator.ofFloat(ltvTitle, "alpha", 1f, 0f)
                    // Both fades run in parallel under the set's 200 ms duration.
                    mAnimateSet.play(bgAnim).with(mTitleAnim)
                    mAnimateSet.duration = 200
                    mAnimateSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            dispatchAction(CourseAction.SHOW_REWARD_END)
                            visibility = GONE
                        }
                    })
                    mAnimateSet.start()
                }
            })
            bgAnim.start()
        } else {
            // Without animation, the completion of the voice is the only thing that ends the
            // reward.
            playVoice(voCourse, MediaPlayer.OnCompletionListener {
                dispatchAction(CourseAction.SHOW_REWARD_END)
                visibility = GONE
            })
        }
    }

    private fun playVoice(voCourse: Int, onCompletion: MediaPlayer.OnCompletionListener? = null) {
        // isPlaying may return null, so it is compared with true. Any other shared audio is paused
        // so that it does not overlap the reward voice.
        if (SingleAudioPlayer.player.isPlaying() == true) {
            SingleAudioPlayer.player.pause()
        }
        if (mAudioPlayer == null) {
            mAudioPlayer = AudioPlayer()
        }
        mAudioPlayer!!.startPlay(voCourse, onCompletion)
    }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            CourseAction.SHOW_REWARD -> {
                visibility = VISIBLE
                viewBg?.alpha = 0f
                ltvTitle?.alpha = 0f
                showEnterAnimate(data as? Int)
            }
            CourseAction.ACTIVITY_STOP -> {
                // Only the reward voice is paused; a running Lottie or fade animation continues.
                mAudioPlayer?.pause()
            }
            else -> {}
        }
    }


    override fun onUninstall() {
        super.onUninstall()
        mAudioPlayer?.pause()
        mAudioPlayer?.release()
        ltvTitle?.cancelAnimation()
        ltvTitle?.clearAnimation()
        // Cancelling the set stops a fade-out in progress. Android's Animator.cancel also calls
        // onAnimationEnd on listeners that are still attached.
        mAnimateSet.cancel()
    }

    override fun reset() {
        super.reset()
        ltvTitle?.removeAllAnimatorListeners()
        ltvTitle?.removeAllLottieOnCompositionLoadedListener()
        ltvTitle?.removeAllUpdateListeners()
        mAnimateSet.removeAllListeners()
    }

    companion object {
        /**
         * Parallel to voices: each index picks the asset and the clip for the same level, so both
         * lists must keep five entries in the same order.
         */
        private val lotties =
            listOf(
                "lottie/cs_melberix_reward_3.json",
                "lottie/cs_melberix_reward_2.json",
                "lottie/cs_melberix_reward_1.json",
                "lottie/cs_melberix_reward_4.json",
                "lottie/cs_finish.json"
            )
        private val voices =
            listOf(
                R.raw.cs_reward_level_low,
                R.raw.cs_reward_level_middle,
                R.raw.cs_reward_level_high,
                R.raw.cs_reward_nemo,
                R.raw.cs_finish
            )
    }
}
