/*
 * Maps drawable resource names to the int identifiers that the Android resource system uses to
 * find those drawables at run time. Each field is a public static final int, so each is a
 * compile-time constant that javac copies into any class reading it: callers keep the number
 * itself, not a link back to this class. The values form one run with no gaps, each one higher
 * than the field before it, from 0x7f08016c through 0x7f0802cb, which is 352 identifiers. The
 * class holds no mutable state and needs no call order; it only names numbers.
 */
package com.melberix.lunar;

/**
 * Final and made only of static constants, so code uses it by naming a field, as in
 * R$drawable.bg_star, and never by extending it; no field is computed while the program runs.
 */
public final class R$drawable {

    /**
     * An Android resource id packs three parts: the top byte is the package, the next byte is the
     * resource type, and the low 16 bits are the entry index. This value, 0x7f08016c, splits into
     * package 0x7f, type 0x08 and entry 0x016c, which is 364, the lowest entry in this table.
     */
    public static final int bg_icon_empty = 0x7f08016c;
    /**
     * The entry index rises by exactly one per field from here on. If k counts the fields with the
     * first one as 0, field k holds 0x7f08016c + k, and this field is k = 1, giving 0x7f08016d.
     */
    public static final int bg_item_course = 0x7f08016d;
    public static final int bg_item_course_informal_card = 0x7f08016e;
    public static final int bg_item_debug_scene_select = 0x7f08016f;
    public static final int bg_item_debug_scene_unselect = 0x7f080170;
    public static final int bg_item_last_study_pop = 0x7f080171;
    /**
     * These two ids are adjacent, 0x7f080172 and 0x7f080173, but adjacency here only comes from
     * name order. No lookup in this class pairs them, and a view needs each id passed to it on its
     * own.
     */
    public static final int bg_item_normal = 0x7f080172;
    public static final int bg_item_press = 0x7f080173;
    public static final int bg_item_sort_dialog = 0x7f080174;
    public static final int bg_live_noti_opened = 0x7f080175;
    public static final int bg_live_noti_tip = 0x7f080176;
    public static final int bg_login_bottom = 0x7f080177;
    public static final int bg_login_button = 0x7f080178;
    public static final int bg_mine_header = 0x7f080179;
    public static final int bg_mine_work_header = 0x7f08017a;
    public static final int bg_mistake_case = 0x7f08017b;
    public static final int bg_most_likes = 0x7f08017c;
    public static final int bg_my_course = 0x7f08017d;
    public static final int bg_my_course_teacher_wx = 0x7f08017e;
    public static final int bg_permission_pop = 0x7f08017f;
    public static final int bg_pop_custom_dialog = 0x7f080180;
    public static final int bg_python_partner_im = 0x7f080181;
    /**
     * Six numbered ids run without a break from 0x7f080182 to 0x7f080187, so bg_recommend_user_0 +
     * n equals bg_recommend_user_n for n from 0 to 5. For n = 6 the sum is 0x7f080188, which is
     * bg_rect_gray_8t and not a seventh entry of this series.
     */
    public static final int bg_recommend_user_0 = 0x7f080182;
    public static final int bg_recommend_user_1 = 0x7f080183;
    public static final int bg_recommend_user_2 = 0x7f080184;
    public static final int bg_recommend_user_3 = 0x7f080185;
    public static final int bg_recommend_user_4 = 0x7f080186;
    public static final int bg_recommend_user_5 = 0x7f080187;
    /**
     * The id is a plain int, and the int type does not link it to the drawable type. Passing it
     * where a layout, string or colour id is expected still compiles, and the mismatch only shows
     * up when the resource lookup runs.
     */
    public static final int bg_rect_gray_8t = 0x7f080188;
    public static final int bg_rect_gray_fa_4t = 0x7f080189;
    public static final int bg_rect_white_down_corner_16 = 0x7f08018a;
    public static final int bg_rect_white_up_corner_16 = 0x7f08018b;
    /**
     * Hex digits inside a field name are part of that name only and play no role in the value.
     * This field's value is 0x7f08018c, entry 396, however its name reads.
     */
    public static final int bg_rectangle_4d120051 = 0x7f08018c;
    public static final int bg_rectangle_7a3dff = 0x7f08018d;
    public static final int bg_rectangle_change_style_pop_add = 0x7f08018e;
    public static final int bg_rectangle_change_style_pop_add_press = 0x7f08018f;
    public static final int bg_rectangle_change_style_sound_select = 0x7f080190;
    public static final int bg_rectangle_edf2ff = 0x7f080191;
    public static final int bg_rectangle_purple = 0x7f080192;
    public static final int bg_rectangle_purple_536cff_8t = 0x7f080193;
    public static final int bg_rectangle_purple_5c7af6_12t = 0x7f080194;
    public static final int bg_rectangle_purple_7245ff_14t = 0x7f080195;
    public static final int bg_rectangle_purple_7245ff_24t = 0x7f080196;
    public static final int bg_rectangle_purple_7245ff_30t = 0x7f080197;
    public static final int bg_rectangle_purple_7f36f7_24t = 0x7f080198;
    public static final int bg_rectangle_purple_b4534_14t = 0x7f080199;
    public static final int bg_rectangle_purple_b4534_30t = 0x7f08019a;
    public static final int bg_rectangle_purple_f6ba00_14t = 0x7f08019b;
    public static final int bg_rectangle_purple_f6ba00_30t = 0x7f08019c;
    public static final int bg_rectangle_purple_f6ba00_4t = 0x7f08019d;
    /**
     * Entries 0x019e and 0x019f are next to each other and share a name prefix. A state list or
     * selector that uses both still has to name each id, because nothing here turns one into the
     * other.
     */
    public static final int bg_rectangle_purple_material = 0x7f08019e;
    public static final int bg_rectangle_purple_pressed = 0x7f08019f;
    public static final int bg_rectangle_purple_radius_12 = 0x7f0801a0;
    public static final int bg_rectangle_purple_radius_4 = 0x7f0801a1;
    public static final int bg_rectangle_style_sel = 0x7f0801a2;
    public static final int bg_rectangle_style_unsel = 0x7f0801a3;
    public static final int bg_rectangle_tint_purple_7f36f7 = 0x7f0801a4;
    public static final int bg_rectangle_write_radius_4 = 0x7f0801a5;
    public static final int bg_reference = 0x7f0801a6;
    public static final int bg_regist_avatar_choose_confirm = 0x7f0801a7;
    public static final int bg_rn_waiting = 0x7f0801a8;
    public static final int bg_round_3c64ff_8 = 0x7f0801a9;
    public static final int bg_round_878297_24 = 0x7f0801aa;
    public static final int bg_round_fff = 0x7f0801ab;
    public static final int bg_round_ffffff_16 = 0x7f0801ac;
    public static final int bg_rv_divider_horizon = 0x7f0801ad;
    public static final int bg_scene_choose = 0x7f0801ae;
    public static final int bg_scene_list = 0x7f0801af;
    public static final int bg_scene_normal = 0x7f0801b0;
    public static final int bg_search_user_followed = 0x7f0801b1;
    public static final int bg_search_user_not_followed = 0x7f0801b2;
    public static final int bg_share_card_item = 0x7f0801b3;
    public static final int bg_share_card_screen_coner = 0x7f0801b4;
    public static final int bg_share_edit_back = 0x7f0801b5;
    public static final int bg_share_product = 0x7f0801b6;
    public static final int bg_share_screen_shoot = 0x7f0801b7;
    public static final int bg_share_teacher_comment = 0x7f0801b8;
    /**
     * Entry 0x01b9 is 441, which is 77 entries past the first field (441 minus 364). The offset of
     * any field from the start of the table is just its low 16 bits minus 0x016c.
     */
    public static final int bg_solid_blue_coners = 0x7f0801b9;
    public static final int bg_solid_yellow_coners = 0x7f0801ba;
    public static final int bg_sort_dialog = 0x7f0801bb;
    public static final int bg_star = 0x7f0801bc;
    public static final int bg_stroke_blue_coners = 0x7f0801bd;
    public static final int bg_stroke_gray_coners = 0x7f0801be;
    public static final int bg_study_partner = 0x7f0801bf;
    public static final int bg_tab_main = 0x7f0801c0;
    public static final int bg_text_confirm = 0x7f0801c1;
    public static final int bg_text_edit = 0x7f0801c2;
    public static final int bg_timeout = 0x7f0801c3;
    public static final int bg_title_expand = 0x7f0801c4;
    public static final int bg_toggle_camera_selector = 0x7f0801c5;
    public static final int bg_top_corner_16t_10_ff6235 = 0x7f0801c6;
    public static final int bg_top_corner_16t_f1ecff = 0x7f0801c7;
    public static final int bg_top_corner_16t_ffefea = 0x7f0801c8;
    public static final int bg_top_corner_16t_ffffff = 0x7f0801c9;
    public static final int bg_top_corner_24t_white = 0x7f0801ca;
    public static final int bg_top_icon = 0x7f0801cb;
    public static final int bg_top_left_right_coner = 0x7f0801cc;
    public static final int bg_update_shape = 0x7f0801cd;
    public static final int bg_user_info_setting_button = 0x7f0801ce;
    public static final int bg_wait_button = 0x7f0801cf;
    public static final int bg_white_corner = 0x7f0801d0;
    public static final int bg_white_corner_12t_ed = 0x7f0801d1;
    public static final int bg_white_corner_16t_ed = 0x7f0801d2;
    public static final int bg_white_top_corner = 0x7f0801d3;
    public static final int bg_work_info_edit_dialog = 0x7f0801d4;
    public static final int bg_yellow_dash_border = 0x7f0801d5;
    public static final int bind_phone_failed_text_shape = 0x7f0801d6;
    /**
     * 0x7f0801d7 and 0x7f0801d8 are two separate ids. Two resources can look alike yet still get
     * different numbers, so swapping one name for the other in a caller changes which drawable it
     * loads.
     */
    public static final int black_background = 0x7f0801d7;
    public static final int black_bg = 0x7f0801d8;
    public static final int block_cloud = 0x7f0801d9;
    public static final int block_control = 0x7f0801da;
    public static final int block_events = 0x7f0801db;
    public static final int block_list = 0x7f0801dc;
    public static final int block_looks = 0x7f0801dd;
    public static final int block_operators = 0x7f0801de;
    public static final int block_pen = 0x7f0801df;
    public static final int block_sensing = 0x7f0801e0;
    public static final int block_sound = 0x7f0801e1;
    public static final int block_variable = 0x7f0801e2;
    public static final int bluetooth_keyboard = 0x7f0801e3;
    public static final int bottom_fafafa_8 = 0x7f0801e4;
    public static final int bottom_white_16 = 0x7f0801e5;
    public static final int bottom_white_8 = 0x7f0801e6;
    public static final int bt_kb_close = 0x7f0801e7;
    public static final int bt_kb_open = 0x7f0801e8;
    public static final int btn_bg_gray_blue_selector = 0x7f0801e9;
    /**
     * Four related ids take entries 0x01ea to 0x01ed in name order, so checked, its two animations
     * and unchecked sit side by side. Code that steps between them by adding one depends on this
     * order staying as it is.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0801ea;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0801eb;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0801ec;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0801ed;
    public static final int btn_close = 0x7f0801ee;
    public static final int btn_corner_25_solid_7f36f7 = 0x7f0801ef;
    public static final int btn_course_action = 0x7f0801f0;
    public static final int btn_done = 0x7f0801f1;
    /**
     * The same four-entry pattern repeats at 0x01f2 to 0x01f5 for off, off-to-on, on and
     * on-to-off. As before, the offsets between these entries come only from their place in the
     * name order.
     */
    public static final int btn_radio_off_mtrl = 0x7f0801f2;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801f3;
    public static final int btn_radio_on_mtrl = 0x7f0801f4;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801f5;
    public static final int bubble_triangle = 0x7f0801f6;
    /**
     * A static final int field is inlined where it is read. If the number behind c_bg_7f52ce_2,
     * 0x7f0801f7, changed while an older compiled class still held the old value, that class would
     * load whichever drawable the old number now names.
     */
    public static final int c_bg_7f52ce_2 = 0x7f0801f7;
    public static final int c_bg_ffa82f_20 = 0x7f0801f8;
    public static final int c_item_course_bg = 0x7f0801f9;
    public static final int c_progress_style = 0x7f0801fa;
    public static final int camera_default = 0x7f0801fb;
    public static final int camera_preview = 0x7f0801fc;
    public static final int cancel_layer = 0x7f0801fd;
    public static final int canvas_close = 0x7f0801fe;
    public static final int canvas_copy = 0x7f0801ff;
    public static final int canvas_default_bg = 0x7f080200;
    public static final int canvas_rotate_tran = 0x7f080201;
    public static final int card_bg = 0x7f080202;
    public static final int card_code_egg = 0x7f080203;
    public static final int card_coupon = 0x7f080204;
    /**
     * This numbered series has gaps. card_k1 is 0x7f080205, but card_k3_clew takes 0x7f080208, so
     * card_k1 + 3 gives 0x7f080208, which is the clew entry and not card_k4 at 0x7f080209. Code
     * has to name each card field directly and not compute it by offset.
     */
    public static final int card_k1 = 0x7f080205;
    public static final int card_k2 = 0x7f080206;
    public static final int card_k3 = 0x7f080207;
    public static final int card_k3_clew = 0x7f080208;
    public static final int card_k4 = 0x7f080209;
    public static final int card_k4_clew = 0x7f08020a;
    public static final int card_k5 = 0x7f08020b;
    public static final int card_k6 = 0x7f08020c;
    public static final int card_k7 = 0x7f08020d;
    public static final int card_shadow = 0x7f08020e;
    /**
     * When a lookup gets an id that the installed resource table does not contain, Android throws
     * Resources.NotFoundException. None of the ids here is 0, the value Android code often uses to
     * mean no resource.
     */
    public static final int cat = 0x7f08020f;
    public static final int cat_pop = 0x7f080210;
    public static final int cd_bg_top_white_20 = 0x7f080211;
    public static final int cd_item_bg = 0x7f080212;
    public static final int cd_study_report_lock_v2 = 0x7f080213;
    public static final int cd_study_report_unlock_v2 = 0x7f080214;
    public static final int checkbox = 0x7f080215;
    public static final int checkbox_login_style = 0x7f080216;
    public static final int checkbox_style = 0x7f080217;
    public static final int circle_bg_generate_miao = 0x7f080218;
    public static final int circle_generate_miao = 0x7f080219;
    public static final int circle_normal_shape = 0x7f08021a;
    public static final int circle_press_shape = 0x7f08021b;
    public static final int circle_progress_bar = 0x7f08021c;
    public static final int circle_selector = 0x7f08021d;
    public static final int circle_shape = 0x7f08021e;
    /**
     * 0x7f08021f is entry 543, which is 179 entries into the table (543 minus 364). Dividing the
     * id by 65536 with integer math gives 0x7f08, the package and type together, and that value is
     * the same for every field in this class.
     */
    public static final int circle_share_icon = 0x7f08021f;
    public static final int close_2_gray = 0x7f080220;
    public static final int close_camera = 0x7f080221;
    public static final int close_gray = 0x7f080222;
    public static final int close_popup = 0x7f080223;
    public static final int closebtn_select = 0x7f080224;
    public static final int cloud_download = 0x7f080225;
    public static final int cloud_icon_back = 0x7f080226;
    public static final int cloud_icon_search = 0x7f080227;
    public static final int cloud_item_icon_delete = 0x7f080228;
    public static final int cloud_item_icon_det_cancel = 0x7f080229;
    public static final int cloud_item_icon_det_confirm = 0x7f08022a;
    public static final int cloud_item_icon_download = 0x7f08022b;
    public static final int cloud_item_icon_downloading = 0x7f08022c;
    public static final int cloud_item_icon_pub = 0x7f08022d;
    /**
     * The ids for search delete and search-box background are consecutive, 0x7f08022e and
     * 0x7f08022f, with the search icon right after at 0x7f080230. This order is alphabetical by
     * name and says nothing about how the icons are shown on screen.
     */
    public static final int cloud_search_delete = 0x7f08022e;
    public static final int cloud_search_edit_bg = 0x7f08022f;
    public static final int cloud_search_search = 0x7f080230;
    public static final int cm_seek_bar = 0x7f080231;
    public static final int cm_shape_progressbar_progress = 0x7f080232;
    public static final int cm_shape_progressbar_second_progress = 0x7f080233;
    public static final int cm_step_video_next_button = 0x7f080234;
    public static final int cm_step_video_prev_button = 0x7f080235;
    public static final int cm_video_seek_bar = 0x7f080236;
    /**
     * A block of entries sharing one prefix starts here and runs from 0x0237 to 0x0245, which is
     * 15 ids. The shared prefix only groups them in name order; each value still stands on its
     * own.
     */
    public static final int cmadview_6436a3_corner_12 = 0x7f080237;
    public static final int cmadview_black_mask_conor_8 = 0x7f080238;
    public static final int cmadview_border_000000_20_4 = 0x7f080239;
    public static final int cmadview_close_gray = 0x7f08023a;
    public static final int cmadview_close_pink = 0x7f08023b;
    public static final int cmadview_icn_lock = 0x7f08023c;
    public static final int cmadview_plach_holder = 0x7f08023d;
    public static final int cmadview_red_btn = 0x7f08023e;
    public static final int cmadview_red_btn_pad = 0x7f08023f;
    public static final int cmadview_red_right = 0x7f080240;
    public static final int cmadview_top_tag = 0x7f080241;
    public static final int cmadview_top_tag_pad = 0x7f080242;
    public static final int cmadview_white_corner_10 = 0x7f080243;
    public static final int cmadview_white_corner_16 = 0x7f080244;
    public static final int cmadview_white_corner_8 = 0x7f080245;
    /**
     * Player ids run from 0x7f080246 to 0x7f08025a, which is 21 entries. Two field names in this
     * run differ only by "playerstatus" versus "playstatus" and have separate ids, 0x7f080251 and
     * 0x7f080252, so the two must not be confused.
     */
    public static final int cmplayer_back = 0x7f080246;
    public static final int cmplayer_bg_0a002a = 0x7f080247;
    public static final int cmplayer_button_bg_7245ff = 0x7f080248;
    public static final int cmplayer_pause = 0x7f080249;
    public static final int cmplayer_play = 0x7f08024a;
    public static final int cmplayer_play_prepare = 0x7f08024b;
    public static final int cmplayer_progressbar_progress = 0x7f08024c;
    public static final int cmplayer_progressbar_second_progress = 0x7f08024d;
    public static final int cmplayer_replay = 0x7f08024e;
    public static final int cmplayer_screen_full = 0x7f08024f;
    public static final int cmplayer_screen_normal = 0x7f080250;
    public static final int cmplayer_selector_playerstatus_iv = 0x7f080251;
    public static final int cmplayer_selector_playstatus_iv = 0x7f080252;
    public static final int cmplayer_shape_solid_7f000000_r10 = 0x7f080253;
    public static final int cmplayer_shape_standard_controller_bottom_bg = 0x7f080254;
    public static final int cmplayer_shape_standard_controller_bottom_v2_bg = 0x7f080255;
    public static final int cmplayer_shape_standard_controller_top_bg = 0x7f080256;
    public static final int cmplayer_time_thumb = 0x7f080257;
    public static final int cmplayer_unite_progressbar_progress = 0x7f080258;
    public static final int cmplayer_unite_video_seek_bar = 0x7f080259;
    public static final int cmplayer_video_seek_bar = 0x7f08025a;
    /**
     * The prefix changes here. cmvideo_battery_level is 0x7f08025b, and cmvideo_ic_action_battery
     * follows three entries later at 0x7f08025e, with two other names in between.
     */
    public static final int cmvideo_battery_level = 0x7f08025b;
    public static final int cmvideo_ic_action_arrow_back = 0x7f08025c;
    public static final int cmvideo_ic_action_autorenew = 0x7f08025d;
    public static final int cmvideo_ic_action_battery = 0x7f08025e;
    /**
     * The nine battery-level fields from _10 to _90 hold 0x7f08025f through 0x7f080267 in order.
     * For a level L that is a multiple of ten between 10 and 90, the id is
     * cmvideo_ic_action_battery_10 + (L / 10 - 1); for example, L = 50 gives 0x7f08025f + 4 =
     * 0x7f080263, which matches the _50 field. No entry exists for 100 in this run.
     */
    public static final int cmvideo_ic_action_battery_10 = 0x7f08025f;
    public static final int cmvideo_ic_action_battery_20 = 0x7f080260;
    public static final int cmvideo_ic_action_battery_30 = 0x7f080261;
    public static final int cmvideo_ic_action_battery_40 = 0x7f080262;
    public static final int cmvideo_ic_action_battery_50 = 0x7f080263;
    public static final int cmvideo_ic_action_battery_60 = 0x7f080264;
    public static final int cmvideo_ic_action_battery_70 = 0x7f080265;
    public static final int cmvideo_ic_action_battery_80 = 0x7f080266;
    public static final int cmvideo_ic_action_battery_90 = 0x7f080267;
    public static final int cmvideo_ic_action_brightness = 0x7f080268;
    /**
     * The sorted names put _close, _fast_forward and _fast_rewind at 0x7f080269 to 0x7f08026b, so
     * ids for related actions are not always next to each other.
     */
    public static final int cmvideo_ic_action_close = 0x7f080269;
    public static final int cmvideo_ic_action_fast_forward = 0x7f08026a;
    public static final int cmvideo_ic_action_fast_rewind = 0x7f08026b;
    public static final int cmvideo_ic_action_fullscreen = 0x7f08026c;
    public static final int cmvideo_ic_action_fullscreen_exit = 0x7f08026d;
    public static final int cmvideo_ic_action_lock_close = 0x7f08026e;
    public static final int cmvideo_ic_action_lock_open = 0x7f08026f;
    public static final int cmvideo_ic_action_pause = 0x7f080270;
    public static final int cmvideo_ic_action_play_arrow = 0x7f080271;
    public static final int cmvideo_ic_action_replay = 0x7f080272;
    public static final int cmvideo_ic_action_volume_off = 0x7f080273;
    public static final int cmvideo_ic_action_volume_up = 0x7f080274;
    public static final int cmvideo_layer_progress_bar = 0x7f080275;
    public static final int cmvideo_progress_loading = 0x7f080276;
    public static final int cmvideo_seekbar_thumb = 0x7f080277;
    public static final int cmvideo_seekbar_thumb_normal = 0x7f080278;
    public static final int cmvideo_seekbar_thumb_pressed = 0x7f080279;
    /**
     * Three selector ids, 0x7f08027a to 0x7f08027c, sit right before the shape ids. Whatever
     * states a selector defines, this class only stores the single int that names it.
     */
    public static final int cmvideo_selector_full_screen_button = 0x7f08027a;
    public static final int cmvideo_selector_lock_button = 0x7f08027b;
    public static final int cmvideo_selector_play_button = 0x7f08027c;
    public static final int cmvideo_shape_back_bg = 0x7f08027d;
    public static final int cmvideo_shape_play_bg = 0x7f08027e;
    public static final int cmvideo_shape_standard_controller_top_bg = 0x7f08027f;
    public static final int cmvideo_shape_stardard_controller_bottom_bg = 0x7f080280;
    public static final int cmvideo_shape_status_view_btn = 0x7f080281;
    public static final int code_keyboard = 0x7f080282;
    /**
     * This entry, 0x7f080283, lies between code_keyboard and the color_ entries, and its value
     * continues the same one-step sequence: 0x7f080282 plus 1. Its value follows only from its
     * place in the sequence.
     */
    public static final int melberix_cry = 0x7f080283;
    public static final int color_6c667f_c2bfca_selector = 0x7f080284;
    public static final int color_cursor = 0x7f080285;
    public static final int color_text = 0x7f080286;
    public static final int combined_shape = 0x7f080287;
    public static final int common_back = 0x7f080288;
    public static final int common_back_write = 0x7f080289;
    public static final int common_btn_weak = 0x7f08028a;
    public static final int common_shape_color_99000000_r14 = 0x7f08028b;
    public static final int common_shape_color_99000000_r27 = 0x7f08028c;
    public static final int common_share = 0x7f08028d;
    public static final int commonbtn_disable = 0x7f08028e;
    public static final int commonbtn_other = 0x7f08028f;
    public static final int confirm_layer = 0x7f080290;
    /**
     * course_1 to course_3 take consecutive entries 0x0291 to 0x0293, so course_1 + 2 equals
     * course_3. Adding 3 reaches course_boutique at 0x7f080294.
     */
    public static final int course_1 = 0x7f080291;
    public static final int course_2 = 0x7f080292;
    public static final int course_3 = 0x7f080293;
    public static final int course_boutique = 0x7f080294;
    public static final int course_close_remind = 0x7f080295;
    public static final int course_jinjie = 0x7f080296;
    public static final int course_stars = 0x7f080297;
    public static final int course_table_tip = 0x7f080298;
    public static final int course_tanyue = 0x7f080299;
    public static final int crayon = 0x7f08029a;
    public static final int creatice_icon_edit_recorder = 0x7f08029b;
    public static final int creatice_icon_edit_recorder_close = 0x7f08029c;
    public static final int creatice_icon_recoder_unable = 0x7f08029d;
    public static final int creatice_icon_record_play = 0x7f08029e;
    /**
     * The creative_ prefix starts at entry 0x029f, which is 671, and goes on to the end of this
     * table. Its last field sits at 0x02cb, so the group covers 45 ids.
     */
    public static final int creative_bcm_pb = 0x7f08029f;
    public static final int creative_bg_14000000_8dp = 0x7f0802a0;
    public static final int creative_bg_221a46_12dp = 0x7f0802a1;
    public static final int creative_bg_39206e_16dp = 0x7f0802a2;
    public static final int creative_bg_4b1c86_corner = 0x7f0802a3;
    public static final int creative_bg_4f218e_12dp = 0x7f0802a4;
    public static final int creative_bg_665d27a1_12dp = 0x7f0802a5;
    public static final int creative_bg_665d27a1_8dp = 0x7f0802a6;
    public static final int creative_bg_665d27a1_round = 0x7f0802a7;
    public static final int creative_bg_66ffffff = 0x7f0802a8;
    public static final int creative_bg_7a3dff_corner = 0x7f0802a9;
    public static final int creative_bg_834df_90dp = 0x7f0802aa;
    public static final int creative_bg_assist_mode_remind = 0x7f0802ab;
    public static final int creative_bg_assist_progress = 0x7f0802ac;
    public static final int creative_bg_assistor_sync_completed = 0x7f0802ad;
    /**
     * A circle-background run covers 0x7f0802ae to 0x7f0802bb, which is 14 ids. Hex digits in
     * these names affect only the order in which the names sort.
     */
    public static final int creative_bg_cicle_301f5c = 0x7f0802ae;
    public static final int creative_bg_cicle_4d301f5c = 0x7f0802af;
    public static final int creative_bg_cicle_4dc7b1df = 0x7f0802b0;
    public static final int creative_bg_cicle_513187 = 0x7f0802b1;
    public static final int creative_bg_cicle_7a3dff = 0x7f0802b2;
    public static final int creative_bg_cicle_b3c7b1df = 0x7f0802b3;
    public static final int creative_bg_cicle_e55959 = 0x7f0802b4;
    public static final int creative_bg_cicle_ff0000 = 0x7f0802b5;
    public static final int creative_bg_cicle_ff0091ff = 0x7f0802b6;
    public static final int creative_bg_cicle_ff3ed162 = 0x7f0802b7;
    public static final int creative_bg_cicle_ffd440 = 0x7f0802b8;
    public static final int creative_bg_cicle_ffffaf50 = 0x7f0802b9;
    public static final int creative_bg_cicle_orange = 0x7f0802ba;
    public static final int creative_bg_cicle_purple = 0x7f0802bb;
    /**
     * In this group the number after a name's shared stem follows sort order, not meaning:
     * creative_bg_create_cancel is 0x7f0802bf and creative_bg_create_cofirm is 0x7f0802c0, because
     * "cancel" sorts before "cofirm".
     */
    public static final int creative_bg_collection_loading = 0x7f0802bc;
    public static final int creative_bg_create_block_actor = 0x7f0802bd;
    public static final int creative_bg_create_block_background = 0x7f0802be;
    public static final int creative_bg_create_cancel = 0x7f0802bf;
    public static final int creative_bg_create_cofirm = 0x7f0802c0;
    public static final int creative_bg_create_debug_select = 0x7f0802c1;
    public static final int creative_bg_create_debug_unselect = 0x7f0802c2;
    public static final int creative_bg_create_dialog = 0x7f0802c3;
    public static final int creative_bg_create_dialog_two = 0x7f0802c4;
    /**
     * Three rename ids take entries 0x02c5 to 0x02c7 in the order select, unable, unselect. This
     * is alphabetical order, so the middle entry is not a state that falls between the other two.
     */
    public static final int creative_bg_create_rename_select = 0x7f0802c5;
    public static final int creative_bg_create_rename_unable = 0x7f0802c6;
    public static final int creative_bg_create_rename_unselect = 0x7f0802c7;
    public static final int creative_bg_create_type_two_normal = 0x7f0802c8;
    public static final int creative_bg_create_type_two_press = 0x7f0802c9;
    public static final int creative_bg_custom_diaolog_confirm = 0x7f0802ca;
    /**
     * The last field, 0x7f0802cb, has entry index 715. From the first entry: 715 minus 364 plus 1
     * gives 352 ids, one for each field in the class, with no number skipped or used twice.
     */
    public static final int creative_bg_dark_purple_rect_circle = 0x7f0802cb;
}
