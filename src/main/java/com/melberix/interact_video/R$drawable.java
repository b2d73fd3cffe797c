/*
 * Holds integer drawable resource IDs for a controller bottom background shape and the step icons
 * for complete, play, disabled play and replay.
 */
package com.melberix.interact_video;

public final class R$drawable {
  public static final int cmplayer_shape_standard_controller_bottom_bg = 2131231316;

  public static final int ic_interact_complete_step_normal = 2131232167;

  public static final int ic_interact_play_step_disabled = 2131232172;

  public static final int ic_interact_play_step_normal = 2131232173;

  public static final int ic_interact_replay_step_normal = 2131232177;
}
