/*
 * Plays a branching interactive video described by an InteractVideoViewHelper, which must be bound
 * through setUp first because nearly every method returns early while helper is null. Control
 * starts from player state events in onPlayState: PLAYING starts the tick loop, and completion
 * goes to onStoryComplete. Each tick turns the front player's position into node events through
 * passNodes, which either stops on an interaction (arriveInteract) or moves between segments
 * (enterSegment, switchTo). Story changes go through resetDataAndSwitchVideo and playStory, which
 * load the hidden player and let swapPlayers bring it forward. lastPos, handledNodeId, curSegment,
 * switching and allEnd tie these paths together, and every seek resets lastPos so skipped ranges
 * fire no nodes.
 */
package com.melberix.interact_video.interact

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.core.util.PlayerUtils
import cn.melberix.mediaplayer.ui.StandardVideoController
import com.lxj.xpopup.XPopup
import com.melberix.interact_video.R
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.dialog.PlaySpeedDialog
import com.melberix.interact_video.floatview.listener.VisibleListener
import com.melberix.interact_video.interact.bean.InteractEvent
import com.melberix.interact_video.interact.bean.SegmentNodeInfoBean
import com.melberix.interact_video.interact.listener.MyDragListener
import com.melberix.interact_video.interact.views.StepVideoController
import com.melberix.interact_video.interact.views.StepVideoReport
import com.melberix.interact_video.interact.views.VideoLockSeekBarView
import com.melberix.interact_video.interact.views.VideoPlayerPresenter
import com.melberix.interact_video.lunar.component.GestureView
import com.melberix.interact_video.utils.AudioPlayerUtils
import com.melberix.interact_video.utils.CommonUtils
import com.melberix.interact_video.utils.InteractVideoMainProgressUtils

/**
 * 互动视频播放器：按配置播放故事视频，到时间节点时弹出互动（单选、拖拽、分支剧情、自动暂停），
 * 到片段/故事结尾时按 next 或列表顺序切换，经过的片段记入播放历史。
 *
 * 两个播放器交替使用：换故事时新视频先在看不见的播放器里开播，出画面后再换到前面，旧的释放。
 * 计时器（startTimer）每 100ms 看一次播放位置，处理期间经过的时间节点。
 */
class InteractVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Index visibleIndex is the player in front; index 1 - visibleIndex is the spare one that
     * loads the next story.
     */
    private val players: Array<CMVideoView>
    /**
     * Only ever 0 or 1; flipped by swapPlayers.
     */
    private var visibleIndex = 0
    /**
     * Paired with players[0] and players[1] respectively in init.
     */
    val stdVideoController: SegmentController
    val stdVideoControllerOther: SegmentController
    var stepVideoController: StepVideoController? = null
        private set
    /**
     * isInMainProgress is recomputed on every onChangeSegment.
     */
    val controllerHelper = ControllerHelper()
    var floatView: FrameLayout? = null
    var helper: InteractVideoViewHelper? = null
        private set
    val mContext: Context? get() = context

    //节点时间：切换/跳转后 500ms 内以它为播放位置
    var nodeSpeed = 0L
    /**
     * Set when an auto-to-kit node pauses playback; resumeTo checks it to continue past the loop
     * instead of a plain resume.
     */
    var mPauseByJump2Kit = false
    var mInteractCallback: ((InteractEvent) -> Unit)? = null
        private set

    private var inFrontCallback: ((Boolean) -> Unit)? = null
    val showInFrontCallback: ((Boolean) -> Unit)? get() = inFrontCallback
    private var inFront = true
    val isInteractViewShowInFront: Boolean get() = inFront

    private val bottomBar: View
    private val tvCurrent: TextView
    private val tvTotal: TextView
    private val seekBar: SeekBar
    private val ivPlay: ImageView
    private val lockSeekBar: VideoLockSeekBarView

    /**
     * Guards against posting a second tick while one is pending.
     */
    private var timerRunning = false
    private var allow2StartTimer = true
    /**
     * Once true, ticks, completion handling, resume and saveProgress all do nothing until setUp,
     * resetDataAndSwitchVideo or setAllEnd clears it.
     */
    private var allEnd = false
    /**
     * When false, a player reaching PLAYING is paused at once and onResume does not restart
     * playback.
     */
    private var hasShow = true
    /**
     * Captured in onPause and consumed once by onResume.
     */
    private var wasPlaying = false
    private var lockedModel = false
    /**
     * Mirrors the controller visibility of the front player only; feeds the bottom bar rule in
     * refreshBars.
     */
    private var controlsVisible = false
    /**
     * True while the hidden player loads a new story; ticks and completion are ignored, and events
     * from the hidden player are only heeded in this window.
     */
    private var switching = false
    /**
     * Reset by each playStory so the render-start callback fires once per loaded video.
     */
    private var renderReported = false
    /**
     * Reset on each segment change, so the 75% callback fires at most once per segment.
     */
    private var reported75 = false
    /**
     * Passed to the step controller so it can tell the first segment change after setUp or a full
     * replay.
     */
    private var firstChange = true

    //计时器上次看到的播放位置，节点时间落在 (lastPos, 当前位置] 内即为经过
    private var lastPos = 0L
    /**
     * Last node acted on; crossed excludes it, so a seek that lands on a node's own time cannot
     * fire that node twice.
     */
    private var handledNodeId: String? = null
    //当前所在的 segment 节点，在故事开头时为空
    private var curSegment: TimeNodeBean? = null

    /**
     * Reposts itself only while timerRunning; stopTimer also removes any pending post.
     */
    private val tick = object : Runnable {
        override fun run() {
            onTick()
            if (timerRunning) postDelayed(this, TICK_MS)
        }
    }

    private val clickListener = FloatViewClickListener(this)

    /**
     * Each drop into the target is recorded; when the recorded ids form a passing set, the success
     * sound plays and the record is cleared.
     */
    private val dragListener = object : MyDragListener {
        override fun onCompleted(contain: Boolean, dragItemsId: String) {
            val h = helper ?: return
            // A drop outside the target only plays the failure sound and is not recorded.
            if (!contain) {
                AudioPlayerUtils.playStateSound(context, false, h, EmptyDragCallback)
                return
            }
            h.dragItemsIds.add(dragItemsId)
            val interact = h.currentNodeInfo.timeNode?.interact
            // 没有给出过关组合时，全部可放的拖拽项放进终点即过关
            val legalIds = interact?.legalIds
                ?: arrayOf(interact?.dragItems.orEmpty().filter { it.endPos != null }.map { it.id }.toTypedArray())
            if (h.checkDragItemsSuccess(h.dragItemsIds, legalIds)) {
                // Cleared before the sound so the next round starts with no items.
                h.dragItemsIds.clear()
                AudioPlayerUtils.playStateSound(context, true, h, FloatViewDragCallback(this@InteractVideoView))
            }
        }
    }

    /**
     * The bottom bar hides while an interaction shows, so both show and hide refresh the bars.
     */
    private val visibleListener = object : VisibleListener {
        override fun onVisibleChange(isShow: Boolean) {
            if (isShow) helper?.callback?.onInteractStateChange(true)
            refreshBars()
        }
    }

    init {
        // Must run before the findViewById calls below.
        View.inflate(context, R.layout.layout_interact_view_lunar, this)
        players = arrayOf(findViewById(R.id.std_video_view), findViewById(R.id.std_video_other))
        floatView = findViewById(R.id.floatView)
        bottomBar = findViewById(R.id.interactBottomBar)
        tvCurrent = findViewById(R.id.cmplayer_curr_time)
        tvTotal = findViewById(R.id.cmplayer_total_time)
        seekBar = findViewById(R.id.cmplayer_seekBar)
        ivPlay = findViewById(R.id.cmplayer_iv_play)
        lockSeekBar = findViewById(R.id.lock_seek_bar_view)
        stdVideoController = SegmentController(context)
        stdVideoControllerOther = SegmentController(context)
        // Each state listener passes its own player so onPlayState can tell the front player from
        // the hidden one.
        players.zip(listOf(stdVideoController, stdVideoControllerOther)).forEach { (player, controller) ->
            controller.addControlComponent(GestureView(context))
            controller.setEnableInNormal(true)
            player.setVideoController(controller)
            player.addOnStateChangeListener(object : CMVideoView.SimpleOnStateChangeListener() {
                override fun onPlayStateChanged(playState: Int) = onPlayState(player, playState)
            })
        }
        ivPlay.setOnClickListener { togglePlay() }
        lockSeekBar.setLockPlayClick { togglePlay() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags update the time text here; during playback showProgress sets it.
                if (fromUser) tvCurrent.text = CommonUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {
                val segment = currentSegmentInfo() ?: return
                // Bar progress is relative to the segment; e.g. a segment starting at 30000 with
                // progress 5000 seeks to 35000 in the story video.
                if (segment.allowChangeProgress && !isLocked()) seekInStory(segment.startTime + seekBar.progress)
            }
        })
    }

    /**
     * 绑定数据并开始播放。supportStepVideo 为 true 时启用分步视频的控制（上一步/下一步/完成），
     * 按钮点击与停留时长交给 report。
     */
    fun setUp(helper: InteractVideoViewHelper, supportStepVideo: Boolean = false, report: StepVideoReport? = null) {
        this.helper = helper
        helper.bindView(this)
        // Created once and added to both controllers, so it stays attached whichever player is in
        // front.
        if (supportStepVideo && stepVideoController == null) {
            stepVideoController = StepVideoController(this, helper, report).also {
                stdVideoController.addControlComponent(it)
                stdVideoControllerOther.addControlComponent(it)
            }
        }
        helper.resetData(object : InteractVideoViewHelper.InitSuccessListener {
            override fun initSuccess() {}
        })
        // Cleared so a view reused after a full ending plays again.
        allEnd = false
        firstChange = true
        val info = helper.currentNodeInfo
        // Nothing to play without a story id.
        if (info.storyId.isEmpty()) return
        // 第一次从故事开头播；有历史时从最后一步里、离上次位置最近的节点播，这个节点本身也要处理
        val lastStep = helper.getLastStep()
        // A fresh start plays from 0; otherwise from the time of the node currentNodeInfo points
        // to.
        val pos = if (lastStep == null) 0L else CommonUtils.timeStringToLong(info.timeNode?.time)
        handledNodeId = null
        // Recorded before playback so history and controller state match the start point.
        onChangeSegment(info.storyId, lastStep?.sectionId ?: "")
        playStory(info.storyId, pos)
        // playStory sets lastPos to pos; lowering it by one afterwards lets a node exactly at pos
        // satisfy time > lastPos and fire on the first tick, e.g. pos 12000 gives lastPos 11999.
        lastPos = pos - 1
    }

    fun registerInteractCallback(callback: (InteractEvent) -> Unit) {
        mInteractCallback = callback
    }

    fun setShowInFrontCallback(callback: (Boolean) -> Unit) {
        inFrontCallback = callback
    }

    fun setInteractViewShowInFront(isShowInFront: Boolean) {
        inFront = isShowInFront
    }

    /**
     * 返回当前在前面的播放器；toSwitch 为 true 时返回将要换到前面的那个（换故事时在它上面开播）
     */
    @JvmOverloads
    fun fetchVisiblePlayer(toSwitch: Boolean = false): CMVideoView? = players[if (toSwitch) 1 - visibleIndex else visibleIndex]

    /**
     * Same player as fetchVisiblePlayer(true).
     */
    fun fetchGonePlayer(): CMVideoView? = players[1 - visibleIndex]

    fun startTimer() {
        // A no-op when already running, disallowed or ended, so repeated PLAYING events do not
        // stack ticks.
        if (timerRunning || !allow2StartTimer || allEnd) return
        timerRunning = true
        postDelayed(tick, TICK_MS)
    }

    fun stopTimer() {
        timerRunning = false
        removeCallbacks(tick)
    }

    fun setAllow2StartTimer(allow: Boolean) {
        allow2StartTimer = allow
        // Re-enabling restarts the loop only if the front player is playing.
        if (!allow) stopTimer() else if (fetchVisiblePlayer()?.isPlaying == true) startTimer()
    }

    private fun onTick() {
        val h = helper ?: return
        val player = fetchVisiblePlayer() ?: return
        // While switching, the front player is still the old video, so its position must not drive
        // nodes.
        if (switching || allEnd || !player.isInPlaybackState) return
        val info = h.currentNodeInfo
        val story = info.storyBean ?: return
        // Any positive nodeSpeed replaces the player's real position.
        val pos = if (nodeSpeed > 0) nodeSpeed else player.currentPosition
        // Progress updates before the interaction check so the bar keeps moving during loops.
        showProgress(pos)
        if (h.floatViewPresenter.isShow()) {
            // 等待作答：在 [节点, 节点 + loopTime) 内循环；手动循环时播完一遍暂停
            if (info.loopTime > 0 && pos >= info.currentMills + info.loopTime) {
                // E.g. node at 20000 with loopTime 3000: at 23000 or later it seeks back to 20000,
                // or pauses when autoLoop.isAuto is false; a null autoLoop also seeks back.
                if (info.autoLoop?.isAuto == false) player.pause() else seekInStory(info.currentMills)
            }
            return
        }
        // A backward jump only resynchronises lastPos, so nodes between the new and old positions
        // do not fire.
        if (pos < lastPos) {
            lastPos = pos
            return
        }
        if (story.isStepVideo) {
            // 分步视频播到下一步的开头时停下，等用户点下一步/重播
            val next = story.timeNodes?.let { nodes -> nodes.getOrNull(nodes.indexOfFirst { it.id == info.timeNodeId } + 1) }
            if (next != null && crossed(next, pos)) {
                player.pause()
                // Pinning lastPos to that node's time keeps it from being crossed again on the
                // next tick.
                lastPos = CommonUtils.timeStringToLong(next.time)
            } else lastPos = pos
            return
        }
        passNodes(story, pos)
        if (h.isPlayLastVideo && !reported75) {
            val segment = currentSegmentInfo()
            // E.g. segment 10000 to 50000: the threshold is 10000 + 40000 * 3 / 4 = 40000.
            if (segment != null && pos >= segment.startTime + (segment.endTime - segment.startTime) * 3 / 4) {
                reported75 = true
                h.callback?.onLastVideoSegmentPlay75Percent()
            }
        }
    }

    /**
     * 处理 (lastPos, pos] 内经过的节点（及未处理的提前跳转目标）；停在互动节点上或跳去别处时返回 true
     */
    private fun passNodes(story: StoryBean, pos: Long): Boolean {
        // Picks the first crossing node in list order, not the earliest by time; the fallbacker
        // target is tried only when none crosses, and may lie behind lastPos.
        val h = helper ?: return false
        while (true) {
            val node = story.timeNodes?.firstOrNull { it.type != TimeNodeBean.timeNodeTypeStepPoint && crossed(it, pos) }
                ?: h.timeFallbacker?.takeIf { pos >= it.triggerTime && it.story.id == story.id && it.targetNode.id != handledNodeId }?.targetNode
            if (node == null || node.type == TimeNodeBean.timeNodeTypeStepPoint) break
            // Raising lastPos to each handled node keeps the loop finite: with window (1000, 5000]
            // and nodes at 2000 and 4000, passes leave lastPos at 2000, then 4000, then find
            // nothing.
            lastPos = maxOf(lastPos, CommonUtils.timeStringToLong(node.time))
            if (node.type == TimeNodeBean.timeNodeTypeInteract) {
                arriveInteract(story, node)
                return true
            }
            if (enterSegment(story, node)) return true
        }
        // lastPos catches up to pos only after every crossed node was handled without stopping.
        lastPos = pos
        return false
    }

    private fun crossed(node: TimeNodeBean, pos: Long): Boolean {
        val time = CommonUtils.timeStringToLong(node.time)
        // The window is half-open, (lastPos, pos]; onStoryComplete passes Long.MAX_VALUE to take
        // everything after lastPos.
        return time > lastPos && time <= pos && node.id != handledNodeId
    }

    /** 播到下一个 segment：当前片段另有去向时去那里（返回 true），否则进入这个片段 */
    private fun enterSegment(story: StoryBean, segment: TimeNodeBean): Boolean {
        val h = helper ?: return false
        // Marked handled before any jump so the same node cannot fire again.
        handledNodeId = segment.id
        // E.g. playing inside segment A whose next is set: reaching segment B jumps to A.next
        // instead of entering B.
        val jump = curSegment?.takeIf { it.id != segment.id }?.next
        if (jump != null) {
            switchTo(jump)
            return true
        }
        h.updateCurrentInfo(story.id, segment.id, segment)
        onChangeSegment(story.id, segment.id)
        return false
    }

    /** 到达互动节点：显示悬浮按钮，不循环时停在节点上；自动去积木的节点直接暂停并通知调用方 */
    private fun arriveInteract(story: StoryBean, node: TimeNodeBean) {
        val h = helper ?: return
        val player = fetchVisiblePlayer() ?: return
        handledNodeId = node.id
        // A new interaction starts with no dropped items.
        h.dragItemsIds.clear()
        h.updateCurrentInfo(story.id, node.id, node)
        // currentMills marks where the loop and manual replay return to.
        h.currentNodeInfo.currentMills = CommonUtils.timeStringToLong(node.time)
        if (node.interact?.operation == TimeNodeBean.OPERATION_AUTO2KIT) {
            player.pause()
            mPauseByJump2Kit = true
            h.callback?.jump2Kit(false)
            return
        }
        // Without an activity no panel is shown, but the pause rule below still applies.
        val activity = PlayerUtils.scanForActivity(context)
        if (activity != null) {
            floatView?.visibility = View.VISIBLE
            h.floatViewPresenter.buildFloatView(node, videoRect(), h, dragListener, clickListener, visibleListener)
            h.floatViewPresenter.show(activity, floatView)
        }
        // With a loop the video keeps playing and onTick loops it; without one it stops on the
        // node.
        if (h.currentNodeInfo.loopTime <= 0) player.pause()
    }

    /**
     * 当前视频播完：先补上没处理的节点；还在等作答时回到节点（有循环时重播）；分步视频等用户操作；
     * 否则按片段/故事的 next、列表中的下一个故事继续，都没有则全部结束
     */
    private fun onStoryComplete() {
        val h = helper ?: return
        // The step controller may take over completion entirely.
        if (allEnd || switching || stepVideoController?.interceptPlayComplete() == true) return
        val story = h.currentNodeInfo.storyBean ?: return
        // 最后一次计时之后经过的节点在这里补上；停在节点上（或已跳走）时不往下走
        if (h.floatViewPresenter.isShow() || passNodes(story, Long.MAX_VALUE)) {
            val info = h.currentNodeInfo
            // passNodes stopped by jumping away or auto-pausing for the kit, so there is nothing
            // to rewind.
            if (!h.floatViewPresenter.isShow()) return
            // With a loop the completed video is restarted from the node; without one it is only
            // sought back, staying stopped.
            if (info.loopTime > 0) playFrom(info.currentMills) else seekInStory(info.currentMills)
            return
        }
        // Priority: the current segment's next, then the story's next, then the following story in
        // list order from its start.
        val next = curSegment?.next ?: story.next
            ?: h.findNextStory(story.id)?.let { StoryBean.NextStory(it.id, "") }
        if (next == null) playAllEnd() else switchTo(next)
    }

    private fun switchTo(next: StoryBean.NextStory) {
        // The panel is removed before switching so no interaction from the old node remains.
        helper?.floatViewPresenter?.dismiss()
        floatView?.visibility = View.GONE
        resetDataAndSwitchVideo(next, true, PlayCompleteEmptyCallback)
        val info = helper?.currentNodeInfo ?: return
        // Reads currentNodeInfo after resetDataAndSwitchVideo updated it.
        onChangeSegment(info.storyId, info.timeNodeId)
    }

    private fun playAllEnd() {
        val h = helper ?: return
        // Set first so the stopped timer cannot be restarted by pending state events.
        allEnd = true
        stopTimer()
        // History is cleared and saved empty, and the exit node is cleared.
        h.playHistoryData?.clearData()
        h.savePlayHistory()
        h.clearExitNodeInfo()
        h.callback?.onVideoPlayAllEnd()
    }

    /**
     * 切到 next 指向的故事/片段（片段为空时从故事开头）：同一故事内只跳转，否则换视频。
     * startPosition 小于 0 时从片段开头播放。callback 收到目标时间节点。
     */
    internal fun resetDataAndSwitchVideo(
        next: StoryBean.NextStory, autoStart: Boolean, callback: (TimeNodeBean?) -> Unit, startPosition: Long = -1
    ) {
        val h = helper ?: return
        val storyId = next.storyId ?: return
        val player = fetchVisiblePlayer() ?: return
        // A matching id whose player is not in a playback state is reloaded, not sought.
        val sameStory = storyId == h.currentNodeInfo.storyId && player.isInPlaybackState
        h.updateCurrentInfo(storyId, next.segmentNodeId ?: "")
        val node = h.currentNodeInfo.timeNode
        // E.g. startPosition 0 forces the story start even when the target node has a later time.
        val pos = if (startPosition >= 0) startPosition else CommonUtils.timeStringToLong(node?.time)
        allEnd = false
        // The target node counts as handled, so landing on it does not fire it.
        handledNodeId = node?.id
        if (sameStory) {
            seekInStory(pos)
            // autoStart is consulted only on the same-story path.
            if (autoStart) player.start()
        } else playStory(storyId, pos)
        callback(node)
    }

    /** 在看不见的播放器里开播故事视频，出画面后换到前面；前面的播放器还没放过视频时直接用它 */
    private fun playStory(storyId: String, position: Long) {
        val url = helper?.getVideoUrlByStoryId(storyId)
        if (url.isNullOrEmpty()) return
        val current = fetchVisiblePlayer() ?: return
        // A front player that never loaded a video is used directly and no swap happens.
        val idle = current.currentPlayState == CMVideoView.STATE_IDLE
        val target = if (idle) current else fetchVisiblePlayer(true) ?: return
        // Nodes before the start position are treated as already passed.
        lastPos = position
        renderReported = false
        // Stays true until the hidden player reports PLAYING or ERROR in onPlayState.
        switching = !idle
        if (switching) {
            target.visibility = View.VISIBLE
            // Visible but transparent so the new video can render before it is shown.
            target.alpha = 0f
        }
        VideoPlayerPresenter.setupVideoUrl(target, url, position)
    }

    /**
     * The new front player becomes opaque before the old one is released, then switching ends.
     */
    private fun swapPlayers() {
        val old = fetchVisiblePlayer() ?: return
        visibleIndex = 1 - visibleIndex
        val now = fetchVisiblePlayer() ?: return
        now.alpha = 1f
        old.release()
        old.visibility = View.INVISIBLE
        switching = false
    }

    private fun onPlayState(player: CMVideoView, state: Int) {
        // Events from the hidden player matter only while switching: PLAYING swaps it forward and
        // falls through to be handled as the front player; ERROR ends the switch, leaving the old
        // video in front.
        if (player !== fetchVisiblePlayer()) {
            if (!switching) return
            if (state == CMVideoView.STATE_PLAYING) swapPlayers() else if (state == CMVideoView.STATE_ERROR) {
                switching = false
                helper?.callback?.onPlayErr()
                return
            } else return
        }
        val callback = helper?.callback
        val playing = state == CMVideoView.STATE_PLAYING
        lockSeekBar.setIsPlay(playing)
        ivPlay.isSelected = playing
        when (state) {
            CMVideoView.STATE_PLAYING -> {
                if (!renderReported) {
                    renderReported = true
                    callback?.onVideoPlayerRenderingStart(player.videoSize[0], player.videoSize[1])
                }
                // A hidden view pauses immediately instead of starting the timer.
                if (!hasShow) player.pause() else startTimer()
            }
            CMVideoView.STATE_PLAYBACK_COMPLETED -> onStoryComplete()
            CMVideoView.STATE_ERROR -> callback?.onPlayErr()
        }
        // Reports 0 for playing and the paused state code otherwise; the second argument is true
        // when paused.
        if (playing || state == CMVideoView.STATE_PAUSED) callback?.onPlayStateChange(if (playing) 0 else state, !playing)
    }

    /**
     * 记录走到的故事/片段：播放历史、分步控制、主线状态、是否在播最后一段
     */
    fun onChangeSegment(storyId: String?, timeNodeId: String?) {
        // Order matters: history and curSegment are set before main progress membership,
        // controllers and bars read them.
        val h = helper ?: return
        h.addStepToHistory(storyId, timeNodeId)
        // Only segment-type nodes are kept; anything else leaves curSegment null, meaning story
        // level.
        curSegment = h.findTimeNodeById(storyId ?: "", timeNodeId ?: "")
            ?.takeIf { it.type == TimeNodeBean.timeNodeTypeSegment }
        reported75 = false
        // At story level the story id is what the main progress list is matched against.
        val segmentId = if (timeNodeId.isNullOrEmpty()) storyId else timeNodeId
        controllerHelper.isInMainProgress = InteractVideoMainProgressUtils.getMainProgressData(h.data)
            ?.segmentInfoList?.any { it.segmentId == segmentId } == true
        stdVideoController.updateCurrentSegment()
        stdVideoControllerOther.updateCurrentSegment()
        updateMainProgressState(controllerHelper.isInMainProgress)
        h.bindLastVideoPlayState(h.checkIsLastVideo())
        h.callback?.onChangeSegment(true)
        stepVideoController?.onChangeSegment(storyId, timeNodeId, firstChange)
        stepVideoController?.updateControllerVisibility()
        firstChange = false
        refreshBars()
    }

    fun updateMainProgressState(isInMainProgress: Boolean) {
        helper?.callback?.onMainProgressStateChange(isInMainProgress)
    }

    /** 跳到当前互动节点循环段的末尾继续播放 */
    fun seekToLoopTimeEnd() {
        val info = helper?.currentNodeInfo ?: return
        // E.g. node at 20000 with loopTime 3000 plays from 23000; loopTime 0 plays from the node
        // itself.
        playFrom(CommonUtils.timeStringToLong(info.timeNode?.time) + info.loopTime)
    }

    private fun seekInStory(position: Long) {
        // Moving lastPos with the seek keeps skipped nodes from firing; a node exactly at position
        // is also not crossed.
        lastPos = position
        fetchVisiblePlayer()?.seekTo(position)
    }

    /** 从 position 播放；已播完的视频重新加载后从那里开始 */
    private fun playFrom(position: Long) {
        val player = fetchVisiblePlayer() ?: return
        seekInStory(position)
        // A completed player is replayed instead of started.
        if (player.currentPlayState == CMVideoView.STATE_PLAYBACK_COMPLETED) player.replay(false) else player.start()
    }

    fun showSpeedDialog(anchor: View) {
        XPopup.Builder(context).atView(anchor).asCustom(PlaySpeedDialog(context) { setSpeed(it) }).show()
    }

    fun setSpeed(speed: Float) {
        // Both players get the speed so the hidden one keeps it after a swap.
        players.forEach { it.speed = speed }
        // E.g. 2.0 shows as "2X" and 1.5 as "1.5X".
        stepVideoController?.setSpeedText((if (speed % 1f == 0f) speed.toInt().toString() else speed.toString()) + "X")
        helper?.callback?.onSetPlaySpeed(speed)
    }

    fun setSupportMultipleSpeed(isSupport: Boolean) {
        stepVideoController?.setSupportMultipleSpeed(isSupport)
    }

    fun setLockedModel(locked: Boolean) {
        lockedModel = locked
        stdVideoController.updateCurrentSegment()
        stdVideoControllerOther.updateCurrentSegment()
        refreshBars()
    }

    /**
     * The helper's callback, when present, overrides the lockedModel field.
     */
    private fun isLocked() = helper?.getLockedModelCallback?.invoke() ?: lockedModel

    fun isInStepVideoStatus() = helper?.currentNodeInfo?.storyBean?.isStepVideo == true

    fun isShowPreOrNext() = stepVideoController?.isControllerShowing() == true

    fun setHasShow(hasShow: Boolean) {
        this.hasShow = hasShow
    }

    fun setAllEnd(allEnd: Boolean) {
        this.allEnd = allEnd
        if (allEnd) stopTimer()
    }

    /** 从第一个故事重新播放，清空播放历史 */
    fun replayWholeVideo() {
        val h = helper ?: return
        // Stops the timer and dismisses any interaction before the history is wiped.
        clear()
        h.playHistoryData?.clearData()
        h.savePlayHistory()
        h.clearExitNodeInfo()
        // The step controller will see the coming segment change as the first one.
        firstChange = true
        val first = h.findFirstStory() ?: return
        resetDataAndSwitchVideo(StoryBean.NextStory(first.id, ""), true, DoItEmptyCallback, 0)
        onChangeSegment(first.id, "")
    }

    /** 跳到分步视频故事的开头 */
    fun seekToStepVideo(storyId: String) {
        // Unknown or empty story ids are ignored.
        if (storyId.isEmpty() || helper?.findStoryByStoryId(storyId) == null) return
        clear()
        resetDataAndSwitchVideo(StoryBean.NextStory(storyId, ""), true, DoItEmptyCallback)
        onChangeSegment(storyId, "")
    }

    /** 主线进度（毫秒）跳转到对应的故事/片段 */
    fun mainProgressSeekTo(mainProgress: Long) {
        val h = helper ?: return
        val (item, position) = InteractVideoMainProgressUtils.getRealProgressByMainSeekToTime(mainProgress, h.data) ?: return
        val storyId = item?.parentStoryId ?: return
        // Story items use an empty segment id, so playback is at story level.
        val segmentId = if (item.story) "" else item.segmentId ?: ""
        clear()
        // The mapped position is passed, so playback starts there instead of at the segment start.
        resetDataAndSwitchVideo(StoryBean.NextStory(storyId, segmentId), true, DoItEmptyCallback, position)
        onChangeSegment(storyId, segmentId)
    }

    /** 当前位置在主线进度上的时间（毫秒），不在主线上时为 -1 */
    fun getCurrentMainProgressInfo(): Long {
        val h = helper ?: return -1
        val segmentId = curSegment?.id ?: h.currentNodeInfo.storyId
        val position = fetchVisiblePlayer()?.currentPosition ?: 0
        var passed = 0L
        // Lengths of earlier items add up; e.g. items of 10 s and 20 s, the second starting at 5 s
        // in its story, player at 12000 gives 10000 + 7000 = 17000.
        InteractVideoMainProgressUtils.getMainProgressData(h.data)?.segmentInfoList?.forEach {
            val length = ((it.time ?: 0f) * 1000).toLong()
            if (it.segmentId == segmentId) {
                // The offset is clamped to [0, length], so a position before the item start counts
                // as 0.
                return passed + (position - ((it.currentSegmentStartTime ?: 0f) * 1000).toLong()).coerceIn(0, length)
            }
            passed += length
        }
        return -1
    }

    fun getVideoDuration(): Long = fetchVisiblePlayer()?.duration ?: 0L

    fun doScreenShot(): Bitmap? = fetchVisiblePlayer()?.doScreenShot()

    /** 用户切换播放/暂停 */
    fun togglePlay() {
        val player = fetchVisiblePlayer() ?: return
        if (player.isPlaying) {
            pause()
            helper?.callback?.onUserPause()
        } else {
            resume()
            helper?.callback?.onUserResume()
        }
    }

    fun pause() {
        fetchVisiblePlayer()?.pause()
    }

    fun resume() {
        // Ended playback is not restarted by resume.
        if (allEnd) return
        fetchVisiblePlayer()?.resume()
        startTimer()
    }

    /** 从积木返回：自动暂停节点继续往后播 */
    fun resumeTo() {
        // Without a kit pause this is a plain resume.
        if (!mPauseByJump2Kit) return resume()
        mPauseByJump2Kit = false
        helper?.floatViewPresenter?.dismiss()
        floatView?.visibility = View.GONE
        seekToLoopTimeEnd()
        startTimer()
    }

    /** 停止计时并收起互动 */
    fun clear() {
        stopTimer()
        helper?.floatViewPresenter?.dismiss()
        floatView?.visibility = View.GONE
    }

    /** 控制栏回到初始状态 */
    fun resetController() {
        controlsVisible = false
        stdVideoController.hide()
        stdVideoControllerOther.hide()
        lockSeekBar.setLockProgress(0)
        seekBar.progress = 0
        refreshBars()
    }

    fun toggleVideoByState(show: Boolean) {
        if (show) resume() else {
            pause()
            stopTimer()
        }
    }

    fun onPause() {
        // Captured before pausing, since pause changes isPlaying.
        wasPlaying = fetchVisiblePlayer()?.isPlaying == true
        pause()
        stopTimer()
        saveProgress()
    }

    fun onResume() {
        // Restarts only what was playing before onPause and only while shown.
        if (wasPlaying && hasShow) resume()
        wasPlaying = false
    }

    fun onStop() {
        saveProgress()
    }

    fun onDestroy() {
        stopTimer()
        // Both players are released, including the hidden one.
        players.forEach { it.release() }
        helper?.floatViewPresenter?.onDestroy()
        helper?.onDestroy()
        AudioPlayerUtils.onDestroy()
    }

    /** 记下退出时的节点和播放位置，下次进入时恢复 */
    private fun saveProgress() {
        val h = helper ?: return
        // After the ending the cleared history is not overwritten.
        if (allEnd) return
        h.saveExitNodeInfo(h.currentNodeInfo)
        // Position of the front player, in its own story video.
        h.playHistoryData?.currentTime = fetchVisiblePlayer()?.currentPosition ?: 0
        h.savePlayHistory()
    }

    private fun currentSegmentInfo(): SegmentNodeInfoBean? {
        val h = helper ?: return null
        // At story level the story id is looked up instead of a segment id.
        val segmentId = curSegment?.id ?: h.currentNodeInfo.storyId
        return h.mLocalSegmentList?.firstOrNull { it.segmentId == segmentId }
    }

    /** 进度条只显示当前片段：片段内的位置和时长 */
    private fun showProgress(position: Long) {
        val segment = currentSegmentInfo() ?: return
        // coerceAtLeast(1) keeps the division below from hitting zero on an empty segment.
        val length = (segment.endTime - segment.startTime).coerceAtLeast(1)
        val current = (position - segment.startTime).coerceIn(0, length)
        seekBar.max = length.toInt()
        seekBar.progress = current.toInt()
        tvCurrent.text = CommonUtils.formatTime(current)
        tvTotal.text = CommonUtils.formatTime(length)
        // E.g. segment 30000 to 90000 at 45000: length 60000, current 15000, lock bar 25%.
        lockSeekBar.setLockProgress((current * 100 / length).toInt())
    }

    private fun refreshBars() {
        val step = isInStepVideoStatus()
        val interact = helper?.floatViewPresenter?.isShow() == true
        val locked = isLocked()
        // The bottom bar needs visible controls and is hidden when locked, in a step video or
        // during an interaction.
        bottomBar.visibility = if (controlsVisible && !locked && !step && !interact) View.VISIBLE else View.GONE
        lockSeekBar.visibility = if (locked && !step) View.VISIBLE else View.GONE
        seekBar.isEnabled = currentSegmentInfo()?.allowChangeProgress == true && !locked
        // Tells the helper whether the normal seek bar is on screen.
        helper?.isShowSubVideoSeekBar = bottomBar.visibility == View.VISIBLE
    }

    /** 悬浮按钮的位置相对视频画面：给了显示区域时用它，否则按视频宽高比居中在本控件内 */
    private fun videoRect(): RectF {
        // A display rect from the helper takes precedence.
        helper?.displayRect?.let { return RectF(it) }
        val w = (floatView?.width ?: width).toFloat()
        val h = (floatView?.height ?: height).toFloat()
        val size = fetchVisiblePlayer()?.videoSize
        // Without a usable video size or view size the whole view is used.
        if (size == null || size[0] <= 0 || size[1] <= 0 || w <= 0 || h <= 0) return RectF(0f, 0f, w, h)
        // E.g. view 1080×1080 with video 1920×1080: scale 0.5625 gives 1080×607.5, top 236.25.
        val scale = minOf(w / size[0], h / size[1])
        val vw = size[0] * scale
        val vh = size[1] * scale
        return RectF((w - vw) / 2, (h - vh) / 2, (w + vw) / 2, (h + vh) / 2)
    }

    /** 主线进度状态 */
    class ControllerHelper {
        var isInMainProgress = false
    }

    /**
     * 播放器的控制器：点按显示/隐藏控制栏，双击播放/暂停，当前片段允许时横向滑动调进度
     */
    inner class SegmentController(context: Context) : StandardVideoController(context) {

        fun updateCurrentSegment() {
            // Horizontal seeking needs a segment allowing it and no lock.
            setCanChangePosition(currentSegmentInfo()?.allowChangeProgress == true && !isLocked())
        }

        override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
            super.onVisibilityChanged(isVisible, anim)
            // Only the front player's controller drives controlsVisible.
            if (mPlayer !== fetchVisiblePlayer()) return
            controlsVisible = isVisible
            refreshBars()
            helper?.controlVisibleCallBack?.invoke(isVisible)
        }
    }

    private companion object {
        /**
         * Poll interval of onTick.
         */
        const val TICK_MS = 100L
    }
}
