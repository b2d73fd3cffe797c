/*
 * Holds integer mipmap resource IDs for the step video guide backgrounds, with arrow-top, complete
 * and next variants, and a complete-step icon.
 */
package com.melberix.interact_video;

public final class R$mipmap {
  public static final int bg_interact_step_video_guide = 2131623964;

  public static final int bg_interact_step_video_guide_arrowtop = 2131623965;

  public static final int bg_interact_step_video_guide_complete = 2131623966;

  public static final int bg_interact_step_video_guide_next = 2131623967;

  public static final int ic_interact_sci_complete_step_normal = 2131624122;
}
