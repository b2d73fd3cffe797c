/*
 * Measures how long each segment of a step-video story is watched, and sends a play report through
 * the optional report sink. onSegmentChanged opens a segment and closes the previous one into
 * segmentDetails. pause and resume bank the segment's clock and restart it.
 * reportCourseStepVideoPlay closes the last segment, turns the details into JSON and clears the
 * state. A separate stay timer, set by reportVisit, restartLegacyStayTimer and resetAfterGuide,
 * feeds only reportLegacyComplete. All times come from the elapsed-realtime clock.
 */
package com.melberix.interact_video.interact.views

import android.os.SystemClock
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.utils.LogTrace
import java.util.Locale

/** 分步视频播放数据记录。[report] 为空时不上报。 */
internal class StepVideoPlayTracker(
    private val report: StepVideoReport?,
    private val stepVideoNameProvider: () -> String?,
) {
    private var activeStory: StoryBean? = null
    private var activeSegment: ActiveSegment? = null
    private val segmentDetails = mutableListOf<SegmentDetail>()
    private var reported = false
    private var legacyStayStartMs = 0L

    fun reportVisit() {
        legacyStayStartMs = now()
        report?.reportStepVideoVisit(stepVideoName())
    }

    fun restartLegacyStayTimer() {
        legacyStayStartMs = now()
    }

    /** 完成上报：停留 = 计时起点到此刻（秒）。与下方片段模型不互通。 */
    fun reportLegacyComplete() {
        val stayTime = secondsInt(now() - legacyStayStartMs)
        report?.reportStepVideoComplete(stepVideoName(), stayTime)
    }

    /** 按钮点击上报。 */
    fun reportClick(clickType: String) {
        report?.reportStepVideoClick(stepVideoName(), clickType)
    }

    fun onSegmentChanged(story: StoryBean, segmentId: String?) {
        // A null or empty segment id means the story's root segment, which is keyed by the story
        // id itself.
        val normalizedSegmentId = normalizeSegmentId(story, segmentId)
        // A new story id, or no story yet, drops all collected segments, including unreported
        // ones, and starts counting again from the given segment.
        if (activeStory?.id != story.id) {
            reset()
            activeStory = story
            reported = false
            LogTrace.d(TAG, "action=start storyId=${story.id} segmentCount=${segmentCount(story)}")
            startSegment(story, normalizedSegmentId)
            return
        }
        // A repeated notice for the current segment is ignored, so its clock keeps running without
        // being split.
        if (activeSegment?.segmentId == normalizedSegmentId) return
        finishActiveSegment("segment_end")
        startSegment(story, normalizedSegmentId)
    }

    fun onReplay() {
        activeSegment?.also {
            // A replay only raises the count; the segment's duration keeps adding up and is not
            // restarted.
            it.recount++
            LogTrace.d(
                TAG,
                "action=replay segmentId=${it.segmentId} recount=${it.recount}",
            )
        }
    }

    fun pause() {
        val segment = activeSegment ?: return
        segment.pause(now())
        LogTrace.d(TAG, "action=pause_settle segmentId=${segment.segmentId} duration=${seconds(segment.durationMs(now()))}")
    }

    fun resume() {
        val segment = activeSegment ?: return
        // Only a paused segment is restarted, because start overwrites startMs and would drop the
        // running time not yet banked.
        if (!segment.running) {
            segment.start(now())
            LogTrace.d(TAG, "action=resume_continue segmentId=${segment.segmentId}")
        }
    }

    /** 引导结束后重置片段累积数据与计时。 */
    fun resetAfterGuide() {
        legacyStayStartMs = now()
        segmentDetails.clear()
        // The open segment keeps its id and index, but its duration and recount start again from
        // zero.
        activeSegment?.resetTimer(now())
        LogTrace.d(TAG, "action=guide_reset storyId=${activeStory?.id.orEmpty()} segmentId=${activeSegment?.segmentId.orEmpty()}")
    }

    fun reportCourseStepVideoPlay(exitType: StepVideoExitType) {
        val story = activeStory ?: run {
            LogTrace.d(TAG, "action=report_skip reason=no_active_story exitType=${exitType.value}")
            return
        }
        if (reported) {
            LogTrace.d(TAG, "action=report_skip reason=already_reported exitType=${exitType.value}")
            return
        }
        // Closes the open segment first, so its time is counted in the total and in the details.
        finishActiveSegment("segment_end")
        val details = buildSegmentDetailsJson()
        val totalDurationMs = segmentDetails.sumOf { it.durationMs }
        val totalDuration = seconds(totalDurationMs)
        val snapshot = StepVideoPlayReport(
            segmentCount = segmentCount(story),
            segmentDetails = details,
            totalDuration = totalDuration,
            exitType = exitType.value,
        )
        report?.reportCourseStepVideoPlay(stepVideoName(), snapshot)
        reported = true
        LogTrace.d(
            TAG,
            "action=report event=CourseStepVideoPlay exitType=${exitType.value} totalDuration=$totalDuration segmentDetails=$details",
        )
        // After a report, later calls are skipped as no_active_story until onSegmentChanged starts
        // a story again.
        reset()
    }

    private fun reset() {
        activeStory = null
        activeSegment = null
        segmentDetails.clear()
        reported = false
    }

    private fun startSegment(story: StoryBean, segmentId: String) {
        activeSegment = ActiveSegment(
            segmentId = segmentId,
            index = segmentIndex(story, segmentId) + 1,
            startMs = now(),
        )
        LogTrace.d(TAG, "action=segment_start storyId=${story.id} segmentId=$segmentId index=${segmentIndex(story, segmentId) + 1}")
    }

    private fun finishActiveSegment(reason: String) {
        val segment = activeSegment ?: return
        val durationMs = segment.durationMs(now())
        val detail = SegmentDetail(segment.index, durationMs, segment.recount)
        segmentDetails += detail
        LogTrace.d(TAG, "action=$reason segmentId=${segment.segmentId} duration=${seconds(durationMs)}")
        activeSegment = null
    }

    /**
     * Gives JSON such as [{"index":1,"duration":1.23,"recount":0}], or [] when there are no
     * segments.
     */
    private fun buildSegmentDetailsJson(): String =
        segmentDetails.joinToString(prefix = "[", postfix = "]") {
            "{\"index\":${it.index},\"duration\":${formatSeconds(it.durationMs)},\"recount\":${it.recount}}"
        }

    private fun stepVideoName(): String? =
        stepVideoNameProvider()?.ifEmpty { null }
            ?: activeStory?.name

    private fun normalizeSegmentId(story: StoryBean, segmentId: String?): String =
        segmentId?.ifEmpty { null } ?: story.id

    private fun segmentIndex(story: StoryBean, segmentId: String?): Int {
        if (segmentId == story.id) return 0
        val timeNodeIndex = story.timeNodes.orEmpty().indexOfFirst { it.id == segmentId }
        return if (timeNodeIndex >= 0) timeNodeIndex + 1 else 0
    }

    private fun segmentCount(story: StoryBean): Int = 1 + story.timeNodes.orEmpty().size

    private fun seconds(milliseconds: Long): Double =
        kotlin.math.round(milliseconds.coerceAtLeast(0) / 10.0) / 100.0

    /**
     * Locale.US keeps a dot as the decimal separator, so the JSON numbers stay valid in any
     * locale.
     */
    private fun formatSeconds(milliseconds: Long): String = String.format(Locale.US, "%.2f", seconds(milliseconds))

    private fun secondsInt(milliseconds: Long): Int =
        milliseconds.coerceAtLeast(0).let { (it / 1000).toInt() }

    private fun now(): Long = SystemClock.elapsedRealtime()

    private data class ActiveSegment(
        val segmentId: String,
        val index: Int,
        var recount: Int = 0,
        var accumulatedMs: Long = 0L,
        var startMs: Long = 0L,
        var running: Boolean = true,
    ) {
        fun start(nowMs: Long) {
            startMs = nowMs
            running = true
        }

        fun pause(nowMs: Long) {
            if (!running) return
            // A second pause is a no-op, so the same stretch is never banked twice.
            accumulatedMs += nowMs - startMs
            running = false
        }

        fun resetTimer(nowMs: Long) {
            accumulatedMs = 0L
            recount = 0
            startMs = nowMs
            running = true
        }

        fun durationMs(nowMs: Long): Long =
            accumulatedMs + if (running) nowMs - startMs else 0L
    }

    private data class SegmentDetail(
        val index: Int,
        val durationMs: Long,
        val recount: Int,
    )

    private companion object {
        const val TAG = "ITVStepVideo/Track"
    }
}
