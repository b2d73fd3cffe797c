/*
 * Public integer id constants for drawables. Each is a constant variable, so code that uses one
 * takes its value when it is built, and changing a number here only reaches users that are
 * rebuilt. The values are all distinct and rise in declaration order, but they leave gaps, so no
 * id can be reached from another by arithmetic.
 */
package com.melberix.toolssdk;

public final class R$drawable {
  /**
   * Lowest id in this class; the next value, 2131233486, skips 15 numbers, which shows the gaps
   * that rule out offset arithmetic.
   */
  public static final int toolsdk_back = 2131233470;
  
  public static final int toolsdk_bg_select_mode_pad = 2131233486;
  
  public static final int toolsdk_bg_select_mode_phone = 2131233487;
  
  public static final int toolsdk_check_cancel = 2131233495;
  
  /**
   * The disable and enable ids here happen to be adjacent (2131233500 and 2131233501), but the
   * right-hand pair is not: toolsdk_ic_corner_up_right_enable is 2131233510 while
   * toolsdk_corner_up_right_disable is 2131233502.
   */
  public static final int toolsdk_corner_up_left_disable = 2131233500;
  
  public static final int toolsdk_corner_up_left_enable = 2131233501;
  
  public static final int toolsdk_corner_up_right_disable = 2131233502;
  
  public static final int toolsdk_ic_checked = 2131233509;
  
  public static final int toolsdk_ic_corner_up_right_enable = 2131233510;
  
  /**
   * The normal and selected eraser ids are consecutive (2131233513, 2131233514), as are the pencil
   * pair at 2131233520 and 2131233521, yet code must still name each field rather than add one to
   * the other.
   */
  public static final int toolsdk_ic_eraser_normal = 2131233513;
  
  public static final int toolsdk_ic_eraser_selected = 2131233514;
  
  public static final int toolsdk_ic_lock_white_bg_grey = 2131233517;
  
  public static final int toolsdk_ic_media_play_white = 2131233518;
  
  public static final int toolsdk_ic_media_stop_white = 2131233519;
  
  public static final int toolsdk_ic_pencil_normal = 2131233520;
  
  public static final int toolsdk_ic_pencil_selected = 2131233521;
  
  public static final int toolsdk_ic_take_photo = 2131233522;
  
  public static final int toolsdk_ic_uncheck = 2131233526;
  
  public static final int toolsdk_ic_unlock_white_bg_grey = 2131233527;
  
  public static final int toolsdk_icn_variable_character = 2131233533;
  
  public static final int toolsdk_icn_variable_character_act = 2131233534;
  
  public static final int toolsdk_icn_variable_character_nor = 2131233535;
  
  public static final int toolsdk_icon_close_2 = 2131233550;
  
  public static final int toolsdk_icon_eraser = 2131233558;
  
  public static final int toolsdk_icon_fade_in_close = 2131233559;
  
  public static final int toolsdk_icon_fade_in_open = 2131233560;
  
  public static final int toolsdk_icon_fade_out_close = 2131233561;
  
  public static final int toolsdk_icon_fade_out_open = 2131233562;
  
  /**
   * Jumps from 2131233562 on the previous field to 2131233629, a gap of 67, the widest in this
   * class.
   */
  public static final int toolsdk_icon_pencil = 2131233629;
  
  public static final int toolsdk_icon_play = 2131233630;
  
  public static final int toolsdk_icon_publish_refresh_white = 2131233631;
  
  public static final int toolsdk_icon_publish_white = 2131233632;
  
  public static final int toolsdk_icon_recover = 2131233635;
  
  /**
   * The names ending in disabble are used as they stand; any code that refers to them has to spell
   * them exactly this way.
   */
  public static final int toolsdk_icon_recover_disabble = 2131233636;
  
  public static final int toolsdk_icon_select_mode_nor = 2131233640;
  
  public static final int toolsdk_icon_select_mode_sel = 2131233641;
  
  public static final int toolsdk_icon_stop = 2131233643;
  
  public static final int toolsdk_icon_undo = 2131233646;
  
  public static final int toolsdk_icon_undo_disabble = 2131233647;
  
  public static final int toolsdk_item_pen_range = 2131233650;
  
  public static final int toolsdk_item_pen_range_select = 2131233651;
  
  /**
   * The permission tip ids run from 2131233661 to 2131233677, with 2131233667 and 2131233668
   * absent between the camera and image entries.
   */
  public static final int toolsdk_permission_front_tips_ble_kn = 2131233661;
  
  public static final int toolsdk_permission_front_tips_bluetooth = 2131233662;
  
  public static final int toolsdk_permission_front_tips_bluetooth2 = 2131233663;
  
  public static final int toolsdk_permission_front_tips_camera = 2131233664;
  
  public static final int toolsdk_permission_front_tips_camera2 = 2131233665;
  
  public static final int toolsdk_permission_front_tips_camera_kn = 2131233666;
  
  public static final int toolsdk_permission_front_tips_image_kn = 2131233669;
  
  public static final int toolsdk_permission_front_tips_images = 2131233670;
  
  public static final int toolsdk_permission_front_tips_images2 = 2131233671;
  
  public static final int toolsdk_permission_front_tips_location = 2131233672;
  
  public static final int toolsdk_permission_front_tips_location2 = 2131233673;
  
  public static final int toolsdk_permission_front_tips_location_kn = 2131233674;
  
  public static final int toolsdk_permission_front_tips_record = 2131233675;
  
  public static final int toolsdk_permission_front_tips_record2 = 2131233676;
  
  public static final int toolsdk_permission_front_tips_record_kn = 2131233677;
  
  /**
   * After the permission group the values thin out: 2131233687, then 2131233693, then the selector
   * ids from 2131233703 to 2131233706.
   */
  public static final int toolsdk_progress_loading_gif = 2131233687;
  
  public static final int toolsdk_rect_corner_b8 = 2131233693;
  
  public static final int toolsdk_selector_permission_front_button_kn_forbid = 2131233703;
  
  public static final int toolsdk_selector_permission_front_button_kn_sure = 2131233704;
  
  public static final int toolsdk_selector_permission_front_button_wood_forbid = 2131233705;
  
  public static final int toolsdk_selector_permission_front_button_wood_sure = 2131233706;
  
  /**
   * The toast icon ids run from 2131233717 to 2131233723, with 2131233721 missing between the
   * loading and problem entries.
   */
  public static final int toolsdk_toast_icon_correct = 2131233717;
  
  public static final int toolsdk_toast_icon_error = 2131233718;
  
  public static final int toolsdk_toast_icon_exception = 2131233719;
  
  public static final int toolsdk_toast_icon_loading = 2131233720;
  
  public static final int toolsdk_toast_icon_problem = 2131233722;
  
  /**
   * Highest id in this class, closing the ascending run that began at 2131233470.
   */
  public static final int toolsdk_toast_icon_warn = 2131233723;
}
