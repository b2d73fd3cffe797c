/*
 * Maps each layout name to an int constant, with no methods or state beyond the constants. Values
 * rise with ASCII name order, from 2131558563 to 2131559715. Like the id constants, they are
 * compile-time literals copied into each class that uses them.
 */
package com.melberix.toolssdk;

public final class R$layout {
  public static final int camera_preview_overlay = 2131558563;
  
  /**
   * After camera_preview_overlay every name starts with toolsdk_. The jump to 2131559666 shows the
   * values are not packed, and later steps usually add 1 but sometimes skip, for example
   * 2131559678 to 2131559680.
   */
  public static final int toolsdk_activity_ai_image_generate_style = 2131559666;
  
  public static final int toolsdk_activity_aiimage_canvas = 2131559667;
  
  public static final int toolsdk_activity_edit_list_elements = 2131559668;
  
  public static final int toolsdk_activity_img_sel = 2131559669;
  
  public static final int toolsdk_activity_is_cutout = 2131559670;
  
  public static final int toolsdk_activity_is_preview = 2131559671;
  
  public static final int toolsdk_activity_is_transform = 2131559672;
  
  public static final int toolsdk_activity_player = 2131559673;
  
  public static final int toolsdk_activity_record_with_editable = 2131559674;
  
  public static final int toolsdk_activity_web = 2131559675;
  
  public static final int toolsdk_dialog_permission_front_tips = 2131559676;
  
  /**
   * toolsdk_dialog_permission_front_tips and its _kn variant are adjacent but distinct values
   * (2131559676, 2131559677).
   */
  public static final int toolsdk_dialog_permission_front_tips_kn = 2131559677;
  
  public static final int toolsdk_dialog_work_change_save_tips = 2131559678;
  
  public static final int toolsdk_fragment_code_lab_web = 2131559680;
  
  public static final int toolsdk_fragment_codelab_video = 2131559681;
  
  public static final int toolsdk_fragment_create_bcm = 2131559682;
  
  public static final int toolsdk_fragment_img_sel = 2131559684;
  
  public static final int toolsdk_fragment_work_list = 2131559686;
  
  public static final int toolsdk_item_ai_image_generate_style = 2131559687;
  
  public static final int toolsdk_item_common_input_type = 2131559688;
  
  public static final int toolsdk_item_common_input_type_sub = 2131559689;
  
  public static final int toolsdk_item_edit = 2131559690;
  
  public static final int toolsdk_item_header_ai_img_generate_style = 2131559691;
  
  public static final int toolsdk_item_img_preview = 2131559692;
  
  public static final int toolsdk_item_img_sel = 2131559693;
  
  public static final int toolsdk_item_img_sel_folder = 2131559694;
  
  public static final int toolsdk_item_img_sel_take_photo = 2131559695;
  
  public static final int toolsdk_item_select_ai_image_mode = 2131559697;
  
  public static final int toolsdk_item_select_draw_color = 2131559698;
  
  public static final int toolsdk_item_select_draw_tool = 2131559699;
  
  public static final int toolsdk_layout_pop_ai_generate_progress = 2131559700;
  
  public static final int toolsdk_layout_pop_common_confirm = 2131559701;
  
  public static final int toolsdk_layout_pop_common_input = 2131559702;
  
  public static final int toolsdk_layout_pop_generate_music = 2131559703;
  
  public static final int toolsdk_layout_pop_loading_fullscreen = 2131559704;
  
  public static final int toolsdk_layout_quite = 2131559705;
  
  public static final int toolsdk_layout_toast_dialog = 2131559706;
  
  public static final int toolsdk_pager_navigator_layout = 2131559707;
  
  /**
   * pager_navigator_layout and its _no_scroll variant are separate constants, 2131559707 and
   * 2131559708.
   */
  public static final int toolsdk_pager_navigator_layout_no_scroll = 2131559708;
  
  public static final int toolsdk_permissionx_default_dialog_layout = 2131559709;
  
  public static final int toolsdk_toast = 2131559712;
  
  public static final int toolsdk_view_loading_fullscreen = 2131559713;
  
  public static final int toolsdk_viewstub_music_loading_status = 2131559714;
  
  public static final int toolsdk_xpopup_top_popup_view = 2131559715;
}
