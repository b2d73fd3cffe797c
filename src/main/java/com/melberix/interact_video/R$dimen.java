/*
 * Holds the integer resource ID of a single dimension value.
 */
package com.melberix.interact_video;

public final class R$dimen {
  public static final int dp_8 = 2131165786;
}
