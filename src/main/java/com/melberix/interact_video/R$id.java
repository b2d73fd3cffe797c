/*
 * Holds integer view IDs for this package's interactive video screens. The binding classes pass
 * these to ViewBindings.findChildViewById to find required children. When a lookup fails, they
 * turn the ID back into its resource name for the error message, so each ID they use must match a
 * view in the bound layout.
 */
package com.melberix.interact_video;

public final class R$id {
  /**
   * First ID checked by InteractLayoutStepVideoBinding.bind; that lookup expects a constraint
   * Barrier.
   */
  public static final int barrier = 2131361995;

  public static final int click_view = 2131362433;

  public static final int cmplayer_curr_time = 2131362462;

  public static final int cmplayer_iv_play = 2131362465;

  public static final int cmplayer_seekBar = 2131362470;

  public static final int cmplayer_tips = 2131362475;

  public static final int cmplayer_total_time = 2131362477;

  public static final int cmplayer_tv_percent = 2131362479;

  public static final int common_container = 2131362500;

  public static final int control_play_speed = 2131362549;

  public static final int floatView = 2131363014;

  public static final int group_progress = 2131363097;

  public static final int interactBottomBar = 2131363270;

  public static final int interact_control_play = 2131363271;

  public static final int interact_step_video_controller = 2131363273;

  public static final int iv_center = 2131363434;

  public static final int iv_complete = 2131363457;

  public static final int iv_fv = 2131363516;

  /**
   * This ID and the three iv_guide IDs below are resolved by
   * InteractLayoutStepVideoGuideBinding.bind, inside the view found under step_video_guide.
   */
  public static final int iv_guide_center = 2131363525;

  public static final int iv_guide_complete = 2131363526;

  public static final int iv_guide_next_step = 2131363528;

  public static final int iv_guide_prev_step = 2131363529;

  public static final int iv_lock_play = 2131363587;

  public static final int iv_next = 2131363615;

  public static final int iv_next_step = 2131363616;

  public static final int iv_pre = 2131363640;

  public static final int iv_prev_step = 2131363641;

  public static final int ll_interact_control_play = 2131363928;

  public static final int ll_speed_dialog = 2131363956;

  public static final int lock_seek_bar_view = 2131363994;

  public static final int sb_lock_progress = 2131364764;

  public static final int screen_shot = 2131364772;

  public static final int std_video_other = 2131365155;

  public static final int std_video_view = 2131365156;

  public static final int step_video_guide = 2131365160;

  /**
   * InteractLayoutStepVideoBinding binds this view as an ImageView, not a text view.
   */
  public static final int tv_skip_step = 2131365838;

  public static final int tv_step_progress = 2131365845;

  public static final int video_controlWrapper = 2131366076;

  public static final int video_controller = 2131366077;
}
