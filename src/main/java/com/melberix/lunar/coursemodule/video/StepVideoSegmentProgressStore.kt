/*
 * Holds segment progress in memory for a later restore, keeping the latest entry per course, link,
 * step and story combination. save overwrites under a composite string key, and get looks an entry
 * up without removing it. remove or consume drops a single entry, while clear deletes every entry
 * matching a course and link, optionally narrowed by step and story. Every change, hit and miss is
 * written to the debug log under one tag.
 */
package com.melberix.lunar.coursemodule.video

import com.melberix.interact_video.utils.LogTrace

internal class StepVideoSegmentProgressStore {

    companion object {
        private const val TAG = "ITVStepVideo/ProgressRestore"
    }

    /**
     * Keyed by buildKey's string, so there is one entry per course, link, step and story, and the
     * newest save wins.
     */
    private val progressMap = HashMap<String, StepVideoSegmentProgress>()

    fun save(progress: StepVideoSegmentProgress) {
        val key = buildKey(progress.courseId, progress.linkId, progress.stepId, progress.stepVideoStoryId)
        progressMap[key] = progress
        log("save", progress, "key=$key cacheSize=${progressMap.size}")
    }

    fun get(courseId: String?, linkId: Long?, stepId: String, stepVideoStoryId: String): StepVideoSegmentProgress? {
        val key = buildKey(courseId, linkId, stepId, stepVideoStoryId)
        // A hit stays stored; only remove, consume or clear delete it.
        val progress = progressMap[key]
        if (progress == null) {
            LogTrace.d(
                TAG,
                "action=restore_miss reason=empty key=$key stepVideoStoryId=$stepVideoStoryId cacheSize=${progressMap.size}",
            )
            return null
        }
        log("restore_hit", progress, "key=$key cacheSize=${progressMap.size}")
        return progress
    }

    fun remove(progress: StepVideoSegmentProgress, reason: String) {
        val key = buildKey(progress.courseId, progress.linkId, progress.stepId, progress.stepVideoStoryId)
        progressMap.remove(key)
        log("remove", progress, "key=$key reason=$reason")
    }

    fun consume(progress: StepVideoSegmentProgress, reason: String) {
        remove(progress, reason)
    }

    fun clear(
        courseId: String?,
        linkId: Long?,
        stepId: String? = null,
        stepVideoStoryId: String? = null,
        reason: String,
    ) {
        val iterator = progressMap.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val progress = entry.value
            // courseId and linkId must be equal, so null matches only null; a null stepId or
            // stepVideoStoryId matches any stored value.
            if (courseId == progress.courseId && linkId == progress.linkId &&
                (stepId == null || stepId == progress.stepId) &&
                (stepVideoStoryId == null || stepVideoStoryId == progress.stepVideoStoryId)
            ) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove()
                log("clear", progress, "key=${entry.key} reason=$reason")
            }
        }
    }

    private fun buildKey(courseId: String?, linkId: Long?, stepId: String?, stepVideoStoryId: String?): String {
        // For example, c1, 7, s2 and v3 give c1_7_s2_v3; a null courseId and linkId give __s2_v3,
        // the same key that empty values would give.
        return listOf(courseId.orEmpty(), linkId?.toString().orEmpty(), stepId, stepVideoStoryId).joinToString("_")
    }

    private fun log(action: String, progress: StepVideoSegmentProgress, detail: String) {
        LogTrace.d(
            TAG,
            "action=$action $detail courseId=${progress.courseId.orEmpty()} linkId=${progress.linkId ?: 0L} stepId=${progress.stepId} stepVideoStoryId=${progress.stepVideoStoryId} segmentNodeId=${progress.segmentNodeId} initialStepIndex=${progress.initialStepIndex} source=${progress.source.value}",
        )
    }
}
