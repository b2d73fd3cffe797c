/*
 * Maps drawable names to fixed int resource IDs, one public static final field per name, with
 * values rising by one per field from 0x7f080411 to 0x7f08057b in the order the names are listed.
 * The class has no methods and no instance state, so callers simply read the fields. Each field is
 * a constant variable initialised from a literal, so Java compilers copy its value into every
 * class that reads it; a changed value here reaches those classes only when they are recompiled
 * too. Names are sorted as plain strings, so numbered names do not always run in numeric order.
 */
package com.melberix.lunar;

// Drawable resource ID constants.
public final class R$drawable {
  /**
   * Opens a run of 17 zero-padded names, 000016 through 000032, on consecutive IDs. The padding
   * makes string order match numeric order, so the ID for suffix k here is 0x7f080411 + (k - 16);
   * for example, 000020 gives 0x7f080411 + 4 = 0x7f080415, which is what the field holds.
   */
  public static final int creative_yellow_01_000016 = 0x7f080411;

  public static final int creative_yellow_01_000017 = 0x7f080412;

  public static final int creative_yellow_01_000018 = 0x7f080413;

  public static final int creative_yellow_01_000019 = 0x7f080414;

  public static final int creative_yellow_01_000020 = 0x7f080415;

  public static final int creative_yellow_01_000021 = 0x7f080416;

  public static final int creative_yellow_01_000022 = 0x7f080417;

  public static final int creative_yellow_01_000023 = 0x7f080418;

  public static final int creative_yellow_01_000024 = 0x7f080419;

  public static final int creative_yellow_01_000025 = 0x7f08041a;

  public static final int creative_yellow_01_000026 = 0x7f08041b;

  public static final int creative_yellow_01_000027 = 0x7f08041c;

  public static final int creative_yellow_01_000028 = 0x7f08041d;

  public static final int creative_yellow_01_000029 = 0x7f08041e;

  public static final int creative_yellow_01_000030 = 0x7f08041f;

  public static final int creative_yellow_01_000031 = 0x7f080420;

  /**
   * Ends the yellow run at 0x7f080421. The next ID, 0x7f080422, belongs to an unrelated cs_ name,
   * so offset arithmetic carried past suffix 32 yields a different drawable rather than failing.
   */
  public static final int creative_yellow_01_000032 = 0x7f080421;

  /**
   * Every value shares the top byte 0x7f, which leaves the int sign bit clear, so all IDs are
   * positive; here 0x7f080422 is 2131231778 as a decimal int.
   */
  public static final int cs_bg_solid7245ff_radius4 = 0x7f080422;

  public static final int cs_bg_solidffbf00_radius4 = 0x7f080423;

  public static final int cs_cloud_left = 0x7f080424;

  public static final int cs_ic_album_disable_photo_work = 0x7f080425;

  public static final int cs_ic_album_photo_work = 0x7f080426;

  /**
   * The normal, pressed and selector close entries hold three separate IDs (0x7f080427,
   * 0x7f080428, 0x7f080429); referring to one of them yields only that entry and never implies the
   * other two.
   */
  public static final int cs_ic_close_normal_photo_work_comment = 0x7f080427;

  public static final int cs_ic_close_pressed_photo_work_comment = 0x7f080428;

  public static final int cs_ic_close_selector_photo_work = 0x7f080429;

  public static final int cs_ic_transition_element = 0x7f08042a;

  public static final int cs_ic_transition_left = 0x7f08042b;

  public static final int cs_ic_transition_logo = 0x7f08042c;

  public static final int cs_ic_transition_right = 0x7f08042d;

  public static final int cs_icon_yzl = 0x7f08042e;

  public static final int cs_math_nav = 0x7f08042f;

  public static final int cs_photo_work_guide_bg = 0x7f080430;

  public static final int cs_photo_work_guide_ip = 0x7f080431;

  public static final int cs_photo_work_guide_item_1 = 0x7f080432;

  public static final int cs_photo_work_guide_item_2 = 0x7f080433;

  public static final int cs_photo_work_non_new_user_guide_bg = 0x7f080434;

  public static final int cs_quit = 0x7f080435;

  public static final int cs_quit_course = 0x7f080436;

  public static final int cs_quit_new = 0x7f080437;

  public static final int cs_video_time_thumb = 0x7f080438;

  /**
   * The three progress bar names sort as custom_progressbar, custom_progressbar1,
   * custom_progressbar_blue because the digit '1' (0x31) comes before '_' (0x5f), so the name
   * ending in 1 sits between the other two at 0x7f08043a.
   */
  public static final int custom_progressbar = 0x7f080439;

  public static final int custom_progressbar1 = 0x7f08043a;

  public static final int custom_progressbar_blue = 0x7f08043b;

  public static final int cvcamerax_icon_permission_audio = 0x7f08043c;

  public static final int cvcamerax_icon_permission_camera = 0x7f08043d;

  public static final int default_head_view = 0x7f08043e;

  /**
   * The four scroll handle sides are listed alphabetically, bottom, left, right, top, at
   * 0x7f08043f to 0x7f080442, so their ID order follows spelling and not any direction around the
   * view.
   */
  public static final int default_scroll_handle_bottom = 0x7f08043f;

  public static final int default_scroll_handle_left = 0x7f080440;

  public static final int default_scroll_handle_right = 0x7f080441;

  public static final int default_scroll_handle_top = 0x7f080442;

  public static final int design_fab_background = 0x7f080443;

  /**
   * A name that is a prefix of another sorts first, so design_ic_visibility (0x7f080444) directly
   * precedes design_ic_visibility_off (0x7f080445).
   */
  public static final int design_ic_visibility = 0x7f080444;

  public static final int design_ic_visibility_off = 0x7f080445;

  public static final int design_password_eye = 0x7f080446;

  public static final int design_snackbar_background = 0x7f080447;

  public static final int dialog_button = 0x7f080448;

  public static final int ec_cd_icon = 0x7f080449;

  public static final int edit = 0x7f08044a;

  public static final int edit_shade_bottom = 0x7f08044b;

  public static final int edit_shade_top = 0x7f08044c;

  public static final int emoji_backspace = 0x7f08044d;

  /**
   * The eight category names run alphabetically from 0x7f08044e to 0x7f080455; their IDs give no
   * ordering beyond spelling.
   */
  public static final int emoji_ios_category_activities = 0x7f08044e;

  public static final int emoji_ios_category_animalsandnature = 0x7f08044f;

  public static final int emoji_ios_category_flags = 0x7f080450;

  public static final int emoji_ios_category_foodanddrink = 0x7f080451;

  public static final int emoji_ios_category_objects = 0x7f080452;

  public static final int emoji_ios_category_smileysandpeople = 0x7f080453;

  public static final int emoji_ios_category_symbols = 0x7f080454;

  public static final int emoji_ios_category_travelandplaces = 0x7f080455;

  /**
   * Sheet names are sorted as strings, so the order is 0, 1, 10 to 19, 2, 20 to 29 and so on, and
   * an ID cannot be computed as a base plus the sheet number: sheet_0 is 0x7f080456 and sheet_1 is
   * 0x7f080457, but sheet_10 is 0x7f080458, not 0x7f080460.
   */
  public static final int emoji_ios_sheet_0 = 0x7f080456;

  public static final int emoji_ios_sheet_1 = 0x7f080457;

  public static final int emoji_ios_sheet_10 = 0x7f080458;

  public static final int emoji_ios_sheet_11 = 0x7f080459;

  public static final int emoji_ios_sheet_12 = 0x7f08045a;

  public static final int emoji_ios_sheet_13 = 0x7f08045b;

  public static final int emoji_ios_sheet_14 = 0x7f08045c;

  public static final int emoji_ios_sheet_15 = 0x7f08045d;

  public static final int emoji_ios_sheet_16 = 0x7f08045e;

  public static final int emoji_ios_sheet_17 = 0x7f08045f;

  public static final int emoji_ios_sheet_18 = 0x7f080460;

  public static final int emoji_ios_sheet_19 = 0x7f080461;

  /**
   * Shows the string ordering break: sheet_19 holds 0x7f080461 and sheet_2 follows it at
   * 0x7f080462, so a lookup by number must name each field or build its own table.
   */
  public static final int emoji_ios_sheet_2 = 0x7f080462;

  public static final int emoji_ios_sheet_20 = 0x7f080463;

  public static final int emoji_ios_sheet_21 = 0x7f080464;

  public static final int emoji_ios_sheet_22 = 0x7f080465;

  public static final int emoji_ios_sheet_23 = 0x7f080466;

  public static final int emoji_ios_sheet_24 = 0x7f080467;

  public static final int emoji_ios_sheet_25 = 0x7f080468;

  public static final int emoji_ios_sheet_26 = 0x7f080469;

  public static final int emoji_ios_sheet_27 = 0x7f08046a;

  public static final int emoji_ios_sheet_28 = 0x7f08046b;

  public static final int emoji_ios_sheet_29 = 0x7f08046c;

  public static final int emoji_ios_sheet_3 = 0x7f08046d;

  public static final int emoji_ios_sheet_30 = 0x7f08046e;

  public static final int emoji_ios_sheet_31 = 0x7f08046f;

  public static final int emoji_ios_sheet_32 = 0x7f080470;

  public static final int emoji_ios_sheet_33 = 0x7f080471;

  public static final int emoji_ios_sheet_34 = 0x7f080472;

  public static final int emoji_ios_sheet_35 = 0x7f080473;

  public static final int emoji_ios_sheet_36 = 0x7f080474;

  public static final int emoji_ios_sheet_37 = 0x7f080475;

  public static final int emoji_ios_sheet_38 = 0x7f080476;

  public static final int emoji_ios_sheet_39 = 0x7f080477;

  public static final int emoji_ios_sheet_4 = 0x7f080478;

  public static final int emoji_ios_sheet_40 = 0x7f080479;

  public static final int emoji_ios_sheet_41 = 0x7f08047a;

  public static final int emoji_ios_sheet_42 = 0x7f08047b;

  public static final int emoji_ios_sheet_43 = 0x7f08047c;

  public static final int emoji_ios_sheet_44 = 0x7f08047d;

  public static final int emoji_ios_sheet_45 = 0x7f08047e;

  public static final int emoji_ios_sheet_46 = 0x7f08047f;

  public static final int emoji_ios_sheet_47 = 0x7f080480;

  public static final int emoji_ios_sheet_48 = 0x7f080481;

  public static final int emoji_ios_sheet_49 = 0x7f080482;

  public static final int emoji_ios_sheet_5 = 0x7f080483;

  public static final int emoji_ios_sheet_50 = 0x7f080484;

  public static final int emoji_ios_sheet_6 = 0x7f080485;

  public static final int emoji_ios_sheet_7 = 0x7f080486;

  public static final int emoji_ios_sheet_8 = 0x7f080487;

  /**
   * Closes the sheet run; sheet_9 sorts last at 0x7f080488, and 0x7f080488 - 0x7f080456 = 50,
   * matching the 51 names from 0 to 50.
   */
  public static final int emoji_ios_sheet_9 = 0x7f080488;

  public static final int emoji_recent = 0x7f080489;

  /**
   * Begins several parallel exo_ groups (controls, ic, icon, notification, styled_controls) whose
   * names repeat the same actions yet hold separate IDs; play, for example, is 0x7f08048f,
   * 0x7f0804b0, 0x7f0804bd and 0x7f0804cc across the controls, icon, notification and
   * styled_controls groups.
   */
  public static final int exo_controls_fastforward = 0x7f08048a;

  public static final int exo_controls_fullscreen_enter = 0x7f08048b;

  public static final int exo_controls_fullscreen_exit = 0x7f08048c;

  public static final int exo_controls_next = 0x7f08048d;

  public static final int exo_controls_pause = 0x7f08048e;

  public static final int exo_controls_play = 0x7f08048f;

  public static final int exo_controls_previous = 0x7f080490;

  /**
   * The three repeat entries sort as all, off, one, so their adjacent IDs reflect spelling and
   * carry no sequence of modes.
   */
  public static final int exo_controls_repeat_all = 0x7f080491;

  public static final int exo_controls_repeat_off = 0x7f080492;

  public static final int exo_controls_repeat_one = 0x7f080493;

  public static final int exo_controls_rewind = 0x7f080494;

  public static final int exo_controls_shuffle_off = 0x7f080495;

  public static final int exo_controls_shuffle_on = 0x7f080496;

  public static final int exo_controls_vr = 0x7f080497;

  public static final int exo_edit_mode_logo = 0x7f080498;

  public static final int exo_ic_audiotrack = 0x7f080499;

  public static final int exo_ic_check = 0x7f08049a;

  public static final int exo_ic_chevron_left = 0x7f08049b;

  public static final int exo_ic_chevron_right = 0x7f08049c;

  public static final int exo_ic_default_album_image = 0x7f08049d;

  public static final int exo_ic_forward = 0x7f08049e;

  public static final int exo_ic_fullscreen_enter = 0x7f08049f;

  public static final int exo_ic_fullscreen_exit = 0x7f0804a0;

  public static final int exo_ic_pause_circle_filled = 0x7f0804a1;

  public static final int exo_ic_play_circle_filled = 0x7f0804a2;

  public static final int exo_ic_rewind = 0x7f0804a3;

  public static final int exo_ic_settings = 0x7f0804a4;

  public static final int exo_ic_skip_next = 0x7f0804a5;

  public static final int exo_ic_skip_previous = 0x7f0804a6;

  public static final int exo_ic_speed = 0x7f0804a7;

  public static final int exo_ic_subtitle_off = 0x7f0804a8;

  public static final int exo_ic_subtitle_on = 0x7f0804a9;

  public static final int exo_icon_circular_play = 0x7f0804aa;

  public static final int exo_icon_fastforward = 0x7f0804ab;

  public static final int exo_icon_fullscreen_enter = 0x7f0804ac;

  public static final int exo_icon_fullscreen_exit = 0x7f0804ad;

  public static final int exo_icon_next = 0x7f0804ae;

  public static final int exo_icon_pause = 0x7f0804af;

  public static final int exo_icon_play = 0x7f0804b0;

  public static final int exo_icon_previous = 0x7f0804b1;

  public static final int exo_icon_repeat_all = 0x7f0804b2;

  public static final int exo_icon_repeat_off = 0x7f0804b3;

  public static final int exo_icon_repeat_one = 0x7f0804b4;

  public static final int exo_icon_rewind = 0x7f0804b5;

  public static final int exo_icon_shuffle_off = 0x7f0804b6;

  public static final int exo_icon_shuffle_on = 0x7f0804b7;

  public static final int exo_icon_stop = 0x7f0804b8;

  public static final int exo_icon_vr = 0x7f0804b9;

  public static final int exo_notification_fastforward = 0x7f0804ba;

  public static final int exo_notification_next = 0x7f0804bb;

  public static final int exo_notification_pause = 0x7f0804bc;

  public static final int exo_notification_play = 0x7f0804bd;

  public static final int exo_notification_previous = 0x7f0804be;

  public static final int exo_notification_rewind = 0x7f0804bf;

  public static final int exo_notification_small_icon = 0x7f0804c0;

  public static final int exo_notification_stop = 0x7f0804c1;

  public static final int exo_rounded_rectangle = 0x7f0804c2;

  public static final int exo_styled_controls_audiotrack = 0x7f0804c3;

  public static final int exo_styled_controls_check = 0x7f0804c4;

  public static final int exo_styled_controls_fastforward = 0x7f0804c5;

  public static final int exo_styled_controls_fullscreen_enter = 0x7f0804c6;

  public static final int exo_styled_controls_fullscreen_exit = 0x7f0804c7;

  public static final int exo_styled_controls_next = 0x7f0804c8;

  public static final int exo_styled_controls_overflow_hide = 0x7f0804c9;

  public static final int exo_styled_controls_overflow_show = 0x7f0804ca;

  public static final int exo_styled_controls_pause = 0x7f0804cb;

  public static final int exo_styled_controls_play = 0x7f0804cc;

  public static final int exo_styled_controls_previous = 0x7f0804cd;

  public static final int exo_styled_controls_repeat_all = 0x7f0804ce;

  public static final int exo_styled_controls_repeat_off = 0x7f0804cf;

  public static final int exo_styled_controls_repeat_one = 0x7f0804d0;

  public static final int exo_styled_controls_rewind = 0x7f0804d1;

  public static final int exo_styled_controls_settings = 0x7f0804d2;

  public static final int exo_styled_controls_shuffle_off = 0x7f0804d3;

  public static final int exo_styled_controls_shuffle_on = 0x7f0804d4;

  public static final int exo_styled_controls_speed = 0x7f0804d5;

  public static final int exo_styled_controls_subtitle_off = 0x7f0804d6;

  public static final int exo_styled_controls_subtitle_on = 0x7f0804d7;

  public static final int exo_styled_controls_vr = 0x7f0804d8;

  public static final int figure_moon = 0x7f0804d9;

  public static final int fly_anim = 0x7f0804da;

  public static final int frame_wechat_code = 0x7f0804db;

  public static final int general_pop_close = 0x7f0804dc;

  /**
   * The 666 entry sorts first in its group because the digit '6' (0x36) comes before every
   * lowercase letter, giving it 0x7f0804dd ahead of call at 0x7f0804de.
   */
  public static final int gif_expression_666 = 0x7f0804dd;

  public static final int gif_expression_call = 0x7f0804de;

  public static final int gif_expression_cheer = 0x7f0804df;

  public static final int gif_expression_doubt = 0x7f0804e0;

  public static final int gif_expression_excellent = 0x7f0804e1;

  public static final int gif_expression_faint = 0x7f0804e2;

  public static final int gif_expression_funny = 0x7f0804e3;

  public static final int gif_expression_great = 0x7f0804e4;

  public static final int gif_expression_guitar = 0x7f0804e5;

  public static final int gif_expression_help = 0x7f0804e6;

  public static final int gif_expression_phone = 0x7f0804e7;

  public static final int gif_expression_relyon = 0x7f0804e8;

  public static final int gif_expression_rocket = 0x7f0804e9;

  public static final int gif_expression_roll = 0x7f0804ea;

  public static final int gif_expression_thanks = 0x7f0804eb;

  /**
   * gif_load_more (0x7f0804ec) and gif_loadmore (0x7f0804ef) are different fields with different
   * IDs; gif_loading and gif_loading_first fall between them since '_' (0x5f) sorts before 'i'
   * (0x69) and 'i' before 'm'.
   */
  public static final int gif_load_more = 0x7f0804ec;

  public static final int gif_loading = 0x7f0804ed;

  public static final int gif_loading_first = 0x7f0804ee;

  public static final int gif_loadmore = 0x7f0804ef;

  /**
   * The create run uses two-digit suffixes 29 to 38, so string and numeric order agree and the ID
   * is 0x7f0804f0 + (n - 29); suffix 38 gives 0x7f0804f0 + 9 = 0x7f0804f9, matching its field.
   */
  public static final int gif_mine_create_29 = 0x7f0804f0;

  public static final int gif_mine_create_30 = 0x7f0804f1;

  public static final int gif_mine_create_31 = 0x7f0804f2;

  public static final int gif_mine_create_32 = 0x7f0804f3;

  public static final int gif_mine_create_33 = 0x7f0804f4;

  public static final int gif_mine_create_34 = 0x7f0804f5;

  public static final int gif_mine_create_35 = 0x7f0804f6;

  public static final int gif_mine_create_36 = 0x7f0804f7;

  public static final int gif_mine_create_37 = 0x7f0804f8;

  public static final int gif_mine_create_38 = 0x7f0804f9;

  /**
   * The like run covers 29 to 35 at 0x7f0804fa to 0x7f080500; the low bits roll from 0x4ff to
   * 0x500 at suffix 35, which is ordinary carry and not a break in the sequence.
   */
  public static final int gif_mine_like_29 = 0x7f0804fa;

  public static final int gif_mine_like_30 = 0x7f0804fb;

  public static final int gif_mine_like_31 = 0x7f0804fc;

  public static final int gif_mine_like_32 = 0x7f0804fd;

  public static final int gif_mine_like_33 = 0x7f0804fe;

  public static final int gif_mine_like_34 = 0x7f0804ff;

  public static final int gif_mine_like_35 = 0x7f080500;

  /**
   * The view run starts at 23 rather than 29 and covers eleven suffixes, 23 to 33, at 0x7f080501
   * to 0x7f08050b, so its offsets start from 23.
   */
  public static final int gif_mine_view_23 = 0x7f080501;

  public static final int gif_mine_view_24 = 0x7f080502;

  public static final int gif_mine_view_25 = 0x7f080503;

  public static final int gif_mine_view_26 = 0x7f080504;

  public static final int gif_mine_view_27 = 0x7f080505;

  public static final int gif_mine_view_28 = 0x7f080506;

  public static final int gif_mine_view_29 = 0x7f080507;

  public static final int gif_mine_view_30 = 0x7f080508;

  public static final int gif_mine_view_31 = 0x7f080509;

  public static final int gif_mine_view_32 = 0x7f08050a;

  public static final int gif_mine_view_33 = 0x7f08050b;

  public static final int gif_refresh = 0x7f08050c;

  public static final int gif_upload = 0x7f08050d;

  public static final int glide_error_76x76 = 0x7f08050e;

  public static final int glide_place_76x76 = 0x7f08050f;

  public static final int grade_item_bg = 0x7f080510;

  public static final int grade_selected_layer = 0x7f080511;

  public static final int grade_selected_layer_pad = 0x7f080512;

  public static final int gradient_card_bg = 0x7f080513;

  public static final int graduation = 0x7f080514;

  public static final int gray_radius = 0x7f080515;

  public static final int gray_thumb = 0x7f080516;

  public static final int gray_track = 0x7f080517;

  /**
   * The plain, click and selector variants of the green button hold three consecutive IDs,
   * 0x7f080518 to 0x7f08051a; each names its own drawable.
   */
  public static final int green_corner_btn = 0x7f080518;

  public static final int green_corner_btn_click = 0x7f080519;

  public static final int green_corner_btn_selector = 0x7f08051a;

  public static final int green_thumb = 0x7f08051b;

  public static final int green_track = 0x7f08051c;

  /**
   * Names with the gt3_ prefix come before gt3logo because '_' (0x5f) sorts before 'l' (0x6c),
   * which places gt3logo last in the group at 0x7f080525.
   */
  public static final int gt3_dialog_shape = 0x7f08051d;

  public static final int gt3_lin_bg_shape = 0x7f08051e;

  public static final int gt3_lin_click_shape = 0x7f08051f;

  public static final int gt3_lin_file_shape = 0x7f080520;

  public static final int gt3_lin_success_shape = 0x7f080521;

  public static final int gt3_lin_wait_shape = 0x7f080522;

  public static final int gt3_new_bind_logo = 0x7f080523;

  public static final int gt3_new_error = 0x7f080524;

  public static final int gt3logo = 0x7f080525;

  public static final int guide_bg_complete = 0x7f080526;

  public static final int guide_bg_complete_overtime = 0x7f080527;

  public static final int guide_bg_playback_speed = 0x7f080528;

  public static final int guide_bg_run = 0x7f080529;

  public static final int guide_bg_stop = 0x7f08052a;

  public static final int guide_bg_task_tip = 0x7f08052b;

  public static final int guide_bg_tips = 0x7f08052c;

  public static final int guide_help_tip = 0x7f08052d;

  public static final int home_cd_btn_bg = 0x7f08052e;

  public static final int huikan = 0x7f08052f;

  public static final int ic_ai_confirm_photo = 0x7f080530;

  /**
   * The four corner entries sit on consecutive IDs 0x7f080531 to 0x7f080534 in the order
   * left_bottom, left_top, right_bottom, right_top; any code that needs clockwise order has to
   * list them by name.
   */
  public static final int ic_ai_corner_left_bottom = 0x7f080531;

  public static final int ic_ai_corner_left_top = 0x7f080532;

  public static final int ic_ai_corner_right_bottom = 0x7f080533;

  public static final int ic_ai_corner_right_top = 0x7f080534;

  public static final int ic_ai_entry_default = 0x7f080535;

  public static final int ic_ai_footer_bg = 0x7f080536;

  public static final int ic_ai_pick_photo = 0x7f080537;

  public static final int ic_ai_re_take_photo = 0x7f080538;

  public static final int ic_ai_solve_back = 0x7f080539;

  public static final int ic_ai_solve_upload_progress = 0x7f08053a;

  public static final int ic_ai_take_indecator = 0x7f08053b;

  public static final int ic_ai_take_shot = 0x7f08053c;

  public static final int ic_arrow_left = 0x7f08053d;

  public static final int ic_arrow_right = 0x7f08053e;

  public static final int ic_arrow_top = 0x7f08053f;

  public static final int ic_arrow_top_left = 0x7f080540;

  public static final int ic_assist_arrow_left = 0x7f080541;

  public static final int ic_assist_arrow_right = 0x7f080542;

  public static final int ic_assist_play_audio = 0x7f080543;

  public static final int ic_b2c_launcher = 0x7f080544;

  public static final int ic_back = 0x7f080545;

  public static final int ic_back_circle = 0x7f080546;

  public static final int ic_back_load_error = 0x7f080547;

  public static final int ic_back_morepage_black = 0x7f080548;

  public static final int ic_back_photo = 0x7f080549;

  public static final int ic_bg_account_login = 0x7f08054a;

  public static final int ic_bg_home_update_time = 0x7f08054b;

  public static final int ic_bg_info_setting_confirm = 0x7f08054c;

  public static final int ic_bg_mine_user1 = 0x7f08054d;

  public static final int ic_bg_user_info_setting = 0x7f08054e;

  public static final int ic_bt_kb_close = 0x7f08054f;

  public static final int ic_bt_kb_open = 0x7f080550;

  public static final int ic_cancle_pub = 0x7f080551;

  public static final int ic_card_default = 0x7f080552;

  public static final int ic_check = 0x7f080553;

  public static final int ic_clock_black_24dp = 0x7f080554;

  /**
   * Starts eight close icon variants at 0x7f080555 to 0x7f08055c; ic_close_gray (0x7f080558) and
   * ic_close_grey (0x7f080559) are separate fields, so the spelling a caller uses picks the
   * drawable.
   */
  public static final int ic_close = 0x7f080555;

  public static final int ic_close_black = 0x7f080556;

  public static final int ic_close_circle = 0x7f080557;

  public static final int ic_close_gray = 0x7f080558;

  public static final int ic_close_grey = 0x7f080559;

  public static final int ic_close_preview = 0x7f08055a;

  public static final int ic_close_web = 0x7f08055b;

  public static final int ic_close_without_blank = 0x7f08055c;

  public static final int ic_code_kb_close = 0x7f08055d;

  public static final int ic_code_kb_open = 0x7f08055e;

  public static final int ic_comment_feedback = 0x7f08055f;

  public static final int ic_commit = 0x7f080560;

  public static final int ic_commit_cancel = 0x7f080561;

  public static final int ic_commit_error = 0x7f080562;

  public static final int ic_commit_star = 0x7f080563;

  public static final int ic_commit_star_dark = 0x7f080564;

  public static final int ic_commit_sucess = 0x7f080565;

  public static final int ic_commit_work = 0x7f080566;

  public static final int ic_commit_work_retry = 0x7f080567;

  public static final int ic_course_back = 0x7f080568;

  public static final int ic_course_bg_decro = 0x7f080569;

  public static final int ic_course_default = 0x7f08056a;

  public static final int ic_course_guide = 0x7f08056b;

  public static final int ic_course_head_bg = 0x7f08056c;

  public static final int ic_course_head_qrcode = 0x7f08056d;

  public static final int ic_course_informal_icon = 0x7f08056e;

  public static final int ic_course_link_icon = 0x7f08056f;

  public static final int ic_course_lock = 0x7f080570;

  public static final int ic_course_login_logo = 0x7f080571;

  public static final int ic_course_no_ad_default = 0x7f080572;

  public static final int ic_course_star_gray = 0x7f080573;

  public static final int ic_course_star_normal = 0x7f080574;

  public static final int ic_course_tab = 0x7f080575;

  /**
   * Sits between ic_course_tab (0x7f080575) and ic_course_table_scroll (0x7f080577): a shorter
   * prefix sorts before its extensions, so the three names take consecutive IDs in that order.
   */
  public static final int ic_course_table = 0x7f080576;

  public static final int ic_course_table_scroll = 0x7f080577;

  public static final int ic_course_tag = 0x7f080578;

  public static final int ic_course_teacher_default = 0x7f080579;

  public static final int ic_course_too_many_people = 0x7f08057a;

  /**
   * The last field, at 0x7f08057b; 0x57b - 0x411 = 0x16a = 362 steps, which matches 363 fields
   * counting both ends, with no gaps and no repeated value in the class.
   */
  public static final int ic_course_weixin_close = 0x7f08057b;
}
