/*
 * Public integer id constants for colors, declared in ascending numeric order.
 */
package com.melberix.toolssdk;

public final class R$color {
  /**
   * bottom_bg sits well below the toolsdk_ color ids, which run from 2131100474 to 2131100499 with
   * gaps between them.
   */
  public static final int bottom_bg = 2131099966;
  
  public static final int toolsdk_color_b0 = 2131100474;
  
  public static final int toolsdk_color_b2 = 2131100477;
  
  public static final int toolsdk_color_n0_5 = 2131100485;
  
  public static final int toolsdk_color_n4 = 2131100491;
  
  public static final int toolsdk_color_t0_5 = 2131100496;
  
  public static final int toolsdk_color_t1 = 2131100497;
  
  public static final int toolsdk_color_t2 = 2131100498;
  
  public static final int toolsdk_color_t3 = 2131100499;
}
