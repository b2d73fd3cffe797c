/*
 * Holds integer resource IDs for the two fade animations.
 */
package com.melberix.healthmanager;

public final class R$anim {
  public static final int fast_fade_in = 2130772045;

  public static final int fast_fade_out = 2130772046;
}
