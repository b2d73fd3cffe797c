package com.melberix.lunar;

/**
 * Holds one int constant per drawable resource. Each field is public, static, final and set from a
 * literal, so each is a compile-time constant that javac copies into every class that reads it. A
 * class compiled against an older value keeps that value until it is rebuilt. The class is final
 * and declares no constructor, so Java supplies a public no-argument one, but nothing here needs
 * an instance.
 */
public final class R$drawable {
    /**
     * The values rise by exactly one from each field to the next. They start at 0x7f0809c4 on this
     * field (2131233220 in decimal, as it would appear in a log) and end at 0x7f080b21 on the last
     * (2131233569). The difference is 0x15d = 349, so the class holds 350 distinct values, one per
     * field, with none repeated.
     */
    public static final int selector_remove_text_enable = 0x7f0809c4;
    public static final int selector_scene_list = 0x7f0809c5;
    public static final int selector_scene_list_debug = 0x7f0809c6;
    public static final int selector_screen_icon = 0x7f0809c7;
    /**
     * Each of the eleven selector_shape_ names from here down to selector_shape_triangle has a
     * matching shape_<kind>_normal and shape_<kind>_pressed field further down, for example
     * shape_circle_normal and shape_circle_pressed. This class records only names and numbers, so
     * any link between a selector and its two shapes lies outside it.
     */
    public static final int selector_shape_circle = 0x7f0809c8;
    public static final int selector_shape_half_circle = 0x7f0809c9;
    public static final int selector_shape_heart = 0x7f0809ca;
    public static final int selector_shape_line = 0x7f0809cb;
    public static final int selector_shape_moon = 0x7f0809cc;
    public static final int selector_shape_pentagon = 0x7f0809cd;
    public static final int selector_shape_rectangle = 0x7f0809ce;
    public static final int selector_shape_round_rectangle = 0x7f0809cf;
    public static final int selector_shape_star = 0x7f0809d0;
    public static final int selector_shape_trapezoid = 0x7f0809d1;
    public static final int selector_shape_triangle = 0x7f0809d2;
    public static final int selector_src_back_fullscreen = 0x7f0809d3;
    public static final int selector_src_run_stop = 0x7f0809d4;
    public static final int selector_submit_btn = 0x7f0809d5;
    public static final int selector_text_action = 0x7f0809d6;
    public static final int selector_text_enable_1 = 0x7f0809d7;
    public static final int selector_text_enable_2 = 0x7f0809d8;
    public static final int selector_text_title = 0x7f0809d9;
    public static final int selector_undo_action = 0x7f0809da;
    public static final int selector_white = 0x7f0809db;
    public static final int selector_zc_feed_dianzan = 0x7f0809dc;
    public static final int selector_zc_feed_dianzan_melberix = 0x7f0809dd;
    public static final int selector_zc_feed_dianzan_text = 0x7f0809de;
    public static final int selector_zc_feed_dianzan_text_melberix = 0x7f0809df;
    /**
     * Callers refer to these fields by exact identifier, spelled as given. Renaming one, such as
     * this field, seting_textview or swlector_click_btn, breaks every reference to it at compile
     * time rather than at run time.
     */
    public static final int seletor_257245ff_8 = 0x7f0809e0;
    public static final int seting_textview = 0x7f0809e1;
    public static final int setting_white = 0x7f0809e2;
    public static final int shadow = 0x7f0809e3;
    public static final int shadow_bg = 0x7f0809e4;
    /**
     * Fields are sorted by plain character order, not dictionary order. Digits come before
     * letters, so shape_05000000_24 precedes shape_banner_zc_bg. An underscore comes before a
     * lowercase letter, so shape_rect_000_49_radius_12 precedes shape_rectabgle_4dd8d8d8_bg. The
     * numbers follow the same order.
     */
    public static final int shape_05000000_24 = 0x7f0809e5;
    public static final int shape_33000000_9 = 0x7f0809e6;
    public static final int shape_805deb_44 = 0x7f0809e7;
    public static final int shape_banner_zc_bg = 0x7f0809e8;
    public static final int shape_banner_zc_melberix_bg = 0x7f0809e9;
    public static final int shape_bg_btn_f1ecff = 0x7f0809ea;
    public static final int shape_bg_pad_interact = 0x7f0809eb;
    public static final int shape_bg_takephoto = 0x7f0809ec;
    public static final int shape_bg_wechat_is_added = 0x7f0809ed;
    public static final int shape_block_acotor_bg_normal = 0x7f0809ee;
    public static final int shape_block_acotor_bg_select = 0x7f0809ef;
    public static final int shape_border_8_7245ff = 0x7f0809f0;
    public static final int shape_border_8_7245ff_10 = 0x7f0809f1;
    public static final int shape_browser_err_btn = 0x7f0809f2;
    /**
     * The shape_circe_ run sorts ahead of the shape_circle_ run because 'e' precedes 'l'. They are
     * separate fields with separate values: the last circe entry, shape_circe_rect_write, is
     * 0x7f0809f9, and the first circle entry, shape_circle_bg, is 0x7f0809fa.
     */
    public static final int shape_circe_left_rect_4dffffff = 0x7f0809f3;
    public static final int shape_circe_rect_4dffffff = 0x7f0809f4;
    public static final int shape_circe_rect_767646cc = 0x7f0809f5;
    public static final int shape_circe_rect_f8ac51 = 0x7f0809f6;
    public static final int shape_circe_rect_fce6a3 = 0x7f0809f7;
    public static final int shape_circe_rect_ffa433 = 0x7f0809f8;
    public static final int shape_circe_rect_write = 0x7f0809f9;
    public static final int shape_circle_bg = 0x7f0809fa;
    public static final int shape_circle_normal = 0x7f0809fb;
    public static final int shape_circle_pressed = 0x7f0809fc;
    public static final int shape_circle_rect_99000000 = 0x7f0809fd;
    public static final int shape_circle_rect_d3cdfa = 0x7f0809fe;
    public static final int shape_circle_rect_light_green = 0x7f0809ff;
    /**
     * The low byte rolls over from ff to 00 with no gap. shape_circle_rect_light_green is
     * 0x7f0809ff and this field is 0x7f080a00, which is 0x7f0809c4 plus 60 (0xa00 - 0x9c4 = 2560 -
     * 2500). That matches its place as the sixty-first field.
     */
    public static final int shape_circle_rect_light_grey = 0x7f080a00;
    public static final int shape_course_bg = 0x7f080a01;
    public static final int shape_course_class2_btn = 0x7f080a02;
    public static final int shape_course_class_btn = 0x7f080a03;
    public static final int shape_cursor_edit = 0x7f080a04;
    public static final int shape_dance_actor_list_bg = 0x7f080a05;
    public static final int shape_dance_actor_list_select = 0x7f080a06;
    public static final int shape_device_removable = 0x7f080a07;
    public static final int shape_device_unremovable = 0x7f080a08;
    public static final int shape_download_app_bg = 0x7f080a09;
    public static final int shape_e1dafc_9 = 0x7f080a0a;
    public static final int shape_edit_role_bg_bottom_normal = 0x7f080a0b;
    public static final int shape_edit_role_bg_bottom_select = 0x7f080a0c;
    public static final int shape_edit_role_bg_normal = 0x7f080a0d;
    public static final int shape_edit_role_bg_select = 0x7f080a0e;
    public static final int shape_efecfc_16 = 0x7f080a0f;
    public static final int shape_f25f2c_8 = 0x7f080a10;
    public static final int shape_f3632f_20 = 0x7f080a11;
    public static final int shape_ffcb29_9 = 0x7f080a12;
    public static final int shape_ffdbceff_12 = 0x7f080a13;
    public static final int shape_fff2eeff_12 = 0x7f080a14;
    public static final int shape_ffffff_12 = 0x7f080a15;
    public static final int shape_ffffffff_radius_16 = 0x7f080a16;
    public static final int shape_general_btn_left = 0x7f080a17;
    public static final int shape_general_pop_mask = 0x7f080a18;
    public static final int shape_grade_selector_half = 0x7f080a19;
    public static final int shape_gray_round = 0x7f080a1a;
    /**
     * As with every shape pair here, _normal sorts before _pressed because 'n' precedes 'p'. Each
     * pair therefore takes two adjacent values, here 0x7f080a1b and 0x7f080a1c.
     */
    public static final int shape_half_circle_normal = 0x7f080a1b;
    public static final int shape_half_circle_pressed = 0x7f080a1c;
    public static final int shape_heart_normal = 0x7f080a1d;
    public static final int shape_heart_pressed = 0x7f080a1e;
    public static final int shape_icon_stroke = 0x7f080a1f;
    public static final int shape_ink_btn = 0x7f080a20;
    public static final int shape_line_normal = 0x7f080a21;
    public static final int shape_line_pressed = 0x7f080a22;
    public static final int shape_metrial_bg_bottom = 0x7f080a23;
    public static final int shape_moon_normal = 0x7f080a24;
    public static final int shape_moon_pressed = 0x7f080a25;
    public static final int shape_pentagon_normal = 0x7f080a26;
    public static final int shape_pentagon_pressed = 0x7f080a27;
    public static final int shape_pikcolor_bg = 0x7f080a28;
    public static final int shape_player_controller_bg = 0x7f080a29;
    public static final int shape_progress_radius = 0x7f080a2a;
    public static final int shape_progressbar_progress = 0x7f080a2b;
    public static final int shape_python_bottom_rect = 0x7f080a2c;
    public static final int shape_python_top_rect = 0x7f080a2d;
    /**
     * An underscore sorts before a lowercase letter, so both rect_ names come ahead of
     * shape_rectabgle_4dd8d8d8_bg and shape_rectangle_normal. Inserting a field anywhere in this
     * run would shift the value of every field after it.
     */
    public static final int shape_rect_000_49_radius_12 = 0x7f080a2e;
    public static final int shape_rect_fa322d_radius_15 = 0x7f080a2f;
    public static final int shape_rectabgle_4dd8d8d8_bg = 0x7f080a30;
    public static final int shape_rectangle_normal = 0x7f080a31;
    public static final int shape_rectangle_pressed = 0x7f080a32;
    public static final int shape_red_dot = 0x7f080a33;
    public static final int shape_round_rectangle_normal = 0x7f080a34;
    public static final int shape_round_rectangle_pressed = 0x7f080a35;
    public static final int shape_round_white_8 = 0x7f080a36;
    public static final int shape_scoll_bar_bg = 0x7f080a37;
    public static final int shape_scrollbar = 0x7f080a38;
    public static final int shape_share_pop = 0x7f080a39;
    public static final int shape_share_pop_item_bg = 0x7f080a3a;
    public static final int shape_source_tab_bg = 0x7f080a3b;
    public static final int shape_star_normal = 0x7f080a3c;
    public static final int shape_star_pressed = 0x7f080a3d;
    public static final int shape_trapezoid_normal = 0x7f080a3e;
    public static final int shape_trapezoid_pressed = 0x7f080a3f;
    public static final int shape_triangle_normal = 0x7f080a40;
    public static final int shape_triangle_pressed = 0x7f080a41;
    public static final int shape_update_bg = 0x7f080a42;
    public static final int shape_update_btn_cancel = 0x7f080a43;
    public static final int shape_update_btn_ok = 0x7f080a44;
    public static final int shape_upload_progressbar_progress = 0x7f080a45;
    /**
     * The share_ prefix sorts after the shape_ run because "shar" follows "shap".
     */
    public static final int share_certificate_bg = 0x7f080a46;
    public static final int share_cover_default = 0x7f080a47;
    public static final int share_general_pop_close = 0x7f080a48;
    public static final int share_ic_close = 0x7f080a49;
    public static final int share_icon = 0x7f080a4a;
    public static final int share_icon_key = 0x7f080a4b;
    public static final int share_icon_link = 0x7f080a4c;
    public static final int share_icon_memory_share = 0x7f080a4d;
    public static final int share_icon_qq_share = 0x7f080a4e;
    public static final int share_icon_wechat_share = 0x7f080a4f;
    public static final int share_kn_failed = 0x7f080a50;
    public static final int share_logo = 0x7f080a51;
    /**
     * These two fields are distinct from shape_share_pop and shape_share_pop_item_bg above, which
     * hold 0x7f080a39 and 0x7f080a3a against 0x7f080a52 and 0x7f080a53 here. A caller that uses
     * one name gets only that resource.
     */
    public static final int share_shape_share_pop = 0x7f080a52;
    public static final int share_shape_share_pop_item_bg = 0x7f080a53;
    public static final int sketch_bg = 0x7f080a54;
    public static final int sketch_checkbox_style = 0x7f080a55;
    public static final int sketch_dialog = 0x7f080a56;
    public static final int sketch_icon_progress_cut_help = 0x7f080a57;
    public static final int sketch_progress_cut_help = 0x7f080a58;
    public static final int sketch_tabs_back_paint = 0x7f080a59;
    public static final int sketch_tabs_center = 0x7f080a5a;
    public static final int sketch_tabs_cut_out = 0x7f080a5b;
    public static final int sketch_tabs_figure = 0x7f080a5c;
    public static final int sketch_tabs_flip = 0x7f080a5d;
    public static final int sketch_tabs_paintbrush = 0x7f080a5e;
    public static final int sketch_tabs_text = 0x7f080a5f;
    public static final int sketch_tabs_text_color = 0x7f080a60;
    public static final int sketch_toast = 0x7f080a61;
    public static final int small_triangle_yellow = 0x7f080a62;
    public static final int source_guide = 0x7f080a63;
    public static final int source_space_tab_menu = 0x7f080a64;
    public static final int source_tab_triangle = 0x7f080a65;
    /**
     * The sp_ run sits between source_ and splash_. This is because 'p' follows 'o', and within
     * "sp" the underscore of sp_ precedes the 'l' of splash_.
     */
    public static final int sp_04000000_17 = 0x7f080a66;
    public static final int sp_48207d_20 = 0x7f080a67;
    public static final int sp_7245fe_20 = 0x7f080a68;
    public static final int sp_7f000000_10 = 0x7f080a69;
    public static final int sp_7f52ce_24 = 0x7f080a6a;
    public static final int sp_cccccc_18 = 0x7f080a6b;
    public static final int sp_dcd2fc_8 = 0x7f080a6c;
    public static final int sp_f6f3fa_8 = 0x7f080a6d;
    public static final int sp_ffa82f_24 = 0x7f080a6e;
    public static final int sp_ffaf40_16 = 0x7f080a6f;
    public static final int sp_ffbf00_20 = 0x7f080a70;
    public static final int sp_fff1ecff_17 = 0x7f080a71;
    public static final int sp_fff7dc_8 = 0x7f080a72;
    public static final int sp_ffffff_16 = 0x7f080a73;
    public static final int sp_ffffff_18 = 0x7f080a74;
    public static final int sp_ffffff_25 = 0x7f080a75;
    public static final int sp_ffffff_8 = 0x7f080a76;
    public static final int splash_actor = 0x7f080a77;
    public static final int splash_background2 = 0x7f080a78;
    public static final int splash_cover = 0x7f080a79;
    public static final int splash_slogan1 = 0x7f080a7a;
    public static final int sr_camera_bg = 0x7f080a7b;
    public static final int ss_back = 0x7f080a7c;
    public static final int ss_back_new = 0x7f080a7d;
    public static final int ss_close = 0x7f080a7e;
    public static final int ss_course_period_bg = 0x7f080a7f;
    /**
     * Each of the three state names in the ss_cp_item_ run appears as a _selected and an
     * _unselected field, six fields in all through ss_cp_item_opening_unselected. _selected sorts
     * first because 's' precedes 'u'.
     */
    public static final int ss_cp_item_about_to_open_selected = 0x7f080a80;
    public static final int ss_cp_item_about_to_open_unselected = 0x7f080a81;
    public static final int ss_cp_item_closed_selected = 0x7f080a82;
    public static final int ss_cp_item_closed_unselected = 0x7f080a83;
    public static final int ss_cp_item_opening_selected = 0x7f080a84;
    public static final int ss_cp_item_opening_unselected = 0x7f080a85;
    public static final int ss_cp_item_selected_bg = 0x7f080a86;
    public static final int ss_cp_item_unselected_unable_bg = 0x7f080a87;
    public static final int ss_cs_icon = 0x7f080a88;
    public static final int ss_head_bg = 0x7f080a89;
    public static final int ss_head_top_bg = 0x7f080a8a;
    public static final int ss_open = 0x7f080a8b;
    public static final int ss_popup_close = 0x7f080a8c;
    public static final int ss_rl_arrive_bg = 0x7f080a8d;
    public static final int ss_rl_default_avatar_blue = 0x7f080a8e;
    public static final int ss_rl_default_avatar_red = 0x7f080a8f;
    public static final int ss_rl_default_avatar_yellow = 0x7f080a90;
    public static final int ss_rl_first_bg = 0x7f080a91;
    public static final int ss_rl_homework_bg = 0x7f080a92;
    public static final int ss_rl_second_bg = 0x7f080a93;
    public static final int ss_rl_sub_item_arrive_icon = 0x7f080a94;
    public static final int ss_rl_sub_item_homework_icon = 0x7f080a95;
    public static final int ss_rl_sub_item_video_icon = 0x7f080a96;
    public static final int ss_rl_third_bg = 0x7f080a97;
    public static final int ss_rl_video_bg = 0x7f080a98;
    /**
     * Worked check of the sequence: 0xa99 - 0x9c4 = 2713 - 2500 = 213. So star is 213 places after
     * the first field, the 214th in the class, which agrees with its position in the list.
     */
    public static final int star = 0x7f080a99;
    public static final int star_selector = 0x7f080a9a;
    public static final int start_record_icon = 0x7f080a9b;
    public static final int start_small_record_icon = 0x7f080a9c;
    public static final int stat_sys_third_app_notify = 0x7f080a9d;
    public static final int status_flag = 0x7f080a9e;
    public static final int step_split = 0x7f080a9f;
    public static final int stop_record_icon = 0x7f080aa0;
    public static final int stop_small_record_icon = 0x7f080aa1;
    public static final int study_center_course_teacher = 0x7f080aa2;
    public static final int study_center_course_time = 0x7f080aa3;
    public static final int swipe_refresh_loading = 0x7f080aa4;
    /**
     * switch_check_selector and switch_track_on come before swlector_click_btn because 'i'
     * precedes 'l'. The sort uses the exact spelling of each name, whatever it reads as.
     */
    public static final int switch_check_selector = 0x7f080aa5;
    public static final int switch_track_on = 0x7f080aa6;
    public static final int swlector_click_btn = 0x7f080aa7;
    public static final int sys_kb_close = 0x7f080aa8;
    public static final int sys_kb_open = 0x7f080aa9;
    public static final int system_keyboard = 0x7f080aaa;
    /**
     * t_bg sorts ahead of tag_new and everything after it because the underscore following 't'
     * precedes every lowercase letter.
     */
    public static final int t_bg = 0x7f080aab;
    public static final int tag_new = 0x7f080aac;
    public static final int tangram_linearscrollview_indicator = 0x7f080aad;
    public static final int tangram_linearscrollview_indicator_bg = 0x7f080aae;
    public static final int tcaptcha_white_bg = 0x7f080aaf;
    public static final int teacher_icon_ring = 0x7f080ab0;
    public static final int teacher_welcome_bg = 0x7f080ab1;
    /**
     * A name that is a prefix of another sorts first. So test precedes test_custom_background, and
     * thumb precedes thumb_new below, each pair taking adjacent values.
     */
    public static final int test = 0x7f080ab2;
    public static final int test_custom_background = 0x7f080ab3;
    public static final int text_sex = 0x7f080ab4;
    public static final int thumb = 0x7f080ab5;
    public static final int thumb_new = 0x7f080ab6;
    public static final int tips_switch_list_module = 0x7f080ab7;
    public static final int toast = 0x7f080ab8;
    public static final int toast_loading = 0x7f080ab9;
    public static final int toast_shape_corner = 0x7f080aba;
    /**
     * The toolsdk_ entries run from here to the end of the class, from 0x7f080abb to 0x7f080b21.
     * That is 0xb21 - 0xabb + 1 = 103 fields.
     */
    public static final int toolsdk_ai_cutout = 0x7f080abb;
    public static final int toolsdk_album_button_conor = 0x7f080abc;
    public static final int toolsdk_arrow_down = 0x7f080abd;
    public static final int toolsdk_back = 0x7f080abe;
    public static final int toolsdk_back_black = 0x7f080abf;
    public static final int toolsdk_bg_000030_corner_8 = 0x7f080ac0;
    public static final int toolsdk_bg_add_new_element = 0x7f080ac1;
    public static final int toolsdk_bg_ai_image_clear_canvas = 0x7f080ac2;
    public static final int toolsdk_bg_ai_image_retry_btn = 0x7f080ac3;
    public static final int toolsdk_bg_cicle_fff8502a = 0x7f080ac4;
    public static final int toolsdk_bg_edit_list = 0x7f080ac5;
    public static final int toolsdk_bg_edit_list_2 = 0x7f080ac6;
    public static final int toolsdk_bg_edit_list_alpha_90 = 0x7f080ac7;
    public static final int toolsdk_bg_load_error = 0x7f080ac8;
    public static final int toolsdk_bg_load_error_2 = 0x7f080ac9;
    public static final int toolsdk_bg_pen_range = 0x7f080aca;
    public static final int toolsdk_bg_pop_ai_generate_progress = 0x7f080acb;
    public static final int toolsdk_bg_select_ai_image_mode = 0x7f080acc;
    public static final int toolsdk_bg_select_ai_image_small = 0x7f080acd;
    public static final int toolsdk_bg_select_mode_pad = 0x7f080ace;
    public static final int toolsdk_bg_select_mode_phone = 0x7f080acf;
    public static final int toolsdk_bg_test_universe_ship = 0x7f080ad0;
    public static final int toolsdk_bg_test_universe_ship_round = 0x7f080ad1;
    public static final int toolsdk_bg_white_bottom_r16 = 0x7f080ad2;
    public static final int toolsdk_bg_white_r16 = 0x7f080ad3;
    public static final int toolsdk_bg_white_round_rect = 0x7f080ad4;
    public static final int toolsdk_bg_work_publish = 0x7f080ad5;
    public static final int toolsdk_button_bg = 0x7f080ad6;
    public static final int toolsdk_check_cancel = 0x7f080ad7;
    public static final int toolsdk_checkbox_disable_blue = 0x7f080ad8;
    public static final int toolsdk_checkbox_off_blue = 0x7f080ad9;
    public static final int toolsdk_checkbox_on_blue = 0x7f080ada;
    public static final int toolsdk_code_lab_video_tips = 0x7f080adb;
    /**
     * Only three corner_up fields sit together here. The enabled right-hand one is named
     * toolsdk_ic_corner_up_right_enable, so it sorts into the toolsdk_ic_ run at 0x7f080ae6 rather
     * than beside these. Code that needs all four must name each one.
     */
    public static final int toolsdk_corner_up_left_disable = 0x7f080adc;
    public static final int toolsdk_corner_up_left_enable = 0x7f080add;
    public static final int toolsdk_corner_up_right_disable = 0x7f080ade;
    public static final int toolsdk_cursor_drawable = 0x7f080adf;
    public static final int toolsdk_gradient_black_0_80 = 0x7f080ae0;
    /**
     * The toolsdk_ic_ run comes before toolsdk_icn_, and toolsdk_icn_ comes before toolsdk_icon_.
     * This follows the plain character order of underscore, then 'n', then 'o'.
     */
    public static final int toolsdk_ic_album = 0x7f080ae1;
    public static final int toolsdk_ic_back = 0x7f080ae2;
    public static final int toolsdk_ic_block_roll = 0x7f080ae3;
    public static final int toolsdk_ic_change = 0x7f080ae4;
    public static final int toolsdk_ic_checked = 0x7f080ae5;
    public static final int toolsdk_ic_corner_up_right_enable = 0x7f080ae6;
    public static final int toolsdk_ic_correct = 0x7f080ae7;
    public static final int toolsdk_ic_default_image = 0x7f080ae8;
    /**
     * The eraser and pencil icons each come as a _normal and _selected pair with adjacent values,
     * 0x7f080ae9/0x7f080aea and 0x7f080af0/0x7f080af1. Nothing in this class ties a pair to any
     * state, so the pairing is by name only.
     */
    public static final int toolsdk_ic_eraser_normal = 0x7f080ae9;
    public static final int toolsdk_ic_eraser_selected = 0x7f080aea;
    public static final int toolsdk_ic_exit_black = 0x7f080aeb;
    public static final int toolsdk_ic_folder_selected = 0x7f080aec;
    public static final int toolsdk_ic_lock_white_bg_grey = 0x7f080aed;
    public static final int toolsdk_ic_media_play_white = 0x7f080aee;
    public static final int toolsdk_ic_media_stop_white = 0x7f080aef;
    public static final int toolsdk_ic_pencil_normal = 0x7f080af0;
    public static final int toolsdk_ic_pencil_selected = 0x7f080af1;
    public static final int toolsdk_ic_take_photo = 0x7f080af2;
    public static final int toolsdk_ic_transform_horizontal = 0x7f080af3;
    public static final int toolsdk_ic_transform_rotate = 0x7f080af4;
    public static final int toolsdk_ic_transform_vertical = 0x7f080af5;
    public static final int toolsdk_ic_uncheck = 0x7f080af6;
    public static final int toolsdk_ic_unlock_white_bg_grey = 0x7f080af7;
    public static final int toolsdk_icn_add_btn = 0x7f080af8;
    /**
     * toolsdk_icn_blocktype_variable_act sorts before toolsdk_icn_close_btn ('b' before 'c'), and
     * the three toolsdk_icn_variable_character fields close the run. The bare
     * toolsdk_icn_variable_character comes before its _act and _nor forms because a prefix sorts
     * first.
     */
    public static final int toolsdk_icn_blocktype_variable_act = 0x7f080af9;
    public static final int toolsdk_icn_close_btn = 0x7f080afa;
    public static final int toolsdk_icn_keyboard_act = 0x7f080afb;
    public static final int toolsdk_icn_keyboard_nor = 0x7f080afc;
    public static final int toolsdk_icn_variable_character = 0x7f080afd;
    public static final int toolsdk_icn_variable_character_act = 0x7f080afe;
    public static final int toolsdk_icn_variable_character_nor = 0x7f080aff;
    public static final int toolsdk_icon_ai_check = 0x7f080b00;
    public static final int toolsdk_icon_ai_confirm_btn = 0x7f080b01;
    public static final int toolsdk_icon_ai_creation_btn = 0x7f080b02;
    public static final int toolsdk_icon_ai_empty_image = 0x7f080b03;
    public static final int toolsdk_icon_ai_oval_btn = 0x7f080b04;
    public static final int toolsdk_icon_ai_rect_btn = 0x7f080b05;
    public static final int toolsdk_icon_ai_refresh = 0x7f080b06;
    public static final int toolsdk_icon_ai_star = 0x7f080b07;
    public static final int toolsdk_icon_ai_trash = 0x7f080b08;
    public static final int toolsdk_icon_backpack_white = 0x7f080b09;
    public static final int toolsdk_icon_cat_blue = 0x7f080b0a;
    public static final int toolsdk_icon_cat_red = 0x7f080b0b;
    public static final int toolsdk_icon_cat_yellow = 0x7f080b0c;
    /**
     * The numbered close icons take consecutive values from 0x7f080b0d to 0x7f080b10 only because
     * their names sort together. toolsdk_icon_close_web follows them because digits precede
     * letters.
     */
    public static final int toolsdk_icon_close_1 = 0x7f080b0d;
    public static final int toolsdk_icon_close_2 = 0x7f080b0e;
    public static final int toolsdk_icon_close_3 = 0x7f080b0f;
    public static final int toolsdk_icon_close_4 = 0x7f080b10;
    public static final int toolsdk_icon_close_web = 0x7f080b11;
    public static final int toolsdk_icon_correct_white = 0x7f080b12;
    public static final int toolsdk_icon_create_nav_quite = 0x7f080b13;
    public static final int toolsdk_icon_edit_pencil = 0x7f080b14;
    public static final int toolsdk_icon_equalizer = 0x7f080b15;
    public static final int toolsdk_icon_eraser = 0x7f080b16;
    public static final int toolsdk_icon_fade_in_close = 0x7f080b17;
    public static final int toolsdk_icon_fade_in_open = 0x7f080b18;
    public static final int toolsdk_icon_fade_out_close = 0x7f080b19;
    public static final int toolsdk_icon_fade_out_open = 0x7f080b1a;
    public static final int toolsdk_icon_global_variable = 0x7f080b1b;
    public static final int toolsdk_icon_history_white = 0x7f080b1c;
    public static final int toolsdk_icon_icn_add = 0x7f080b1d;
    public static final int toolsdk_icon_info_attention = 0x7f080b1e;
    public static final int toolsdk_icon_lefter = 0x7f080b1f;
    /**
     * The zero-padded suffixes keep these two names in numeric order, at 0x7f080b20 and
     * 0x7f080b21. Look each one up by its own field rather than by adding to the first one's
     * value, because any field inserted between them would change the second number.
     */
    public static final int toolsdk_icon_loading_00000 = 0x7f080b20;
    /**
     * This is the highest value in the class, 0x7f080b21, which is 0x7f0809c4 plus 349.
     */
    public static final int toolsdk_icon_loading_00001 = 0x7f080b21;
}
