/*
 * Holds one public static final int per named view identifier and nothing else: no methods, no
 * instance state and no lookup logic. Every initializer is a literal, so each field is a
 * compile-time constant that Java copies into any class referencing it, and a changed value only
 * reaches those classes once they are recompiled. Fields appear in ASCII name order, where
 * uppercase sorts before lowercase and 'A' before '_'. The values rise strictly along that order,
 * so no two fields in this class share a value.
 */
package com.melberix.toolssdk;

/**
 * Final, with only static fields, so it cannot be subclassed and an instance would carry no data;
 * callers read the constants by name, for example R$id.webView.
 */
public final class R$id {
  /**
   * LayoutImage comes first only because its uppercase L precedes every lowercase initial in
   * ASCII; it also holds the smallest value here, 2131361808.
   */
  public static final int LayoutImage = 2131361808;
  
  /**
   * Values are not consecutive: this entry is 107 above LayoutImage (2131361915 - 2131361808), so
   * no id may be derived from another by adding an offset; always refer to the field by name.
   */
  public static final int ai_image_edit_canvas_view = 2131361915;
  
  public static final int background = 2131361972;
  
  public static final int backpack_container = 2131361977;
  
  /**
   * bg (2131362075) and v_bg (2131366001) are distinct values despite the similar names, so one
   * cannot stand in for the other.
   */
  public static final int bg = 2131362075;
  
  public static final int bg_ai_confirm_canvas = 2131362077;
  
  public static final int bg_ai_image_clear_canvas = 2131362078;
  
  public static final int bg_ai_image_refresh = 2131362079;
  
  public static final int bg_canvas_tools = 2131362083;
  
  public static final int bg_revert = 2131362092;
  
  public static final int bg_select_v = 2131362093;
  
  public static final int blur = 2131362118;
  
  public static final int bottom_layout = 2131362135;
  
  /**
   * btnAlbumSelected and btnConfirm sort ahead of btn_correct because uppercase letters precede
   * '_' in ASCII, which keeps the value order in line with the name order.
   */
  public static final int btnAlbumSelected = 2131362161;
  
  public static final int btnConfirm = 2131362165;
  
  public static final int btn_correct = 2131362184;
  
  public static final int btn_retry = 2131362195;
  
  /**
   * btn_test through btn_test06 take seven consecutive values, 2131362201 to 2131362207, one of
   * the few runs here with no gap.
   */
  public static final int btn_test = 2131362201;
  
  public static final int btn_test01 = 2131362202;
  
  public static final int btn_test02 = 2131362203;
  
  public static final int btn_test03 = 2131362204;
  
  public static final int btn_test04 = 2131362205;
  
  public static final int btn_test05 = 2131362206;
  
  public static final int btn_test06 = 2131362207;
  
  public static final int button_again = 2131362215;
  
  public static final int button_complete = 2131362216;
  
  public static final int circle_color_view = 2131362338;
  
  public static final int cl_canvas = 2131362354;
  
  public static final int cl_content = 2131362359;
  
  public static final int cl_select_image_mode = 2131362398;
  
  /**
   * The camelCase clickBg... and clickManualCutout names sort ahead of the click_bg_... names for
   * the same ASCII reason, so the two spellings form separate runs (2131362413 to 2131362415, then
   * 2131362416 onward).
   */
  public static final int clickBgAiCutout = 2131362413;
  
  public static final int clickBgIvSelect = 2131362414;
  
  public static final int clickManualCutout = 2131362415;
  
  public static final int click_bg_eraser = 2131362416;
  
  public static final int click_bg_pencil = 2131362417;
  
  /**
   * click_bg_range_1 to _3 (2131362418 to 2131362420) share only their suffixes with v_range_1 to
   * _3 (2131366045 to 2131366047); the values are unrelated.
   */
  public static final int click_bg_range_1 = 2131362418;
  
  public static final int click_bg_range_2 = 2131362419;
  
  public static final int click_bg_range_3 = 2131362420;
  
  public static final int click_bg_transform_horizontal = 2131362421;
  
  public static final int click_bg_transform_rotate = 2131362422;
  
  public static final int click_bg_transform_vertical = 2131362423;
  
  public static final int click_fade_in_area = 2131362424;
  
  public static final int click_fade_out_area = 2131362425;
  
  public static final int click_faster_area = 2131362426;
  
  public static final int click_louder_area = 2131362427;
  
  public static final int click_lower_area = 2131362428;
  
  public static final int click_robot_area = 2131362430;
  
  public static final int click_softer_area = 2131362431;
  
  public static final int click_title_area = 2131362432;
  
  public static final int close = 2131362443;
  
  public static final int code_lab_video_fragment = 2131362480;
  
  public static final int commit_textV = 2131362498;
  
  /**
   * As constant expressions these fields can label switch cases, and a switch that used two fields
   * with equal values would not compile; the strictly rising values here rule that out within this
   * class.
   */
  public static final int content = 2131362536;
  
  public static final int controlBg = 2131362546;
  
  public static final int desc = 2131362710;
  
  public static final int divider = 2131362737;
  
  public static final int edit = 2131362787;
  
  public static final int edit_guild_line = 2131362792;
  
  public static final int edit_music_name = 2131362793;
  
  public static final int empty_viewStub = 2131362839;
  
  public static final int enableVirtualBtn = 2131362841;
  
  public static final int error_group = 2131362865;
  
  public static final int error_text = 2131362866;
  
  public static final int et_input = 2131362873;
  
  public static final int et_numbers = 2131362876;
  
  public static final int exit_imageV = 2131362884;
  
  public static final int fl_content = 2131362982;
  
  public static final int fmImageList = 2131363016;
  
  public static final int forbid = 2131363022;
  
  /**
   * group_loading (2131363093), loading_group (2131363986) and loadingLayout (2131363983) are
   * three different ids; reordering the words of a name gives a different constant.
   */
  public static final int group_loading = 2131363093;
  
  public static final int group_show_error = 2131363100;
  
  public static final int guideline = 2131363136;
  
  public static final int guideline2 = 2131363137;
  
  public static final int guideline_cutout = 2131363139;
  
  public static final int history_container = 2131363153;
  
  public static final int imageV = 2131363240;
  
  public static final int image_transform_v = 2131363245;
  
  public static final int indicator = 2131363264;
  
  public static final int indicator_container = 2131363266;
  
  public static final int ivAiCutout = 2131363328;
  
  public static final int ivArrowDown = 2131363330;
  
  /**
   * ivBack (2131363331) and iv_back (2131363404) are two different ids, and the same holds for
   * ivContent and iv_content, and for ivSelect and iv_select; code must use the exact spelling it
   * means.
   */
  public static final int ivBack = 2131363331;
  
  public static final int ivContent = 2131363336;
  
  public static final int ivFolder = 2131363342;
  
  public static final int ivImage = 2131363345;
  
  public static final int ivLoadingAnim = 2131363347;
  
  public static final int ivLoadingBg = 2131363348;
  
  public static final int ivManualCutout = 2131363350;
  
  public static final int ivPhotoCheaked = 2131363351;
  
  public static final int ivSelect = 2131363362;
  
  public static final int ivTakePhoto = 2131363370;
  
  public static final int iv_add_new_element = 2131363384;
  
  public static final int iv_ai_confirm_canvas = 2131363389;
  
  public static final int iv_ai_image_clear_canvas = 2131363390;
  
  public static final int iv_back = 2131363404;
  
  public static final int iv_background = 2131363407;
  
  public static final int iv_bg_open_select_image_mode = 2131363416;
  
  public static final int iv_center = 2131363434;
  
  public static final int iv_close = 2131363443;
  
  public static final int iv_close_page = 2131363447;
  
  public static final int iv_content = 2131363462;
  
  public static final int iv_correct = 2131363469;
  
  public static final int iv_eraser = 2131363496;
  
  public static final int iv_exit = 2131363500;
  
  public static final int iv_fade_in = 2131363505;
  
  public static final int iv_fade_out = 2131363506;
  
  public static final int iv_faster = 2131363508;
  
  public static final int iv_foreground = 2131363513;
  
  public static final int iv_frames_play = 2131363514;
  
  public static final int iv_icon = 2131363536;
  
  public static final int iv_icon_add = 2131363539;
  
  public static final int iv_icon_delete = 2131363540;
  
  public static final int iv_image_error = 2131363546;
  
  public static final int iv_louder = 2131363591;
  
  public static final int iv_lower = 2131363592;
  
  public static final int iv_open_select_image_mode = 2131363620;
  
  public static final int iv_pencil = 2131363625;
  
  public static final int iv_play = 2131363635;
  
  public static final int iv_progress = 2131363646;
  
  public static final int iv_quite = 2131363655;
  
  public static final int iv_recover = 2131363659;
  
  public static final int iv_refresh = 2131363661;
  
  public static final int iv_result = 2131363672;
  
  public static final int iv_reverse = 2131363674;
  
  public static final int iv_robot = 2131363679;
  
  public static final int iv_save_record = 2131363682;
  
  public static final int iv_select = 2131363688;
  
  public static final int iv_small_image = 2131363707;
  
  public static final int iv_softer = 2131363708;
  
  public static final int iv_sure = 2131363719;
  
  public static final int iv_title_icon = 2131363732;
  
  /**
   * iv_transform_horizontal, _rotate and _vertical are consecutive (2131363740 to 2131363742), as
   * are the click_bg_transform_ trio (2131362421 to 2131362423) and the tv_transform_ trio
   * (2131365902 to 2131365904).
   */
  public static final int iv_transform_horizontal = 2131363740;
  
  public static final int iv_transform_rotate = 2131363741;
  
  public static final int iv_transform_vertical = 2131363742;
  
  public static final int iv_undo = 2131363749;
  
  public static final int layout = 2131363834;
  
  public static final int layout_add_new_element = 2131363835;
  
  public static final int layout_numbers_edit = 2131363839;
  
  public static final int layout_pen_range = 2131363840;
  
  public static final int limit_desc = 2131363867;
  
  public static final int line_play_right = 2131363874;
  
  public static final int line_right_tool_bar = 2131363875;
  
  /**
   * ll_quite and iv_quite are spelled as shown, and references must match these names exactly.
   */
  public static final int ll_quite = 2131363946;
  
  public static final int loadingLayout = 2131363983;
  
  public static final int loading_group = 2131363986;
  
  public static final int magic_indicator = 2131364053;
  
  public static final int manual_cutout = 2131364060;
  
  public static final int media_control_container = 2131364088;
  
  public static final int messageText = 2131364091;
  
  public static final int music_edit_group = 2131364150;
  
  public static final int music_edit_layout = 2131364151;
  
  /**
   * negativeBtn and negativeLayout are adjacent values (2131364171, 2131364172), as are
   * positiveBtn and positiveLayout (2131364325, 2131364326).
   */
  public static final int negativeBtn = 2131364171;
  
  public static final int negativeLayout = 2131364172;
  
  public static final int overlay_container = 2131364234;
  
  public static final int overlay_view = 2131364235;
  
  public static final int play_complete_container = 2131364308;
  
  public static final int player_view = 2131364312;
  
  public static final int positiveBtn = 2131364325;
  
  public static final int positiveLayout = 2131364326;
  
  /**
   * progress, progress_bar, progress_circular and progress_loading are four separate ids
   * (2131364343, 2131364345, 2131364346, 2131364349).
   */
  public static final int progress = 2131364343;
  
  public static final int progress_bar = 2131364345;
  
  public static final int progress_circular = 2131364346;
  
  public static final int progress_loading = 2131364349;
  
  public static final int progress_tv_current = 2131364350;
  
  public static final int progress_tv_total = 2131364352;
  
  public static final int publish = 2131364374;
  
  public static final int publish_container = 2131364375;
  
  public static final int publish_iv = 2131364376;
  
  public static final int publish_tv = 2131364377;
  
  public static final int record_timer_title = 2131364507;
  
  public static final int recyclerView = 2131364512;
  
  public static final int recyclerView_sub = 2131364513;
  
  public static final int reload_textV = 2131364518;
  
  public static final int resetBtn = 2131364539;
  
  public static final int right_tool_bar_bg = 2131364571;
  
  public static final int rlBottom = 2131364577;
  
  public static final int rlTitleBar = 2131364579;
  
  public static final int root = 2131364660;
  
  public static final int rvImageList = 2131364688;
  
  public static final int rv_draw_tools = 2131364697;
  
  public static final int rv_select_mode = 2131364728;
  
  public static final int rv_style = 2131364732;
  
  public static final int save = 2131364758;
  
  public static final int screen_operation_lock = 2131364771;
  
  public static final int scroll_view = 2131364778;
  
  public static final int showResetBtn = 2131364925;
  
  public static final int showVirtualKeyboardBtn = 2131364927;
  
  /**
   * There is a gap of 222 between showVirtualKeyboardBtn (2131364927) and state (2131365149),
   * another sign that neighbouring fields need not differ by one.
   */
  public static final int state = 2131365149;
  
  public static final int sure = 2131365197;
  
  public static final int textV = 2131365278;
  
  public static final int tips = 2131365306;
  
  public static final int tips_icon = 2131365310;
  
  public static final int tips_text = 2131365311;
  
  public static final int titleText = 2131365314;
  
  public static final int title_bar = 2131365317;
  
  public static final int title_container = 2131365321;
  
  /**
   * The three toolsdk_-prefixed ids are consecutive, 2131365343 to 2131365345.
   */
  public static final int toolsdk_edittext_selection = 2131365343;
  
  public static final int toolsdk_frameLayout = 2131365344;
  
  public static final int toolsdk_position = 2131365345;
  
  public static final int topPopupContainer = 2131365351;
  
  public static final int top_left_bck = 2131365357;
  
  public static final int top_line = 2131365358;
  
  public static final int tvAiCutout = 2131365379;
  
  /**
   * tvCancel (2131365385) and tv_cancel (2131365473) are distinct, as are tvTitle (2131365431) and
   * tv_title (2131365885).
   */
  public static final int tvCancel = 2131365385;
  
  public static final int tvFolderName = 2131365398;
  
  public static final int tvImageNum = 2131365402;
  
  public static final int tvLoadingText = 2131365408;
  
  public static final int tvManualCutout = 2131365409;
  
  public static final int tvTitle = 2131365431;
  
  public static final int tv_add_new_element = 2131365441;
  
  public static final int tv_ai_confirm_canvas = 2131365447;
  
  public static final int tv_ai_image_clear_canvas = 2131365448;
  
  public static final int tv_cancel = 2131365473;
  
  public static final int tv_confirm = 2131365507;
  
  public static final int tv_confirm_canvas = 2131365508;
  
  public static final int tv_confirm_mode = 2131365509;
  
  public static final int tv_content = 2131365512;
  
  public static final int tv_count_down = 2131365524;
  
  public static final int tv_edit_left = 2131365573;
  
  public static final int tv_edit_right = 2131365575;
  
  public static final int tv_eraser = 2131365577;
  
  public static final int tv_error_text = 2131365580;
  
  public static final int tv_fade_in = 2131365584;
  
  public static final int tv_fade_out = 2131365585;
  
  public static final int tv_faster = 2131365588;
  
  public static final int tv_generating = 2131365598;
  
  public static final int tv_loading_cancel = 2131365675;
  
  public static final int tv_loading_text = 2131365678;
  
  public static final int tv_louder = 2131365681;
  
  public static final int tv_lower = 2131365682;
  
  public static final int tv_number = 2131365716;
  
  public static final int tv_pencil = 2131365733;
  
  /**
   * tv_prevew is spelled as shown; references must match it exactly.
   */
  public static final int tv_prevew = 2131365754;
  
  public static final int tv_progress = 2131365764;
  
  public static final int tv_retry = 2131365799;
  
  public static final int tv_robot = 2131365804;
  
  public static final int tv_softer = 2131365840;
  
  public static final int tv_title = 2131365885;
  
  public static final int tv_to_edit_page = 2131365887;
  
  public static final int tv_toast_text = 2131365890;
  
  public static final int tv_total_duration = 2131365898;
  
  public static final int tv_transform_horizontal = 2131365902;
  
  public static final int tv_transform_rotate = 2131365903;
  
  public static final int tv_transform_vertical = 2131365904;
  
  public static final int type_layout = 2131365946;
  
  public static final int type_layout_guide_line = 2131365947;
  
  public static final int vSelected = 2131365998;
  
  public static final int v_bg = 2131366001;
  
  public static final int v_bottom_line = 2131366004;
  
  public static final int v_edit_list_bg = 2131366016;
  
  public static final int v_line = 2131366026;
  
  public static final int v_loading_bg = 2131366029;
  
  public static final int v_mask_bg = 2131366030;
  
  public static final int v_music_cutout = 2131366032;
  
  public static final int v_range_1 = 2131366045;
  
  public static final int v_range_2 = 2131366046;
  
  public static final int v_range_3 = 2131366047;
  
  public static final int v_rect = 2131366048;
  
  public static final int video_control = 2131366075;
  
  public static final int viewLine = 2131366086;
  
  public static final int view_loading_fullscreen = 2131366116;
  
  public static final int view_red = 2131366128;
  
  /**
   * webView holds the largest value, 2131366179, which stays below the smallest constant in
   * R$layout (2131558563), so no id here equals a layout value.
   */
  public static final int webView = 2131366179;
}
