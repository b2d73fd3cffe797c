/*
 * Holds two integer color resource IDs used by this package.
 */
package com.melberix.interact_video;

public final class R$color {
  public static final int float_view_overlay_color_module = 2131100136;

  public static final int interact_video_transparent = 2131100183;
}
