/*
 * Holds the integer resource ID of the video play error string.
 */
package com.melberix.interact_video;

public final class R$string {
  public static final int video_play_error = 2131822353;
}
