/*
 * Supports the video step-card controls. It checks step unlocks through the parser, hands
 * navigation to the course step, builds report parameters and picks a point icon for each video
 * state. When one position holds several step cards, getHeightLevelState picks the card that wins
 * by a fixed ranking, and getPointIconRes draws that card's icon. A null parser counts every step
 * as unlocked and live mode as off.
 */
package com.melberix.lunar.coursemodule.video

import com.melberix.lunar.coursemodule.parser
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.component.CSVideoControlViewV2
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.utils.getReportMap
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastNormalLong
import com.melberix.lunarb2c.R

/**
 * 课卡辅助类
 */
class IVideoStepHelper(private var parser: ICourseStepParser?) {

    /** 课卡显示动画 */
    private val mShowCardAnim: AnimationSet by lazy {
        // Fades in while scaling from 80% to full size around the view's horizontal centre and
        // bottom edge, over 200 ms. It is built lazily once and reused.
        AnimationSet(true).apply {
            addAnimation(AlphaAnimation(0f, 1f))
            addAnimation(
                ScaleAnimation(
                    0.8f, 1f,
                    0.8f, 1f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    1f
                )
            )
            duration = 200L
        }
    }
    /** 课卡隐藏动画 */
    private val mHideAlphaAnim: AlphaAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 200L
        }
    }

    fun isStepUnlock(stepId: String): Boolean {
        return parser?.isStepUnlock(stepId) ?: true
    }

    fun isLive(): Boolean = parser?.isLiveMode ?: false

    /**
     * 执行跳转step操作
     */
    fun goStep(courseStep: ICourseStep?, stepId: String, isOnlyPlayUnlocked: Boolean, csVideoControlViewV2: CSVideoControlViewV2): Boolean {
        // With isOnlyPlayUnlocked set, a locked step shows a toast and returns false, with no
        // reset and no navigation. An unlocked step resets the video state before jumping.
        val canGoStep = if (isOnlyPlayUnlocked) {
            val canJump = isStepUnlock(stepId)
            if (canJump) {
                csVideoControlViewV2.resetCurrentVideoState()
                courseStep?.goStep(stepId)
            } else {
                toastNormalLong(string(R.string.cs_video_step_card_unlock_tip))
            }
            canJump
        } else {
            // Without the unlock check, the jump comes first and the reset after. The result is
            // always true, even when courseStep is null.
            courseStep?.goStep(stepId)
            csVideoControlViewV2.resetCurrentVideoState()
            true
        }
        return canGoStep
    }

    fun goNextStep(courseStep: ICourseStep?) {
        courseStep?.goNextStep()
    }

    /**
     * 获取课卡状态统计参数
     */
    fun getReportParams(normalDetailStep: NormalDetailStep?): HashMap<String, String> {
        return getReportMap(parser, normalDetailStep)
    }

    fun getPointIconRes(videoState: com.melberix.lunar.coursemodule.data.VideoState): Int {
        // The icon follows the highest-ranked card at this position, and the unlock check uses
        // that card's stepId rather than the original one.
        val state = getHeightLevelState(videoState)
        val isUnlock = isStepUnlock(state.stepId)
        return when (state.type) {
            1, 10 -> if (isUnlock) R.drawable.icon_normal_video_point_sel else R.drawable.icon_normal_video_point_unsel
            4, 12 -> if (isUnlock) R.drawable.icon_normal_python_point_sel else R.drawable.icon_normal_python_point_unsel
            6 -> if (isUnlock) R.drawable.icon_normal_nemo_point_sel else R.drawable.icon_normal_nemo_point_unsel
            // Type 8 picks among three icon pairs: a child step video, a child that is not a step
            // video, or a non-child state, which shares the pair used by types 1 and 10.
            8 -> {
                if (state.isChildState) {
                    if (state.isStepVideo) {
                        if (isUnlock) R.drawable.icon_normal_interact_stepvideo_sel else R.drawable.icon_normal_interact_stepvideo_unsel
                    } else {
                        if (isUnlock) R.drawable.icon_normal_interact_point_sel else R.drawable.icon_normal_interact_point_unsel
                    }
                } else {
                    if (isUnlock) R.drawable.icon_normal_video_point_sel else R.drawable.icon_normal_video_point_unsel
                }
            }
            15 -> if (isUnlock) R.drawable.icon_normal_robot_point_sel else R.drawable.icon_normal_robot_point_unsel
            17, 18 -> if (isUnlock) R.drawable.icon_normal_python_point_sel else R.drawable.icon_normal_python_point_unsel
            19 -> if (isUnlock) R.drawable.icon_normal_tart_point_sel else R.drawable.icon_normal_tart_point_unsel
            22 -> if (isUnlock) R.drawable.icon_normal_weekly_test_point_sel else R.drawable.icon_normal_weekly_test_point_unsel
            23 -> if (isUnlock) R.drawable.icon_normal_photo_work_point_sel else R.drawable.icon_normal_photo_work_point_unsel
            24 -> if (isUnlock) R.drawable.icon_normal_ai_point_sel else R.drawable.icon_normal_ai_point_unsel
            else -> if (isUnlock) R.drawable.icon_normal_other_point_sel else R.drawable.icon_normal_other_point_unsel
        }
    }

    /**
     * 获取最高优先级的课卡状态
     */
    fun getHeightLevelState(videoState: com.melberix.lunar.coursemodule.data.VideoState): com.melberix.lunar.coursemodule.data.VideoState {
        if (videoState.extraStepCardVideos.isNullOrEmpty()) {
            return videoState
        }
        // Each tier takes the state itself if it matches, or else the first matching extra card.
        // The tiers run photo work, then creation, AI, non-child and branch story. Example: a
        // type-8 child step video with extras of types 24 and 23 returns the type-23 extra at the
        // first tier. A non-child state that matches none of the first three tiers returns itself
        // at the fourth.
        return (if (videoState.isPhotoWorkType()) videoState else videoState.extraStepCardVideos?.find { it.isPhotoWorkType() })
            ?: (if (videoState.isCreationType()) videoState else videoState.extraStepCardVideos?.find { it.isCreationType() })
            ?: (if (videoState.isAiType()) videoState else videoState.extraStepCardVideos?.find { it.isAiType() })
            ?: (if (!videoState.isChildState) videoState else videoState.extraStepCardVideos?.find { !it.isChildState })
            ?: (if (videoState.isBranchStory()) videoState else videoState.extraStepCardVideos?.find { it.isBranchStory() })
            ?: videoState
    }

    /**
     * A child state that is not a step video, used as the last ranking tier.
     */
    private fun com.melberix.lunar.coursemodule.data.VideoState.isBranchStory(): Boolean {
        return isChildState && !isStepVideo
    }

    fun getStepCardPriority(state: com.melberix.lunar.coursemodule.data.VideoState): Int {
        // Lower numbers rank higher. Photo work gets 0, creation 1 and AI 2. Only type-8 child
        // states get 4 or 5; any other child state falls to 3.
        return when {
            state.isCreationType() -> 1
            state.isPhotoWorkType() -> 0
            state.isAiType() -> 2
            state.type == 8 && state.isChildState ->
                if (state.isStepVideo) 5 else 4
            else -> 3
        }
    }

    private fun com.melberix.lunar.coursemodule.data.VideoState.isCreationType(): Boolean {
        return CREATION_TYPE_SET.contains(type)
    }

    private fun com.melberix.lunar.coursemodule.data.VideoState.isPhotoWorkType(): Boolean {
        return type == 23
    }

    private fun com.melberix.lunar.coursemodule.data.VideoState.isAiType(): Boolean {
        return type == 24
    }
}
