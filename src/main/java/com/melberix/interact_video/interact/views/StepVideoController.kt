/*
 * Drives the on-screen controls for step videos: stories whose time nodes split one video into
 * steps that the user moves between. onChangeSegment and updateControllerVisibility take the
 * current step story from the helper, and onPlayStateChanged refreshes the previous/next/complete
 * buttons, the step progress text and the center button from the player state. Each navigation
 * action updates the helper's current node info, seeks or reloads a player, and then calls
 * interactView.onChangeSegment. Time spent on a step story is measured from startTime and reported
 * when the story is left, completed, skipped or quit, or when the screen is paused;
 * reportStepStory records which story is being timed.
 */
package com.melberix.interact_video.interact.views

import android.text.TextUtils
import android.view.View
import cn.melberix.mediaplayer.core.player.CMVideoView
import com.melberix.interact_video.R
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.databinding.InteractLayoutStepVideoBinding
import com.melberix.interact_video.interact.InteractVideoView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.lunar.component.SimpleControlComponent
import com.melberix.interact_video.utils.CommonUtils
import com.melberix.interact_video.utils.StepVideoGuider
import com.melberix.interact_video.utils.clickWithTrigger

/**
 * helper and report are nullable, so every lookup through helper falls back to null and every
 * report call does nothing when they are absent.
 */
class StepVideoController(
    private val interactView: InteractVideoView,
    val helper: InteractVideoViewHelper?,
    val report: StepVideoReport?
) : SimpleControlComponent() {

    /**
     * Assigned in initView, which runs from init, so the binding exists before any public method
     * can be called.
     */
    private lateinit var binding: InteractLayoutStepVideoBinding

    private var currentStepStory: StoryBean? = null

    private var inStepVideoInteract = false
    private var isResume: Boolean = false

    private fun isPopularScience(): Boolean {
        return helper?.isPopularScience == true
    }

    /**
     * Kept in step with the center icon by setCenterButtonState; onCenterButtonClick branches on
     * it.
     */
    private var centerButtonState: CenterButtonState = CenterButtonState.Play

    /**
     * Set from the onFirst argument of onChangeSegment; while true, updateControllerVisibility
     * waits 1000 ms instead of 0 ms before it checks the segment.
     */
    private var firstTimeChangeSegment = true

    /**
     * Built once with the popular-science flag that helper reports at construction time.
     */
    private val guider = StepVideoGuider(isPopularScience())

    /**
     * Set when skipVideoStep starts and cleared 200 ms later, so a second skip inside that window
     * returns at once.
     */
    private var locked = false

    init {
        initView()
    }

    /**
     * Going to the background closes the current stay-time record, but only while the interact
     * view is in front; coming back restarts the clock without sending a new visit report.
     */
    fun setResume(isResume: Boolean) {
        this.isResume = isResume
        if (!isResume) {
            if (interactView.isInteractViewShowInFront) {
                reportStayTime()
            }
        } else {
            startRecordStayTime()
        }
    }

    /**
     * Names the story whose visit is being timed, which can differ from currentStepStory.
     */
    private fun getStepVideoName(): String? {
        return reportStepStory?.name
    }

    private fun initView() {
        val view = interactView.findViewById<View>(R.id.interact_step_video_controller)
        // When the view comes to the front on a step story other than the one being timed, a new
        // visit is reported and its clock starts; the guide check repeats on every return to the
        // front.
        interactView.setShowInFrontCallback { inFront ->
            val storyId = reportStepStory?.id
            if (storyId != currentStepStory?.id && inFront) {
                reportStepStory = currentStepStory
                report?.reportStepVideoVisit(getStepVideoName())
                startRecordStayTime()
            }
            if (currentStepStory != null && inFront) {
                handleGuide()
            }
        }
        binding = InteractLayoutStepVideoBinding.bind(view)
        // Popular-science mode hides the skip text and uses its own complete icon.
        binding.tvSkipStep.visibility = if (isPopularScience()) View.GONE else View.VISIBLE
        if (isPopularScience()) {
            binding.ivComplete.setImageResource(R.mipmap.ic_interact_sci_complete_step_normal)
        } else {
            binding.ivComplete.setImageResource(R.drawable.ic_interact_complete_step_normal)
        }

        binding.ivPrevStep.clickWithTrigger(500) {
            playPrevStep()
        }

        binding.ivNextStep.clickWithTrigger(500) {
            playNextStep()
        }

        binding.ivCenter.clickWithTrigger(500) {
            onCenterButtonClick()
        }

        // Complete and skip differ only in the label they report; both close the stay time before
        // skipVideoStep clears reportStepStory.
        binding.ivComplete.clickWithTrigger(500) {
            report?.reportStepVideoClick(getStepVideoName(), "完成")
            reportStayTime()
            skipVideoStep()
        }

        binding.tvSkipStep.clickWithTrigger(500) {
            report?.reportStepVideoClick(getStepVideoName(), "跳过")
            reportStayTime()
            skipVideoStep()
        }

        binding.controlPlaySpeed.clickWithTrigger(500) { anchor ->
            interactView.showSpeedDialog(anchor)
        }
    }

    /**
     * Example with time nodes [A, B, C]: at the segment start it goes to A, and from A it goes to
     * B; at C hasNextStep is false, so it returns.
     */
    private fun playNextStep() {
        if (!hasNextStep(currentStepStory)) {
            return
        }
        // Acts only when the helper's current node belongs to this step story.
        if (helper?.currentNodeInfo?.storyId != currentStepStory?.id) {
            return
        }
        report?.reportStepVideoClick(getStepVideoName(), "下一步")
        // 还在片段开头时跳到第一个时间点
        val nextTimeNode = if (helper?.currentNodeInfo?.timeNodeId?.isEmpty() == true) {
            currentStepStory?.timeNodes?.first()
        } else {
            findNextTimeNode(currentStepStory?.id, helper?.currentNodeInfo?.timeNodeId)
        }
        // The helper is updated before the seek, so the listeners reached through onChangeSegment
        // read the new node.
        helper?.updateCurrentInfo(currentStepStory?.id, nextTimeNode?.id, nextTimeNode)
        val timeStringToLong = CommonUtils.timeStringToLong(nextTimeNode?.time)
        interactView.fetchVisiblePlayer()?.seekTo(timeStringToLong)
        interactView.fetchVisiblePlayer()?.start()
        interactView.onChangeSegment(nextTimeNode?.parentStoryId, nextTimeNode?.id)
    }

    /**
     * From B it goes back to A. From A, findPrevTimeNode returns null, and the player returns to
     * position 0 with an empty time node id. At the segment start, hasPrevStep is false.
     */
    private fun playPrevStep() {
        if (!hasPrevStep(currentStepStory)) {
            return
        }
        report?.reportStepVideoClick(getStepVideoName(), "上一步")
        val storyId = currentStepStory?.id
        val timeNode = helper?.currentNodeInfo?.timeNodeId

        val prevTimeNode = findPrevTimeNode(storyId, timeNode)
        if (prevTimeNode != null) {
            helper?.updateCurrentInfo(currentStepStory?.id, prevTimeNode.id, prevTimeNode)
            val timeStringToLong = CommonUtils.timeStringToLong(prevTimeNode.time)
            interactView.fetchVisiblePlayer()?.seekTo(timeStringToLong)
            interactView.fetchVisiblePlayer()?.start()
            interactView.onChangeSegment(prevTimeNode.parentStoryId, prevTimeNode.id)
        } else {
            // 跳转到当前片段的开始
            helper?.updateCurrentInfo(currentStepStory?.id, "")
            interactView.fetchVisiblePlayer()?.seekTo(0)
            interactView.fetchVisiblePlayer()?.start()
            interactView.onChangeSegment(currentStepStory?.id, "")
        }
    }

    /**
     * The segment start counts as step 1 and the time node at index i as step i + 2. Example with
     * 3 nodes on the node at index 1: (1 + 1) + 1 = 3, which shows "3/4"; at the segment start it
     * shows "1/4". A node that is not in the list gives indexOf -1 and also shows step 1.
     */
    private fun updateStepProgress() {
        val totalSteps = (currentStepStory?.timeNodes?.size ?: 0) + 1
        val timeNode = helper?.currentNodeInfo?.timeNode
        val index = (if (timeNode != null) {
            (currentStepStory?.timeNodes?.indexOf(timeNode) ?: 0) + 1
        } else {
            0
        }) + 1
        binding.tvStepProgress.text = "${index}/$totalSteps"
    }

    /**
     * Play resumes the paused player, Playing does nothing, and RePlay restarts the current step.
     */
    private fun onCenterButtonClick() {
        if (centerButtonState == CenterButtonState.Play) {
            interactView.fetchVisiblePlayer()?.resume()
        } else if (centerButtonState == CenterButtonState.Playing) {
            // 播放中不处理
        } else if (centerButtonState == CenterButtonState.RePlay) {
            replayCurrentStep()
        }
    }

    /**
     * Restarts the current step: position 0 at the segment start, otherwise the time of the
     * current node.
     */
    private fun replayCurrentStep() {
        report?.reportStepVideoClick(getStepVideoName(), "循环播放")
        if (helper?.currentNodeInfo?.timeNodeId?.isEmpty() == true) {
            interactView.fetchVisiblePlayer()?.seekTo(0)
            interactView.fetchVisiblePlayer()?.start()
            interactView.onChangeSegment(currentStepStory?.id, "")
        } else {
            val timeNode = helper?.currentNodeInfo?.timeNode
            val timeStringToLong = CommonUtils.timeStringToLong(timeNode?.time)
            interactView.fetchVisiblePlayer()?.seekTo(timeStringToLong)
            interactView.fetchVisiblePlayer()?.start()
            interactView.onChangeSegment(currentStepStory?.id, timeNode?.id)
        }
    }

    /**
     * 完成步骤，跳过当前视频
     */
    private fun skipVideoStep() {
        // Looks up the entry after the helper's last step in mLocalSegmentList. A story match
        // starts at that story's beginning; a time node match plays its parent story from that
        // node; an id that matches neither is used as a story id. When no entry follows, both ids
        // stay empty, the play history is cleared, onVideoPlayAllEnd fires, and both players are
        // released. reportStepStory is cleared first, so later reportStayTime calls do nothing
        // until a new visit is recorded.
        if (locked) return
        locked = true
        reportStepStory = null
        val nodeInfo = helper?.getLastStep()
        val segmentCount = helper?.mLocalSegmentList?.size ?: 0
        val currentSegmentId = nodeInfo?.storyId
        var nextSegmentId: String? = ""
        var nextTimeNodeId: String? = ""
        // The loop scans every entry, so if the current id appears more than once, the last match
        // wins. Example: [s1, s2, s3] with current s2 gives s3; with current s3, next equals the
        // size and nothing is chosen.
        helper?.mLocalSegmentList?.forEachIndexed { index, segmentNodeInfoBean ->
            val next = index + 1
            if (segmentNodeInfoBean.segmentId == currentSegmentId && next < segmentCount) {
                val nextSegmentBean = helper?.mLocalSegmentList?.get(next)
                val nextSelect =
                    helper?.findStoryOrTimeNodeById(nextSegmentBean?.segmentId ?: "")
                when {
                    nextSelect != null -> {
                        when (nextSelect) {
                            is StoryBean -> {
                                nextSegmentId = nextSelect.id
                                nextTimeNodeId = ""
                            }

                            is TimeNodeBean -> {
                                nextTimeNodeId = nextSelect.id
                                nextSegmentId = nextSelect.parentStoryId
                            }
                        }
                    }

                    else -> {
                        //有可能跳转到视频片段
                        nextSegmentId = nextSegmentBean?.segmentId
                    }
                }
            }
        }
        // The controller is hidden and playback paused before the switch; a later segment change
        // decides whether the controller is shown again.
        hideController()
        interactView.fetchVisiblePlayer()?.pause()

        // sameStory is read before updateCurrentInfo, which replaces the helper's current story
        // id. For the same story, the visible player only seeks. For another story, the new URL is
        // loaded into the player from fetchVisiblePlayer(true) at the start position, and the gone
        // player is started at alpha 0.
        fun jumpToPlay(segmentId: String, nextTimeNodeId: String?) {
            val sameStory = segmentId == helper?.currentNodeInfo?.storyId
            // 更新 segmentId
            helper?.updateCurrentInfo(segmentId, nextTimeNodeId)
            if (TextUtils.isEmpty(nextTimeNodeId)) {
                if (sameStory) {
                    interactView.fetchVisiblePlayer()?.seekTo(0)
                    interactView.fetchVisiblePlayer()?.start()
                } else {
                    val videoUrl =
                        helper?.getVideoUrlByStoryId(segmentId)
                    VideoPlayerPresenter.setupVideoUrl(
                        interactView.fetchVisiblePlayer(true)!!,
                        videoUrl ?: "",
                        0
                    )
                    interactView.fetchGonePlayer()?.setAlpha(0f)
                    interactView.fetchGonePlayer()?.start()
                }
            } else {
                // The target position is the time of the time node, found by its parent story and
                // id.
                val timeNodeInfo = helper?.findTimeNodeById(segmentId, nextTimeNodeId ?: "")
                val timeStringToLong = CommonUtils.timeStringToLong(timeNodeInfo?.time)
                if (sameStory) {
                    interactView.fetchVisiblePlayer()?.seekTo(timeStringToLong)
                    interactView.fetchVisiblePlayer()?.start()
                } else {
                    val videoUrl = helper?.getVideoUrlByStoryId(segmentId)
                    VideoPlayerPresenter.setupVideoUrl(
                        interactView.fetchVisiblePlayer(true)!!,
                        videoUrl ?: "",
                        timeStringToLong
                    )
                    interactView.fetchGonePlayer()?.setAlpha(0f)
                    interactView.fetchGonePlayer()?.start()
                }
            }
            interactView.onChangeSegment(segmentId, nextTimeNodeId)
            interactView.stopTimer()
            interactView.startTimer()
            helper?.floatViewPresenter?.dismiss()
        }

        if (TextUtils.isEmpty(nextSegmentId) && TextUtils.isEmpty(nextTimeNodeId)) {
            helper?.playHistoryData?.clearData()
            helper?.callback?.onVideoPlayAllEnd()
            interactView.fetchVisiblePlayer()?.release()
            interactView.fetchGonePlayer()?.release()
        } else {
            jumpToPlay(nextSegmentId ?: "", nextTimeNodeId)
        }
        // Releases the lock 200 ms after the skip has started.
        interactView.postDelayed({
            locked = false
        }, 200)
    }

    private fun showController() {
        binding.root.visibility = View.VISIBLE
        // Showing the controller also gives the guide a chance to appear.
        handleGuide()
    }

    private fun hideController() {
        binding.root.visibility = View.GONE
    }

    fun isControllerShowing(): Boolean {
        return binding.root.visibility == View.VISIBLE
    }

    /**
     * Without a step story the controller stays hidden. The idle state shows Play, playing shows
     * Playing, and paused or completed shows RePlay.
     */
    override fun onPlayStateChanged(playState: Int) {
        if (currentStepStory == null) {
            hideController()
            return
        }
        // The buttons and the progress are refreshed on every state change, before the center icon
        // is chosen.
        updateButtonStatus(currentStepStory)
        when (playState) {
            CMVideoView.STATE_IDLE -> {
                setCenterButtonState(CenterButtonState.Play)
            }

            CMVideoView.STATE_PLAYING -> {
                // If playback starts while the guide is shown, the player is paused again so the
                // video does not run under the guide.
                if (showingGuide) {
                    interactView.fetchVisiblePlayer()?.pause()
                }
                setCenterButtonState(CenterButtonState.Playing)
            }

            CMVideoView.STATE_PAUSED,
            CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                setCenterButtonState(CenterButtonState.RePlay)
            }
        }
    }

    private fun setCenterButtonState(state: CenterButtonState) {
        binding.ivCenter.setImageResource(state.iconRes)
        centerButtonState = state
    }

    /**
     * Runs only when guider allows it and the view is in front. The control buttons are faded to
     * alpha 0 and playback pauses. The dismiss callback hides the guide, restores the alpha,
     * refreshes the buttons and resumes.
     */
    private fun handleGuide() {
        if (guider.shouldShowGuide() && interactView.isInteractViewShowInFront) {
            showingGuide = true
            setControlButtonAlpha(0f)
            // 直接暂停
            interactView.fetchVisiblePlayer()?.pause()
            val guideView = binding.stepVideoGuide.root
            guideView.visibility = View.VISIBLE
            if (isPopularScience()) {
                binding.stepVideoGuide.ivGuideComplete.setImageResource(R.mipmap.ic_interact_sci_complete_step_normal)
            } else {
                binding.stepVideoGuide.ivGuideComplete.setImageResource(R.drawable.ic_interact_complete_step_normal)
            }
            guider.showGuide(guideView) {
                binding.stepVideoGuide.root.visibility = View.GONE
                showingGuide = false
                setControlButtonAlpha(1f)
                updateButtonStatus(currentStepStory)
                // 直接恢复
                interactView.fetchVisiblePlayer()?.resume()
            }
        }
    }

    /**
     * Read by onPlayStateChanged to keep playback paused while the guide is open.
     */
    private var showingGuide = false

    /**
     * A wall-clock start in milliseconds; the stay time is reported in whole seconds, so 65,400 ms
     * becomes 65.
     */
    private var startTime = 0L

    /**
     * Next and complete exclude each other: on the last time node, next is gone and complete is
     * shown. A story without time nodes has previous disabled, next gone and complete visible.
     */
    private fun updateButtonStatus(
        stepVideo: StoryBean?
    ) {
        binding.ivPrevStep.isEnabled = hasPrevStep(stepVideo)
        val hasNext = hasNextStep(stepVideo)
        binding.ivNextStep.isEnabled = hasNext
        binding.ivNextStep.visibility = if (hasNext) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.ivComplete.visibility = if (hasNext) {
            View.GONE
        } else {
            View.VISIBLE
        }
        updateStepProgress()
    }

    /**
     * The story whose visit was reported and whose stay is being timed; null means there is
     * nothing to report.
     */
    private var reportStepStory: StoryBean? = null

    fun setSupportMultipleSpeed(isSupport: Boolean) {
        binding.controlPlaySpeed.visibility = if (isSupport) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun startRecordStayTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Closes the stay time and clears the story, so a later reportStayTime call sends nothing.
     */
    fun reportQuit() {
        reportStayTime()
        reportStepStory = null
    }

    /**
     * Leaves startTime and reportStepStory unchanged, so callers that end a visit clear
     * reportStepStory themselves.
     */
    private fun reportStayTime() {
        if (reportStepStory == null) return
        report?.reportStepVideoComplete(
            getStepVideoName(),
            ((System.currentTimeMillis() - startTime) / 1000).toInt()
        )
    }

    /**
     * A story that is not a step video closes the stay time, clears reportStepStory and hides the
     * controller. A step story starts a new visit only when it differs from the timed one and the
     * view is in front, then refreshes the other controllers, the main progress and the buttons.
     */
    fun onChangeSegment(storyId: String?, timeNodeId: String?, onFirst: Boolean) {
        firstTimeChangeSegment = onFirst
        val stepVideoStory = helper?.findStoryByStoryId(storyId)
            ?.takeIf { it.isStepVideo }
        currentStepStory = stepVideoStory
        inStepVideoInteract = stepVideoStory == null
        // 切换到非步骤视频 需要隐藏步骤播放器
        if (stepVideoStory == null) {
            reportStayTime()
            reportStepStory = null
            hideController()
            return
        }
        // 因为上面切换了片段 先记录的是新的视频
        val reportStepStoryId = reportStepStory?.id
        if (reportStepStoryId != currentStepStory?.id && interactView.isInteractViewShowInFront) {
            reportStepStory = currentStepStory
            report?.reportStepVideoVisit(getStepVideoName())
            startRecordStayTime()
        }
        helper?.controlVisibleCallBack?.invoke(false)
        interactView.stdVideoController?.updateCurrentSegment()
        interactView.stdVideoControllerOther?.updateCurrentSegment()
        interactView.updateMainProgressState(false)
        updateButtonStatus(stepVideoStory)
        helper?.bindLastVideoPlayState(helper.checkIsLastVideo())
    }

    private fun setControlButtonAlpha(alpha: Float) {
        binding.ivPrevStep.alpha = alpha
        binding.ivCenter.alpha = alpha
        binding.ivNextStep.alpha = alpha
        binding.ivComplete.alpha = alpha
        binding.controlPlaySpeed.alpha = alpha
    }

    /**
     * The state is read when the posted task runs, not at call time: 1000 ms after the first
     * segment change, otherwise on the next loop pass.
     */
    fun updateControllerVisibility() {
        interactView.postDelayed({
            val isStepVideo = helper?.currentNodeInfo?.storyBean?.isStepVideo == true
            if (!isStepVideo) {
                hideController()
                return@postDelayed
            }
            if (!isControllerShowing()) {
                showController()
            }
            currentStepStory = helper?.currentNodeInfo?.storyBean
            updateButtonStatus(currentStepStory)
        }, if (firstTimeChangeSegment) 1000L else 0L)
    }

    /**
     * At the segment start, the story id is compared with the story's own id, which are equal, so
     * the result is false. On any time node, the node id is compared with the story id instead.
     */
    private fun hasPrevStep(storyBean: StoryBean?): Boolean {
        val videoStep = storyBean ?: return false
        if ((videoStep.timeNodes?.size ?: 0) < 1) {
            return false
        }

        val nodeInfo = helper?.currentNodeInfo
        // 位于片段开头时比较故事 id，否则比较时间点 id
        val currentTimeNodeId = if (nodeInfo?.timeNodeId?.isEmpty() == true) {
            nodeInfo?.storyId
        } else {
            nodeInfo?.timeNodeId
        }
        return currentTimeNodeId != storyBean.id
    }

    /**
     * True unless the current timeNodeId equals the id of the last node; the segment start, with
     * an empty id, counts as having a next step.
     */
    private fun hasNextStep(storyBean: StoryBean?): Boolean {
        if (storyBean?.timeNodes.isNullOrEmpty()) {
            return false
        }
        return helper?.currentNodeInfo?.timeNodeId != storyBean?.timeNodes?.lastOrNull()?.id
    }

    /**
     * Returns the node before the current one. The first node, an unknown id or a null id gives
     * null, which callers treat as the segment start.
     */
    private fun findPrevTimeNode(storyId: String?, timeNodeId: String?): TimeNodeBean? {
        val stepVideoStory = helper?.findStoryByStoryId(storyId) ?: return null
        val timeNodes = stepVideoStory.timeNodes ?: return null
        val findIndex =
            timeNodes.firstOrNull { it.id == timeNodeId }
        val index = if (findIndex != null) {
            timeNodes.indexOf(findIndex)
        } else {
            -1
        }
        return if (index > 0) {
            timeNodes[index - 1]
        } else {
            null
        }
    }

    /**
     * An unknown or null id gives index -1 and so returns the first node; the last node gives
     * null.
     */
    private fun findNextTimeNode(storyId: String?, timeNodeId: String?): TimeNodeBean? {
        val stepVideoStory = helper?.findStoryByStoryId(storyId) ?: return null
        val timeNodes = stepVideoStory.timeNodes ?: return null
        val findIndex =
            timeNodes.firstOrNull { it.id == timeNodeId }
        val index = if (findIndex != null) {
            timeNodes.indexOf(findIndex)
        } else {
            -1
        }
        return if (index < timeNodes.size - 1) {
            timeNodes[index + 1]
        } else {
            null
        }
    }

    /**
     * True whenever the current story is a step video, whatever the controller's visibility.
     */
    fun interceptPlayComplete(): Boolean {
        return helper?.currentNodeInfo?.storyBean?.isStepVideo == true
    }

    fun setSpeedText(text: String) {
        binding.controlPlaySpeed.text = text
    }
}
