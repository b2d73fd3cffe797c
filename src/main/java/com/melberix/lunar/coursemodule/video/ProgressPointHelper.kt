/*
 * Builds the progress-bar markers and step cards of a course video from VideoState steps, and
 * sends click and seek statistics. parsePointList flattens a step tree into a list of key points,
 * merging steps that share a progress time. addPointView places one marker per point along a
 * ConstraintLayout, and createCardView inflates the card for a point. Markers and cards both carry
 * their VideoState as the view tag, so handlers can read the step back from the view. The
 * statistics calls do nothing when no statistic map is given.
 */
package com.melberix.lunar.coursemodule.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.melberix.lunar.componentbase.tools.setRoundRectBackground
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

import java.util.HashMap

/**
 * 添加关键点位
 */
fun addPointView(pointContainer: ConstraintLayout?, index: Int, step: VideoState, max: Int): ImageView? {
	// A null container means no marker is drawn and the caller gets null.
	pointContainer ?: return null
	val pointView = ImageView(pointContainer.context)
	pointView.id = View.generateViewId()
	pointView.tag = step
	// The marker is a square whose side is the container's layout-params height.
	pointContainer.addView(
		pointView,
		ConstraintLayout.LayoutParams(pointContainer.layoutParams.height, pointContainer.layoutParams.height)
	)
	// Constraints are edited on a clone of the container's current set and then applied back, so
	// markers added earlier keep their constraints.
	val constraint = ConstraintSet()
	constraint.clone(pointContainer)

	/** id, start,target, end  */
	constraint.connect(pointView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
	constraint.connect(pointView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

	// Pinning both sides to the parent lets this bias alone set the position, from 0 at the start
	// edge to 1 at the end edge: timePointOnProgress 30 with max 120 gives 0.25.
	val pointHorizontal = (step.timePointOnProgress.toFloat()) / (max)
	constraint.setHorizontalBias(pointView.id, pointHorizontal)
	constraint.applyTo(pointContainer)
	return pointView
}

/**
 * 创建关键卡片
 */
fun createCardView(context: Context, index: Int, data: VideoState, stepHelper: IVideoStepHelper?): View =
	when {
        // Only type 8 child states get the full-image card; type 8 parents and every other type
        // use the common card.
        data.type == 8 -> {
			if (data.isChildState) {
				createImageCard(context, data, stepHelper)
			} else {
				createCommonCard(context, data, stepHelper)
			}
		}
		else -> {
			createCommonCard(context, data, stepHelper)
		}
	}

/**
 * 创建一整块的卡片，x探索卡片
 */
private fun createImageCard(context: Context, state: VideoState, stepHelper: IVideoStepHelper?): View {
	val inflate = LayoutInflater.from(context).inflate(R.layout.view_course_step_card_image, null)
	val cardImage = inflate.findViewById<ImageView>(cn.melberix.cv.imview.R.id.rootView)
	inflate.tag = state
	// Without a step helper the card is shown locked.
	val isUnlock = stepHelper?.isStepUnlock(state.stepId) ?: false
	cardImage.setImageResource(
		when {
			state.isStepVideo -> {
				when {
					state.isPopularScience -> if (isUnlock) {
						R.drawable.img_normal_interact_stepvideo_sci_sel
					} else {
						R.drawable.img_normal_interact_stepvideo_sci_unsel
					}
					else -> if (isUnlock) {
						R.drawable.img_normal_interact_stepvideo_sel
					} else {
						R.drawable.img_normal_interact_stepvideo_unsel
					}
				}
			}
			else -> if (isUnlock) {
				R.drawable.img_normal_interact_story_sel
			} else {
				R.drawable.img_normal_interact_story_unsel
			}
		}
	)
	return inflate
}

/**
 * 创建关键卡片：试炼和x挑战
 */
private fun createCommonCard(context: Context, state: VideoState, stepHelper: IVideoStepHelper?): View {
	val inflate = LayoutInflater.from(context).inflate(R.layout.view_course_step_card, null)
	val radius = dimen(cn.melberix.cv.imview.R.dimen.dp_8).toFloat()
	val cardTitle = inflate.findViewById<TextView>(R.id.title_tv)
	// The title gets rounded bottom corners and the cover rounded top corners, both with the dp_8
	// radius, so together they form one rounded card.
	cardTitle.setRoundRectBackground(color(R.color._FFE435),
		rightBottomRadius = radius, leftBottomRadius = radius)
	val cardCover = inflate.findViewById<ImageView>(R.id.cover_iv)
	cardCover.setRoundRectBackground(
		leftTopRadius = radius, rightTopRadius = radius)
	val cardIcon = inflate.findViewById<ImageView>(R.id.icon_iv)

	val cardCoverUrl = state.currentCardInfo.coverUrl
	inflate.tag = state
	val cardTitleText = state.currentCardInfo.name
	setCardIconByType(cardIcon, state)

	val isUnlock = stepHelper?.isStepUnlock(state.stepId) ?: false

	// The same cover drawable is passed for both fallback images of the load.
	GlideUtils.load(cardCoverUrl, cardCover, R.drawable.bg_cs_normal_step_card_cover, R.drawable.bg_cs_normal_step_card_cover)
	// The lock overlay stays visible unless the helper reports the step unlocked.
	inflate.findViewById<View>(cn.melberix.cv.imview.R.id.lock).visibility = if (isUnlock) View.GONE else View.VISIBLE

	cardCover.scaleType = ImageView.ScaleType.CENTER_CROP
	cardTitle.text = cardTitleText
	return inflate
}

private fun setCardIconByType(cardIcon: ImageView?, state: VideoState) {
	cardIcon ?: return
	// Type 8 gets the interactive icons only for child states, and a step-video child gets its own
	// variant; a type 8 parent shares the video icon with types 1 and 10.
	when (state.type) {
		6 -> cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_nemo)
		1, 10 -> cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_video)
		8 -> {
			if (state.isChildState) {
				if (state.isStepVideo) {
					cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_interact_stepvideo)
				} else {
					cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_interact)
				}
			} else cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_video)
		}
		4,
		12,
		17,
		18 -> cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_python)
		15 -> cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_robot)
        22 ->  cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_weekly_test)
        23 ->  cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_photo_work)
        24 ->  cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_ai)
        19 -> cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_tart)
		else -> cardIcon.setImageResource(R.drawable.icon_cs_normal_step_card_other)
	}
}

/**
 * 关键节点卡片点击打点。
 * steped:所有打开关键节点卡片的步骤id，用逗号隔开 (包含子步骤id)
 */
fun reportClickKeyCardPoint(
	context: Context,
	clickStatistic: HashMap<String, String>?,
	state: VideoState?
) {
	clickStatistic ?: return
	  var steped= state?.stepId
	  // Builds a comma-separated list of this step and every step merged into it: stepId a with
	  // extras b and c gives a,b,c.
	  state?.extraStepCardVideos?.forEach{
		  steped+=","+it.stepId
	  }
	// A null state sends an empty step list.
	CmHelper.sendCSClickKeyCardPoint(context, clickStatistic, steped ?: "", true)
}

/**
 * 普通视频进度打点
 */
fun statisticTrackUpload(
    context: Context,
    clickStatistic: HashMap<String, String>?,
    seekType: Int,
    targetProgress: Int,
    beforeStepId: String,
    afterStepId: String = beforeStepId
) {
	clickStatistic ?: return
	CmHelper.sendCSSeekNormalVideoProgress(context, clickStatistic, seekType, targetProgress, beforeStepId, afterStepId)
}

/**
 * Appends key points to mKeyPointList in step order and recurses into children right after their
 * parent, so the list comes out depth-first.
 */
fun parsePointList(stepList: List<VideoState>, mKeyPointList: MutableList<VideoState>) {
	stepList.forEach {
		// Non-important steps never become points, but their children are still examined.
		if (!it.importance) {
			checkChildVideoPoint(it, mKeyPointList)
			return@forEach
		}
		if (mKeyPointList.isEmpty()) {
			mKeyPointList.add(it)
		} else {
			val last = mKeyPointList.last()
			// Only the last kept point is compared, so steps sharing a time merge only when they
			// are adjacent: times 10, 10, 25 give points at 10 and 25.
			if (it.timePointOnProgress != last.timePointOnProgress) {
				mKeyPointList.add(it)
			} else {
				// When the last point already holds an extraStepCardVideos list, the step is
				// appended there, and reportClickKeyCardPoint reads that list.
				val extraList: MutableList<VideoState> =
					last.extraStepCardVideos ?: mutableListOf()
				extraList.add(it)
			}
		}
		checkChildVideoPoint(it, mKeyPointList)
	}
}

private fun checkChildVideoPoint(it: VideoState, mKeyPointList: MutableList<VideoState>) {
	val interactionVideoStates = it.childVideoStates
	// By operator precedence this reads as non-null with more than one child, or first child is a
	// step video, so a single child that is not a step video is not expanded.
	if (interactionVideoStates != null && (interactionVideoStates.size > 1) || interactionVideoStates?.firstOrNull()?.isStepVideo == true) {
		parsePointList(interactionVideoStates, mKeyPointList)
	}
}
