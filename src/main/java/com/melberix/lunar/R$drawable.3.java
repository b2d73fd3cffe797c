/*
 * Gives drawable names fixed integer resource identifiers as public static final int constants,
 * with no methods or state besides them. The values go up by exactly one per line, following the
 * ASCII order of the names, from 0x7f08057c on the first field to 0x7f0806ef on the last: 0x6ef -
 * 0x57c = 371 steps, so 372 constants. A field's number comes from its place in that sorted list,
 * not from anything in its name. Callers read a field and pass the int on; nothing here loads,
 * checks or owns an image.
 */
package com.melberix.lunar;

/**
 * The class is final, so no subclass can add or shadow identifiers here. Every field is a
 * compile-time constant, so the Java compiler copies each value into the classes that read it. If
 * a value here changes and those classes are not recompiled, they keep the old number, which may
 * by then point at a different drawable.
 */
public final class R$drawable {
  /**
   * The run of values starts here. Each later field equals this value plus its distance down the
   * list; for example, ic_cut_preview six lines below is 0x7f08057c + 6 = 0x7f080582. Because the
   * numbers form one unbroken sequence in sorted order, a name placed in the middle would push
   * every later value up by one.
   */
  public static final int ic_create_add_new = 0x7f08057c;
  public static final int ic_create_bg_blur = 0x7f08057d;
  public static final int ic_create_debug_empty = 0x7f08057e;
  public static final int ic_create_debug_list_more = 0x7f08057f;
  public static final int ic_create_delete_scene_unable = 0x7f080580;
  public static final int ic_create_list_commit_lesson = 0x7f080581;
  public static final int ic_cut_preview = 0x7f080582;
  /**
   * Each select/unselect pair sits on adjacent numbers, 0x7f080583 and 0x7f080584 here, only
   * because "select" sorts right before "unselect". Code that finds a partner by adding or
   * subtracting one depends on that sorting, not on any link the class declares.
   */
  public static final int ic_debug_list_select = 0x7f080583;
  public static final int ic_debug_list_unselect = 0x7f080584;
  public static final int ic_debug_scene_select = 0x7f080585;
  public static final int ic_debug_scene_unselect = 0x7f080586;
  public static final int ic_debug_select = 0x7f080587;
  public static final int ic_debug_unselect = 0x7f080588;
  public static final int ic_debug_variable_select = 0x7f080589;
  public static final int ic_debug_variable_unselect = 0x7f08058a;
  public static final int ic_dialog_top_search = 0x7f08058b;
  public static final int ic_done = 0x7f08058c;
  public static final int ic_download_default_error = 0x7f08058d;
  public static final int ic_drag_guide_assist = 0x7f08058e;
  public static final int ic_empty_my_work = 0x7f08058f;
  public static final int ic_error = 0x7f080590;
  public static final int ic_exit_black = 0x7f080591;
  public static final int ic_forward = 0x7f080592;
  public static final int ic_go = 0x7f080593;
  public static final int ic_gold_coin = 0x7f080594;
  public static final int ic_gold_coin_big = 0x7f080595;
  public static final int ic_heart_left = 0x7f080596;
  public static final int ic_heart_right = 0x7f080597;
  public static final int ic_help_left_arrow = 0x7f080598;
  public static final int ic_help_right_arrow = 0x7f080599;
  public static final int ic_home_medal1 = 0x7f08059a;
  public static final int ic_home_medal2 = 0x7f08059b;
  public static final int ic_home_right_arrow = 0x7f08059c;
  public static final int ic_home_work_go_play = 0x7f08059d;
  public static final int ic_home_work_like = 0x7f08059e;
  public static final int ic_home_work_liked = 0x7f08059f;
  /**
   * ic_homework_share2 comes after ic_home_work_liked even though it reads like a separate group.
   * The sixth character differs: '_' (0x5f) sorts before 'w' (0x77). So names that look related to
   * a person can end up in blocks far apart.
   */
  public static final int ic_homework_share2 = 0x7f0805a0;
  public static final int ic_homework_submit = 0x7f0805a1;
  /**
   * A name with a digit suffix sorts right after its plain form, since the shorter string is a
   * prefix of the longer one. That gives ic_homework_submit 0x7f0805a1 and ic_homework_submit2
   * 0x7f0805a2.
   */
  public static final int ic_homework_submit2 = 0x7f0805a2;
  public static final int ic_icon_start = 0x7f0805a3;
  public static final int ic_im_code = 0x7f0805a4;
  public static final int ic_im_new_message = 0x7f0805a5;
  public static final int ic_im_teacher = 0x7f0805a6;
  /**
   * The interact step identifiers do not all have the same states. Complete has normal and
   * pressed, next and prev have disabled, normal and pressed, play has disabled and normal, and
   * replay has only normal. Code that picks a state image for each button must not assume every
   * state exists.
   */
  public static final int ic_interact_complete_step_normal = 0x7f0805a7;
  public static final int ic_interact_complete_step_pressed = 0x7f0805a8;
  public static final int ic_interact_next_step_disabled = 0x7f0805a9;
  public static final int ic_interact_next_step_normal = 0x7f0805aa;
  public static final int ic_interact_next_step_pressed = 0x7f0805ab;
  public static final int ic_interact_play_step_disabled = 0x7f0805ac;
  public static final int ic_interact_play_step_normal = 0x7f0805ad;
  public static final int ic_interact_prev_step_disabled = 0x7f0805ae;
  public static final int ic_interact_prev_step_normal = 0x7f0805af;
  public static final int ic_interact_prev_step_pressed = 0x7f0805b0;
  public static final int ic_interact_replay_step_normal = 0x7f0805b1;
  public static final int ic_keyboard_black_24dp = 0x7f0805b2;
  public static final int ic_last_enable = 0x7f0805b3;
  public static final int ic_last_unable = 0x7f0805b4;
  public static final int ic_launcher_background = 0x7f0805b5;
  public static final int ic_launcher_foreground = 0x7f0805b6;
  public static final int ic_like = 0x7f0805b7;
  public static final int ic_liked = 0x7f0805b8;
  public static final int ic_liulei_dahuangji = 0x7f0805b9;
  public static final int ic_live_evaluate = 0x7f0805ba;
  public static final int ic_live_left_arrow = 0x7f0805bb;
  public static final int ic_live_right_arrow = 0x7f0805bc;
  public static final int ic_live_user_default = 0x7f0805bd;
  public static final int ic_load_bcm_error = 0x7f0805be;
  public static final int ic_load_bcm_error2 = 0x7f0805bf;
  public static final int ic_load_more_arrow = 0x7f0805c0;
  public static final int ic_loadingcircle = 0x7f0805c1;
  public static final int ic_login_cursor = 0x7f0805c2;
  public static final int ic_login_enable = 0x7f0805c3;
  public static final int ic_login_logo = 0x7f0805c4;
  public static final int ic_login_unable = 0x7f0805c5;
  public static final int ic_lunar_launcher = 0x7f0805c6;
  /**
   * The digit '2' (0x32) sorts before '_' (0x5f). That is why ic_minimize2 (0x7f0805c8) comes
   * between ic_minimize and ic_minimize_slim (0x7f0805c9), not after both.
   */
  public static final int ic_minimize = 0x7f0805c7;
  public static final int ic_minimize2 = 0x7f0805c8;
  public static final int ic_minimize_slim = 0x7f0805c9;
  public static final int ic_mtrl_checked_circle = 0x7f0805ca;
  public static final int ic_mtrl_chip_checked_black = 0x7f0805cb;
  public static final int ic_mtrl_chip_checked_circle = 0x7f0805cc;
  public static final int ic_mtrl_chip_close_circle = 0x7f0805cd;
  public static final int ic_my_course_item_bg = 0x7f0805ce;
  public static final int ic_next_able = 0x7f0805cf;
  public static final int ic_next_unable = 0x7f0805d0;
  public static final int ic_no_data = 0x7f0805d1;
  public static final int ic_open_clew = 0x7f0805d2;
  public static final int ic_open_egg = 0x7f0805d3;
  public static final int ic_open_handbook = 0x7f0805d4;
  public static final int ic_pause_icon = 0x7f0805d5;
  public static final int ic_permission_cam = 0x7f0805d6;
  public static final int ic_permission_device_info = 0x7f0805d7;
  public static final int ic_permission_mic = 0x7f0805d8;
  public static final int ic_permission_notification = 0x7f0805d9;
  public static final int ic_phone_intercept_arrow_right = 0x7f0805da;
  public static final int ic_photo = 0x7f0805db;
  public static final int ic_play = 0x7f0805dc;
  public static final int ic_play_comment = 0x7f0805dd;
  public static final int ic_play_icon = 0x7f0805de;
  public static final int ic_player_back = 0x7f0805df;
  public static final int ic_player_fast = 0x7f0805e0;
  public static final int ic_python_partner_cat = 0x7f0805e1;
  public static final int ic_python_partner_later = 0x7f0805e2;
  public static final int ic_python_partner_run = 0x7f0805e3;
  public static final int ic_python_tab = 0x7f0805e4;
  public static final int ic_reset_lesson = 0x7f0805e5;
  public static final int ic_right_arrow = 0x7f0805e6;
  public static final int ic_share_black = 0x7f0805e7;
  public static final int ic_share_card_bg = 0x7f0805e8;
  public static final int ic_share_star_off = 0x7f0805e9;
  public static final int ic_share_star_on = 0x7f0805ea;
  public static final int ic_share_white = 0x7f0805eb;
  public static final int ic_share_work_bg = 0x7f0805ec;
  public static final int ic_share_work_cat = 0x7f0805ed;
  public static final int ic_share_work_monky = 0x7f0805ee;
  public static final int ic_sketch_figure_delete = 0x7f0805ef;
  public static final int ic_source_space = 0x7f0805f0;
  public static final int ic_source_space_scroll = 0x7f0805f1;
  public static final int ic_start_play_icon = 0x7f0805f2;
  public static final int ic_stop_icon = 0x7f0805f3;
  public static final int ic_study_partner = 0x7f0805f4;
  public static final int ic_study_partner_draggable = 0x7f0805f5;
  public static final int ic_study_partner_finish = 0x7f0805f6;
  public static final int ic_study_partner_python = 0x7f0805f7;
  public static final int ic_study_partner_retry = 0x7f0805f8;
  public static final int ic_study_partner_voice = 0x7f0805f9;
  public static final int ic_sys_kb_close = 0x7f0805fa;
  public static final int ic_sys_kb_open = 0x7f0805fb;
  /**
   * These four tab identifiers are consecutive, 0x7f0805fc to 0x7f0805ff. This holds only because
   * no other name sorts between them; a name that did would break code that indexes tabs by
   * offset.
   */
  public static final int ic_tab_course = 0x7f0805fc;
  public static final int ic_tab_expand = 0x7f0805fd;
  public static final int ic_tab_home = 0x7f0805fe;
  public static final int ic_tab_mine = 0x7f0805ff;
  public static final int ic_tag_lesson_work = 0x7f080600;
  public static final int ic_top_cat_search = 0x7f080601;
  public static final int ic_uncheck = 0x7f080602;
  public static final int ic_update_bcm = 0x7f080603;
  public static final int ic_user_info_setting_unable = 0x7f080604;
  public static final int ic_variable_role = 0x7f080605;
  public static final int ic_vector = 0x7f080606;
  public static final int ic_vector_back = 0x7f080607;
  public static final int ic_video_close = 0x7f080608;
  public static final int ic_video_work_item = 0x7f080609;
  public static final int ic_watch_video = 0x7f08060a;
  public static final int ic_webview_last = 0x7f08060b;
  public static final int ic_webview_next = 0x7f08060c;
  public static final int ic_work_abate = 0x7f08060d;
  /**
   * ic_yuyin and ic_yuyin1 are adjacent for the same prefix reason as the other digit-suffixed
   * names. The next number, 0x7f080610, already belongs to the icn_ block.
   */
  public static final int ic_yuyin = 0x7f08060e;
  public static final int ic_yuyin1 = 0x7f08060f;
  /**
   * The name prefixes form separate blocks because '_' sorts below every lowercase letter. All ic_
   * names come first, then icn_, then ico_, then icon_. The step from ic_yuyin1 at 0x7f08060f to
   * icn_arrow_right at 0x7f080610 is where the first block ends.
   */
  public static final int icn_arrow_right = 0x7f080610;
  /**
   * The connected and disconnected identifiers sit at 0x7f080611 and 0x7f080612. The name is used
   * here exactly as it is spelled, so any lookup of this field must use that spelling.
   */
  public static final int icn_bluethhton_connected = 0x7f080611;
  public static final int icn_bluethhton_disconnected = 0x7f080612;
  public static final int icn_create_video_sel = 0x7f080613;
  public static final int icn_create_video_unsel = 0x7f080614;
  public static final int icn_keyboard_delete = 0x7f080615;
  /**
   * In these off/on pairs the off identifier comes first, because "off" sorts before "on". This is
   * the reverse of the sel/unsel pairs, where the active state comes first. Code that steps from
   * one state to its partner by a fixed +1 or -1 therefore cannot use one rule for both kinds.
   */
  public static final int icn_resource_game_off = 0x7f080616;
  public static final int icn_resource_game_on = 0x7f080617;
  public static final int icn_resource_gugong_off = 0x7f080618;
  public static final int icn_resource_gugong_on = 0x7f080619;
  public static final int icn_resource_life_off = 0x7f08061a;
  public static final int icn_resource_life_on = 0x7f08061b;
  public static final int icn_resource_nature_off = 0x7f08061c;
  public static final int icn_resource_nature_on = 0x7f08061d;
  public static final int icn_sound_play = 0x7f08061e;
  public static final int icn_sound_stop = 0x7f08061f;
  /**
   * The ico_ block has seven entries, 0x7f080620 to 0x7f080626. It falls between icn_ and icon_
   * because 'o' sorts after 'n' and '_' sorts before 'n' in "icon".
   */
  public static final int ico_ai_finish = 0x7f080620;
  public static final int ico_ai_tips = 0x7f080621;
  public static final int ico_ai_view_back = 0x7f080622;
  public static final int ico_close_live_room = 0x7f080623;
  public static final int ico_course_live_end = 0x7f080624;
  public static final int ico_live_room = 0x7f080625;
  public static final int ico_phone_intercepte_red = 0x7f080626;
  /**
   * The icon_ block runs from here, 0x7f080627, to the last field, 0x7f0806ef. That is 0xc8 = 200
   * steps, so 201 constants, more than half of the class.
   */
  public static final int icon_add_teacher_tab = 0x7f080627;
  public static final int icon_album = 0x7f080628;
  public static final int icon_arrow_right_set = 0x7f080629;
  public static final int icon_audio_record = 0x7f08062a;
  public static final int icon_audio_record_loading = 0x7f08062b;
  public static final int icon_audio_recording = 0x7f08062c;
  public static final int icon_avator = 0x7f08062d;
  public static final int icon_avator_camera = 0x7f08062e;
  public static final int icon_back = 0x7f08062f;
  public static final int icon_back_black = 0x7f080630;
  public static final int icon_back_white = 0x7f080631;
  public static final int icon_back_white_shadow = 0x7f080632;
  public static final int icon_bcm_ctrl_help = 0x7f080633;
  public static final int icon_bcm_help_tips = 0x7f080634;
  public static final int icon_bg_circle = 0x7f080635;
  public static final int icon_bg_hide = 0x7f080636;
  public static final int icon_bg_open = 0x7f080637;
  public static final int icon_boy = 0x7f080638;
  public static final int icon_btn_horn = 0x7f080639;
  public static final int icon_camera_convert = 0x7f08063a;
  public static final int icon_check_choose = 0x7f08063b;
  public static final int icon_check_login = 0x7f08063c;
  public static final int icon_check_normal = 0x7f08063d;
  public static final int icon_checkbox = 0x7f08063e;
  public static final int icon_checkbox_checked = 0x7f08063f;
  public static final int icon_choose = 0x7f080640;
  public static final int icon_close = 0x7f080641;
  public static final int icon_close_dialog = 0x7f080642;
  public static final int icon_close_set = 0x7f080643;
  public static final int icon_close_share = 0x7f080644;
  public static final int icon_close_test = 0x7f080645;
  public static final int icon_cloud_work_download = 0x7f080646;
  public static final int icon_melberix = 0x7f080647;
  public static final int icon_colorful = 0x7f080648;
  public static final int icon_comment_teacher = 0x7f080649;
  public static final int icon_course_tab = 0x7f08064a;
  public static final int icon_create_add_role = 0x7f08064b;
  public static final int icon_create_add_screen = 0x7f08064c;
  public static final int icon_create_back = 0x7f08064d;
  public static final int icon_create_back_unable = 0x7f08064e;
  public static final int icon_create_block = 0x7f08064f;
  public static final int icon_create_block_unsel = 0x7f080650;
  public static final int icon_create_delate_screen = 0x7f080651;
  public static final int icon_create_header_actor = 0x7f080652;
  public static final int icon_create_header_bg = 0x7f080653;
  public static final int icon_create_menu = 0x7f080654;
  public static final int icon_create_nav_help = 0x7f080655;
  public static final int icon_create_nav_quite = 0x7f080656;
  public static final int icon_create_nav_upload = 0x7f080657;
  public static final int icon_create_revert = 0x7f080658;
  public static final int icon_create_revert_unable = 0x7f080659;
  public static final int icon_create_role = 0x7f08065a;
  public static final int icon_create_role_unsel = 0x7f08065b;
  public static final int icon_create_screen = 0x7f08065c;
  public static final int icon_create_screen_unable = 0x7f08065d;
  public static final int icon_create_start = 0x7f08065e;
  public static final int icon_create_stop = 0x7f08065f;
  public static final int icon_create_upload = 0x7f080660;
  public static final int icon_cs_go_nemo_immediate = 0x7f080661;
  public static final int icon_cs_go_python_immediate = 0x7f080662;
  public static final int icon_cs_go_robot_immediate = 0x7f080663;
  /**
   * The step-card identifiers run alphabetically by step kind, not in the order the steps are
   * used. The interact_stepvideo entry (0x7f080667) follows plain interact (0x7f080666) because
   * the shorter name is a prefix of the longer one.
   */
  public static final int icon_cs_normal_step_card_ai = 0x7f080664;
  public static final int icon_cs_normal_step_card_h5 = 0x7f080665;
  public static final int icon_cs_normal_step_card_interact = 0x7f080666;
  public static final int icon_cs_normal_step_card_interact_stepvideo = 0x7f080667;
  public static final int icon_cs_normal_step_card_nemo = 0x7f080668;
  public static final int icon_cs_normal_step_card_other = 0x7f080669;
  public static final int icon_cs_normal_step_card_photo_work = 0x7f08066a;
  public static final int icon_cs_normal_step_card_python = 0x7f08066b;
  public static final int icon_cs_normal_step_card_qa = 0x7f08066c;
  public static final int icon_cs_normal_step_card_robot = 0x7f08066d;
  public static final int icon_cs_normal_step_card_tart = 0x7f08066e;
  public static final int icon_cs_normal_step_card_video = 0x7f08066f;
  public static final int icon_cs_normal_step_card_weekly_test = 0x7f080670;
  public static final int icon_cs_normal_video_back = 0x7f080671;
  public static final int icon_cut_close = 0x7f080672;
  public static final int icon_cut_down = 0x7f080673;
  public static final int icon_cut_help = 0x7f080674;
  public static final int icon_cut_undo = 0x7f080675;
  public static final int icon_dance_trigon = 0x7f080676;
  public static final int icon_edit_close = 0x7f080677;
  public static final int icon_false = 0x7f080678;
  public static final int icon_fire_1 = 0x7f080679;
  /**
   * icon_fire_10 (0x7f08067a) sorts between icon_fire_1 (0x7f080679) and icon_fire_2 (0x7f08067b),
   * because names are compared as text, not as numbers. So icon_fire_1 + n gives fire n+1 only for
   * n = 0 and does not give fire n+1 for the later frames. For example, icon_fire_1 + 2 is
   * icon_fire_3, not the expected third frame in numeric order after 1 and 2 unless you skip 10.
   * Each frame should be read from its own field.
   */
  public static final int icon_fire_10 = 0x7f08067a;
  public static final int icon_fire_2 = 0x7f08067b;
  public static final int icon_fire_3 = 0x7f08067c;
  public static final int icon_fire_4 = 0x7f08067d;
  public static final int icon_fire_5 = 0x7f08067e;
  public static final int icon_fire_6 = 0x7f08067f;
  public static final int icon_fire_7 = 0x7f080680;
  public static final int icon_fire_8 = 0x7f080681;
  public static final int icon_fire_9 = 0x7f080682;
  public static final int icon_floor_down_sel = 0x7f080683;
  public static final int icon_floor_down_unsel = 0x7f080684;
  public static final int icon_floor_up_sel = 0x7f080685;
  public static final int icon_floor_up_unsel = 0x7f080686;
  public static final int icon_fullscreen_arrow_down = 0x7f080687;
  public static final int icon_fullscreen_dance_back_sel = 0x7f080688;
  public static final int icon_fullscreen_dance_back_unsel = 0x7f080689;
  public static final int icon_fullscreen_dance_center = 0x7f08068a;
  public static final int icon_fullscreen_dance_center_sel = 0x7f08068b;
  public static final int icon_fullscreen_dance_grid_sel = 0x7f08068c;
  public static final int icon_fullscreen_dance_grid_unsel = 0x7f08068d;
  public static final int icon_fullscreen_dance_oritation = 0x7f08068e;
  public static final int icon_fullscreen_dance_rotate = 0x7f08068f;
  public static final int icon_fullscreen_dance_scale = 0x7f080690;
  public static final int icon_fullscreen_dance_transet_x = 0x7f080691;
  public static final int icon_fullscreen_dance_transet_y = 0x7f080692;
  public static final int icon_gender_female_selector = 0x7f080693;
  public static final int icon_gender_male_selector = 0x7f080694;
  public static final int icon_gift = 0x7f080695;
  public static final int icon_girl = 0x7f080696;
  public static final int icon_i = 0x7f080697;
  public static final int icon_id_paste = 0x7f080698;
  public static final int icon_input_clear = 0x7f080699;
  public static final int icon_item_edit_copy = 0x7f08069a;
  public static final int icon_item_edit_copy_unsel = 0x7f08069b;
  public static final int icon_item_edit_del = 0x7f08069c;
  public static final int icon_item_edit_del_unsel = 0x7f08069d;
  public static final int icon_item_edit_invisible_select = 0x7f08069e;
  public static final int icon_item_edit_invisible_unselect = 0x7f08069f;
  public static final int icon_item_edit_lock_disable = 0x7f0806a0;
  public static final int icon_item_edit_lock_select = 0x7f0806a1;
  public static final int icon_item_edit_lock_unselect = 0x7f0806a2;
  public static final int icon_item_edit_more_select = 0x7f0806a3;
  public static final int icon_item_edit_more_unselect = 0x7f0806a4;
  public static final int icon_item_edit_rename = 0x7f0806a5;
  public static final int icon_item_edit_rename_unsel = 0x7f0806a6;
  public static final int icon_item_edit_visible_select = 0x7f0806a7;
  public static final int icon_item_edit_visible_unselect = 0x7f0806a8;
  /**
   * The five icon_katong numbers are single digits, so here numeric and text order agree and
   * icon_katong_1 + 4 = 0x7f0806ad is icon_katong_5. The heart set starts right after, at
   * 0x7f0806ae = 0x7f0806a9 + 5. Adding a tenth member to either set would break offset
   * arithmetic, just as it does for the fire frames.
   */
  public static final int icon_katong_1 = 0x7f0806a9;
  public static final int icon_katong_2 = 0x7f0806aa;
  public static final int icon_katong_3 = 0x7f0806ab;
  public static final int icon_katong_4 = 0x7f0806ac;
  public static final int icon_katong_5 = 0x7f0806ad;
  public static final int icon_katong_heart_1 = 0x7f0806ae;
  public static final int icon_katong_heart_2 = 0x7f0806af;
  public static final int icon_katong_heart_3 = 0x7f0806b0;
  public static final int icon_katong_heart_4 = 0x7f0806b1;
  public static final int icon_katong_heart_5 = 0x7f0806b2;
  public static final int icon_katong_heart_6 = 0x7f0806b3;
  public static final int icon_katong_heart_7 = 0x7f0806b4;
  public static final int icon_katong_heart_8 = 0x7f0806b5;
  public static final int icon_key = 0x7f0806b6;
  public static final int icon_keyboard = 0x7f0806b7;
  public static final int icon_link = 0x7f0806b8;
  /**
   * The icon_material_ identifiers come in sel/unsel pairs for daoju, face, gugong, light, roler
   * and star. They come as single entries for album, canves, mutify, pakage and photol. Names are
   * used exactly as spelled, since the field name is the only way code refers to each drawable.
   */
  public static final int icon_material_album = 0x7f0806b9;
  public static final int icon_material_canves = 0x7f0806ba;
  public static final int icon_material_daoju_sel = 0x7f0806bb;
  public static final int icon_material_daoju_unsel = 0x7f0806bc;
  public static final int icon_material_face_sel = 0x7f0806bd;
  public static final int icon_material_face_unsel = 0x7f0806be;
  public static final int icon_material_gugong_sel = 0x7f0806bf;
  public static final int icon_material_gugong_unsel = 0x7f0806c0;
  public static final int icon_material_light_sel = 0x7f0806c1;
  public static final int icon_material_light_unsel = 0x7f0806c2;
  public static final int icon_material_mutify = 0x7f0806c3;
  public static final int icon_material_pakage = 0x7f0806c4;
  public static final int icon_material_photol = 0x7f0806c5;
  public static final int icon_material_roler_sel = 0x7f0806c6;
  public static final int icon_material_roler_unsel = 0x7f0806c7;
  public static final int icon_material_star_sel = 0x7f0806c8;
  public static final int icon_material_star_unsel = 0x7f0806c9;
  /**
   * icon_matrial_ sorts after icon_material_, because at the fifth letter after "icon_m" 'r'
   * (0x72) is greater than 'e' (0x65). So the music and sound pairs sit after
   * icon_material_star_unsel rather than among the other material identifiers.
   */
  public static final int icon_matrial_music_sel = 0x7f0806ca;
  public static final int icon_matrial_music_unsel = 0x7f0806cb;
  public static final int icon_matrial_sound_sel = 0x7f0806cc;
  public static final int icon_matrial_sound_unsel = 0x7f0806cd;
  public static final int icon_memory_share = 0x7f0806ce;
  public static final int icon_message_invalid = 0x7f0806cf;
  public static final int icon_miao_code = 0x7f0806d0;
  public static final int icon_mine_avater_edit = 0x7f0806d1;
  public static final int icon_mine_order_complete = 0x7f0806d2;
  public static final int icon_mirror_left = 0x7f0806d3;
  public static final int icon_mirror_rotate = 0x7f0806d4;
  public static final int icon_mirror_top = 0x7f0806d5;
  public static final int icon_mute = 0x7f0806d6;
  public static final int icon_mute_select = 0x7f0806d7;
  public static final int icon_normal_ai_point_sel = 0x7f0806d8;
  public static final int icon_normal_ai_point_unsel = 0x7f0806d9;
  public static final int icon_normal_dialog_top_cat_1 = 0x7f0806da;
  /**
   * Code that builds the name "icon_normal_" + kind + "_point_sel" for each step kind misses the
   * interact_stepvideo pair two lines down, which has no "_point" segment. It also finds nothing
   * for h5 or qa. The numbers around where those names would sort, 0x7f0806da to 0x7f0806db and
   * 0x7f0806e6 to 0x7f0806e7, have no gap, so no such constant exists in this class.
   */
  public static final int icon_normal_interact_point_sel = 0x7f0806db;
  public static final int icon_normal_interact_point_unsel = 0x7f0806dc;
  public static final int icon_normal_interact_stepvideo_sel = 0x7f0806dd;
  public static final int icon_normal_interact_stepvideo_unsel = 0x7f0806de;
  public static final int icon_normal_nemo_point_sel = 0x7f0806df;
  public static final int icon_normal_nemo_point_unsel = 0x7f0806e0;
  public static final int icon_normal_other_point_sel = 0x7f0806e1;
  public static final int icon_normal_other_point_unsel = 0x7f0806e2;
  public static final int icon_normal_photo_work_point_sel = 0x7f0806e3;
  public static final int icon_normal_photo_work_point_unsel = 0x7f0806e4;
  public static final int icon_normal_python_point_sel = 0x7f0806e5;
  public static final int icon_normal_python_point_unsel = 0x7f0806e6;
  public static final int icon_normal_robot_point_sel = 0x7f0806e7;
  public static final int icon_normal_robot_point_unsel = 0x7f0806e8;
  public static final int icon_normal_tart_point_sel = 0x7f0806e9;
  public static final int icon_normal_tart_point_unsel = 0x7f0806ea;
  /**
   * The lock/unlock pair is adjacent, 0x7f0806eb and 0x7f0806ec, because "lock" sorts before
   * "unlock". Like sel/unsel, the locked state takes the lower number.
   */
  public static final int icon_normal_video_import_step_lock = 0x7f0806eb;
  public static final int icon_normal_video_import_step_unlock = 0x7f0806ec;
  public static final int icon_normal_video_point_sel = 0x7f0806ed;
  public static final int icon_normal_video_point_unsel = 0x7f0806ee;
  /**
   * The last field, 0x7f0806ef, completes the single sequence that began at 0x7f08057c. With no
   * gaps, each value in between belongs to exactly one field above, so no two names here share a
   * number.
   */
  public static final int icon_normal_weekly_test_point_sel = 0x7f0806ef;
}
