/*
 * Pairs a story id with a segment id that defaults to empty.
 */
package com.melberix.interact_video.interact.views

internal data class StepVideoExitTarget(
    val storyId: String,
    val segmentId: String = "",
)
