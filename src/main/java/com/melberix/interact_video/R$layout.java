/*
 * Holds integer layout resource IDs for the gesture control view, lock seek bar layouts with a pad
 * variant, the floating click, control-play and slide views, the lunar interact views and the play
 * speed dialog.
 */
package com.melberix.interact_video;

public final class R$layout {
  public static final int interact_layout_gesture_control_view = 2131559044;

  public static final int interact_layout_lock_seek_bar = 2131559045;

  public static final int interact_layout_lock_seek_bar_pad = 2131559046;

  public static final int layout_click_fv = 2131559164;

  public static final int layout_control_play_fv = 2131559165;

  public static final int layout_interact_view_lunar = 2131559180;

  public static final int layout_interact_view_multi_lunar = 2131559181;

  public static final int layout_play_speed_dialog = 2131559197;

  public static final int layout_slide_fv = 2131559210;
}
