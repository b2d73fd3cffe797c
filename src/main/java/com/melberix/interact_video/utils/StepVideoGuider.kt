/*
 * Walks the user through a fixed four-step overlay on a ConstraintLayout that already holds the
 * prev, next, center and complete buttons. It shows one bubble label at a time, anchored beside
 * the button it describes. showGuide shows the first step and installs a click listener on the
 * container. Each tap advances currentGuideIndex, swaps the bubble, and raises the described
 * button's z so it draws above the others. The tap after the last step removes the bubble and runs
 * onComplete. Whether the guide may run is stored in Hawk under one key, shared by all instances.
 */
package com.melberix.interact_video.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.mediaplayer.view.FontTextView
import com.melberix.interact_video.R
import com.orhanobut.hawk.Hawk
import kotlin.math.roundToInt

class StepVideoGuider(private val isPopularScience: Boolean) {
    /**
     * Only ever incremented, so one instance steps through the sequence once.
     */
    private var currentGuideIndex = 0
    private var showingGuideView: View? = null
    /**
     * Order in which taps reveal the steps; NEXT comes first, even though the enum lists PREV
     * first.
     */
    private val guides = listOf(
            GuideType.NEXT,
            GuideType.PREV,
            GuideType.REPLAY,
            GuideType.COMPLETE
    )
    /**
     * In-memory copy of the stored flag; once it is false, shouldShowGuide returns without reading
     * storage.
     */
    private var shouldShowGuide = true

    fun shouldShowGuide(): Boolean {
        if (!shouldShowGuide) return false
        // Hawk returns the default true when the key has never been stored.
        shouldShowGuide = Hawk.get(INTERACT_STEP_VIDEO_GUIDE, true)
        return shouldShowGuide
    }

    private fun saveShowGuide() {
        Hawk.put(INTERACT_STEP_VIDEO_GUIDE, false)
        shouldShowGuide = false
    }

    fun showGuide(container: ConstraintLayout, onComplete: () -> Unit) {
        if (isPopularScience) {
            // Popular-science mode swaps the complete button's icon before any step is shown.
            container.findViewById<ImageView>(R.id.iv_guide_complete).setImageResource(R.mipmap.ic_interact_sci_complete_step_normal)
        }
        // Any tap on the container advances the guide. Taps one to three show PREV, REPLAY and
        // COMPLETE. The fourth tap makes the index 4, which equals guides.size, so it removes the
        // bubble and calls onComplete.
        container.setOnClickListener {
            currentGuideIndex += 1
            if (currentGuideIndex >= guides.size) {
                removeShowingGuide(container)
                onComplete.invoke()
            } else {
                showGuideInternal(container, guides[currentGuideIndex])
            }
        }
        showGuideInternal(container, guides[0])
        // The flag is stored as soon as the first step appears, so leaving the guide midway still
        // counts as shown.
        saveShowGuide()
    }

    private fun showGuideInternal(layout: ConstraintLayout, type: GuideType) {
        // Keeps at most one bubble on screen by removing the previous one before building the
        // next.
        removeShowingGuide(layout)
        val desc = desc(type)
        val view = genGuideView(layout.context, desc, type)
        showingGuideView = view
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val vNext = layout.findViewById<ImageView>(R.id.iv_guide_next_step)
        val vPrev = layout.findViewById<ImageView>(R.id.iv_guide_prev_step)
        val vCenter = layout.findViewById<ImageView>(R.id.iv_guide_center)
        val vComplete = layout.findViewById<ImageView>(R.id.iv_guide_complete)
        var moveDp = 0
        // Each case anchors the bubble with ConstraintLayout constraints: above the button for
        // PREV, NEXT and COMPLETE, and below the center button for REPLAY. It then sets z so the
        // described button draws on top of its neighbours.
        when (type) {
            GuideType.PREV -> {
                lp.startToStart = R.id.iv_guide_prev_step
                lp.bottomToTop = R.id.iv_guide_prev_step
                vPrev.z = 1.0F
                vNext.z = 0.0F
                vCenter.z = 0.0F
                moveDp = 5
                lp.bottomMargin = dp(moveDp)
                val moveDpStart = 3
                lp.leftMargin = dp(moveDpStart)
            }
            GuideType.NEXT -> {
                lp.endToEnd = R.id.iv_guide_next_step
                lp.bottomToTop = R.id.iv_guide_next_step
                vNext.z = 1.0F
                vPrev.z = 0.0F
                vCenter.z = 0.0F
                moveDp = 5
                lp.bottomMargin = dp(moveDp)
                lp.rightMargin = dp(moveDp)
            }
            GuideType.REPLAY -> {
                lp.endToEnd = R.id.iv_guide_center
                lp.topToBottom = R.id.iv_guide_center
                vCenter.z = 1.0F
                vPrev.z = 0.0F
                vNext.z = 0.0F
            }
            GuideType.COMPLETE -> {
                lp.endToEnd = R.id.iv_guide_complete
                lp.bottomToTop = R.id.iv_guide_complete
                // From this step on, the complete button replaces the next button. The next button
                // stays GONE after the guide ends, because removeShowingGuide only removes the
                // bubble.
                vNext.visibility = View.GONE
                vComplete.visibility = View.VISIBLE
                vComplete.z = 1.0F
                vCenter.z = 0.0F
                vPrev.z = 0.0F
                moveDp = 5
                lp.bottomMargin = dp(moveDp)
            }
        }
        layout.addView(view, lp)
    }

    private fun removeShowingGuide(layout: ConstraintLayout) {
        showingGuideView?.let {
            layout.removeView(it)
            showingGuideView = null
        }
    }

    private fun genGuideView(context: Context, desc: String, type: GuideType): View {
        val tv = FontTextView(context)
        val bgId = when (type) {
            GuideType.PREV -> R.mipmap.bg_interact_step_video_guide
            GuideType.NEXT -> R.mipmap.bg_interact_step_video_guide_next
            GuideType.REPLAY -> R.mipmap.bg_interact_step_video_guide_arrowtop
            GuideType.COMPLETE -> R.mipmap.bg_interact_step_video_guide_complete
        }
        tv.setBackgroundResource(bgId)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.setTextColor(Color.WHITE)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tv.text = desc
        tv.gravity = Gravity.CENTER_VERTICAL
        // REPLAY gets 65dp start and 15dp end padding; the other types get 17dp and 63dp, which
        // places the text toward the opposite side of the background.
        if (type == GuideType.REPLAY) {
            tv.setPadding(
                    dp(65),
                    dp(30),
                    dp(15),
                    dp(13)
            )
        } else {
            tv.setPadding(
                    dp(17),
                    dp(30),
                    dp(63),
                    dp(17)
            )
        }
        // The caller's ConstraintLayout params go on this wrapper, while the text view keeps its
        // own WRAP_CONTENT params and background.
        val container = FrameLayout(context)
        container.addView(tv)
        return container
    }

    private fun getDip(): Float {
        // Uses the system display density rather than the layout's context.
        return Resources.getSystem().displayMetrics.density
    }

    private fun dp(px: Int): Int {
        // For example, dp(5) at density 2.625 is 13.125, which rounds to 13 px.
        return (px * getDip()).roundToInt()
    }

    /**
     * The popular-science flag switches the PREV, NEXT and COMPLETE labels to a second wording;
     * the REPLAY label is the same either way.
     */
    private fun desc(type: GuideType): String {
        return when (type) {
            GuideType.PREV -> if (isPopularScience) "上一页" else "上一步"
            GuideType.NEXT -> if (isPopularScience) "下一页" else "下一步"
            GuideType.REPLAY -> "重新播放"
            GuideType.COMPLETE -> if (isPopularScience) "完成阅读,继续闯关" else "完成搭建,继续学习"
        }
    }

    private enum class GuideType {
        PREV,
        NEXT,
        REPLAY,
        COMPLETE
    }

    companion object {
        private const val INTERACT_STEP_VIDEO_GUIDE = "interact_step_video_guide"
    }
}
