/*
 * Immutable record of the segment node and step index reached in a step video story; updatedAt
 * defaults to creation time in milliseconds.
 */
package com.melberix.lunar.coursemodule.video

internal data class StepVideoSegmentProgress(
    val courseId: String?,
    val linkId: Long?,
    val stepId: String,
    val stepVideoStoryId: String,
    val segmentNodeId: String,
    val initialStepIndex: Int,
    val source: StepVideoProgressSource,
    val updatedAt: Long = System.currentTimeMillis(),
)
