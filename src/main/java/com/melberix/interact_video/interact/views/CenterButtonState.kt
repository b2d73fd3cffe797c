/*
 * Maps each center button state to a drawable; Play and Playing share one icon, while RePlay uses
 * another.
 */
package com.melberix.interact_video.interact.views

import com.melberix.interact_video.R

sealed class CenterButtonState(val iconRes: Int) {
    object Play : CenterButtonState(R.drawable.ic_interact_step_video_play_button)
    object Playing : CenterButtonState(R.drawable.ic_interact_step_video_play_button)
    object RePlay : CenterButtonState(R.drawable.ic_interact_step_video_replay_button)
}
