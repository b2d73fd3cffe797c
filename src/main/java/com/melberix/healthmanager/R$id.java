/*
 * Holds integer view IDs used in this package: six numbered start-time inputs, single and
 * background time inputs, an over-day switch, a save button, a log text view and a tips text view.
 */
package com.melberix.healthmanager;

public final class R$id {
  public static final int btn_save = 2131362196;

  public static final int ed_background_time = 2131362779;

  public static final int ed_single_time = 2131362780;

  public static final int ed_start_time1 = 2131362781;

  public static final int ed_start_time2 = 2131362782;

  public static final int ed_start_time3 = 2131362783;

  public static final int ed_start_time4 = 2131362784;

  public static final int ed_start_time5 = 2131362785;

  public static final int ed_start_time6 = 2131362786;

  public static final int switch_over_day = 2131365211;

  public static final int tv_log = 2131365679;

  public static final int tv_tips_ok = 2131365883;
}
