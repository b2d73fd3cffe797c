/*
 * Public integer id constants for animations.
 */
package com.melberix.toolssdk;

public final class R$anim {
  public static final int toolsdk_exit_bottom = 2130772078;
  public static final int toolsdk_exit_right = 2130772079;
  public static final int toolsdk_from_bottom = 2130772080;
  public static final int toolsdk_from_right = 2130772081;
  /**
   * Assigned in the static block, so unlike the others it isn't a compile-time constant and can't
   * serve as a switch case label.
   */
  public static final int toolsdk_material_exit_empty;
  
  static {
    toolsdk_material_exit_empty = 2130772084;
  }
}
