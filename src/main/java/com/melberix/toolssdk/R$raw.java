/*
 * Two int constants for raw resources, ascending in name order.
 */
package com.melberix.toolssdk;

public final class R$raw {
  public static final int toolsdk_start_count_down = 2131755069;
  
  public static final int toolsdk_timer_start_recording = 2131755070;
}
