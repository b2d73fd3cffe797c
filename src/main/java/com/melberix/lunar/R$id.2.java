/*
 * Declares a flat table of int view-id constants and nothing else: no methods, no instance state.
 * Each field is tagged @IdRes, so Android lint can flag an int of another resource kind passed
 * where a view id is expected. The fields carry distinct values that rise by exactly one per field
 * in declaration order, and the names run in ASCII order: digits sort before uppercase letters,
 * uppercase before the underscore, and the underscore before lowercase letters. Every field is a
 * static final int compile-time constant, so javac copies each value into any class that reads it.
 */
package com.melberix.lunar;

import androidx.annotation.IdRes;

/**
 * The class is final with no declared constructor, so it cannot be subclassed; an instance would
 * hold nothing, since every member is static. Because the values are inlined at compile time, a
 * class compiled against an older value of a field keeps that older number until it is itself
 * recompiled.
 */
public final class R$id {
    @IdRes
    public static final int itemHbWrap = 2131363306;

    @IdRes
    public static final int itemHwPlayerContainer = 2131363307;

    @IdRes
    public static final int itemHwPlayerPrepareView = 2131363308;

    @IdRes
    public static final int itemHwSplit = 2131363309;

    @IdRes
    public static final int itemHwTagContent = 2131363310;

    @IdRes
    public static final int itemHwTagStart = 2131363311;

    @IdRes
    public static final int itemHwTagStartBg = 2131363312;

    @IdRes
    public static final int itemHwTitle = 2131363313;

    @IdRes
    public static final int itemHwWrap = 2131363314;

    @IdRes
    public static final int itemMute = 2131363315;

    @IdRes
    public static final int itemUserName = 2131363316;

    /**
     * The item_ names come after itemUserName because the underscore (95) sorts above uppercase
     * 'U' (85). So item_cardview gets the next value, 2131363317, rather than sitting next to
     * itemHbWrap.
     */
    @IdRes
    public static final int item_cardview = 2131363317;

    @IdRes
    public static final int item_content = 2131363318;

    @IdRes
    public static final int item_permission_device_info = 2131363319;

    @IdRes
    public static final int item_permission_mic = 2131363320;

    @IdRes
    public static final int item_permission_notification = 2131363321;

    @IdRes
    public static final int item_root = 2131363322;

    @IdRes
    public static final int item_touch_helper_previous_elevation = 2131363323;

    @IdRes
    public static final int item_view = 2131363324;

    /**
     * The value of iv is 2131363325, which is 2131363306 + 19. The itemX and item_ fields before
     * it fill positions 0 through 18.
     */
    @IdRes
    public static final int iv = 2131363325;

    /**
     * iv1 and iv2 sort between iv and ivAiCutout because digits (48 to 57) rank below uppercase
     * letters in ASCII. That gives iv1 2131363326 and iv2 2131363327.
     */
    @IdRes
    public static final int iv1 = 2131363326;

    @IdRes
    public static final int iv2 = 2131363327;

    /**
     * Names with an uppercase letter after iv, from ivAiCutout to ivVirtualKeyboard, form one
     * block ahead of every iv_ name, because uppercase ranks below the underscore.
     */
    @IdRes
    public static final int ivAiCutout = 2131363328;

    @IdRes
    public static final int ivArrow = 2131363329;

    @IdRes
    public static final int ivArrowDown = 2131363330;

    @IdRes
    public static final int ivBack = 2131363331;

    @IdRes
    public static final int ivCat = 2131363332;

    @IdRes
    public static final int ivClose = 2131363333;

    @IdRes
    public static final int ivComment = 2131363334;

    @IdRes
    public static final int ivConfirm = 2131363335;

    @IdRes
    public static final int ivContent = 2131363336;

    @IdRes
    public static final int ivCover = 2131363337;

    @IdRes
    public static final int ivEditor = 2131363338;

    @IdRes
    public static final int ivError = 2131363339;

    @IdRes
    public static final int ivExpand = 2131363340;

    @IdRes
    public static final int ivFlashlight = 2131363341;

    @IdRes
    public static final int ivFolder = 2131363342;

    @IdRes
    public static final int ivHelp = 2131363343;

    @IdRes
    public static final int ivIcon = 2131363344;

    @IdRes
    public static final int ivImage = 2131363345;

    @IdRes
    public static final int ivIndecator = 2131363346;

    @IdRes
    public static final int ivLoadingAnim = 2131363347;

    @IdRes
    public static final int ivLoadingBg = 2131363348;

    @IdRes
    public static final int ivLock = 2131363349;

    @IdRes
    public static final int ivManualCutout = 2131363350;

    @IdRes
    public static final int ivPhotoCheaked = 2131363351;

    @IdRes
    public static final int ivPicture = 2131363352;

    @IdRes
    public static final int ivPlaceholder = 2131363353;

    @IdRes
    public static final int ivPlay = 2131363354;

    @IdRes
    public static final int ivPlayStatus = 2131363355;

    @IdRes
    public static final int ivPreview = 2131363356;

    @IdRes
    public static final int ivQrcode = 2131363357;

    @IdRes
    public static final int ivReplay = 2131363358;

    @IdRes
    public static final int ivRetake = 2131363359;

    @IdRes
    public static final int ivRightLine = 2131363360;

    @IdRes
    public static final int ivRotaion = 2131363361;

    @IdRes
    public static final int ivSelect = 2131363362;

    /**
     * ivStar1 (2131363363) and iv_star1 (2131363709) are separate fields with different values, so
     * the two cannot be swapped. The same holds for ivClose and iv_close, and for ivCover and
     * iv_cover.
     */
    @IdRes
    public static final int ivStar1 = 2131363363;

    @IdRes
    public static final int ivStar2 = 2131363364;

    @IdRes
    public static final int ivStar3 = 2131363365;

    @IdRes
    public static final int ivSubmit = 2131363366;

    @IdRes
    public static final int ivSuccess = 2131363367;

    @IdRes
    public static final int ivTag1 = 2131363368;

    @IdRes
    public static final int ivTag2 = 2131363369;

    @IdRes
    public static final int ivTakePhoto = 2131363370;

    @IdRes
    public static final int ivTips = 2131363371;

    @IdRes
    public static final int ivVideo = 2131363372;

    @IdRes
    public static final int ivVirtualKeyboard = 2131363373;

    /**
     * iv_1 opens the underscore block at 2131363374, which is 2131363306 + 68. Its digit sorts
     * before the uppercase P of iv_Player, and both sort before every lowercase iv_ name.
     */
    @IdRes
    public static final int iv_1 = 2131363374;

    /**
     * iv_Player comes before iv_abate because uppercase 'P' (80) ranks below lowercase 'a' (97).
     */
    @IdRes
    public static final int iv_Player = 2131363375;

    @IdRes
    public static final int iv_abate = 2131363376;

    @IdRes
    public static final int iv_account = 2131363377;

    @IdRes
    public static final int iv_actor = 2131363378;

    @IdRes
    public static final int iv_actor_header = 2131363379;

    @IdRes
    public static final int iv_actor_list_cover = 2131363380;

    @IdRes
    public static final int iv_ad = 2131363381;

    @IdRes
    public static final int iv_ad_link = 2131363382;

    @IdRes
    public static final int iv_add = 2131363383;

    @IdRes
    public static final int iv_add_new_element = 2131363384;

    @IdRes
    public static final int iv_add_screen = 2131363385;

    @IdRes
    public static final int iv_ads = 2131363386;

    @IdRes
    public static final int iv_adsense_bottom = 2131363387;

    @IdRes
    public static final int iv_adsense_top = 2131363388;

    @IdRes
    public static final int iv_ai_confirm_canvas = 2131363389;

    @IdRes
    public static final int iv_ai_image_clear_canvas = 2131363390;

    @IdRes
    public static final int iv_ai_item = 2131363391;

    @IdRes
    public static final int iv_album = 2131363392;

    @IdRes
    public static final int iv_album_img = 2131363393;

    @IdRes
    public static final int iv_anim = 2131363394;

    @IdRes
    public static final int iv_app_icon = 2131363395;

    @IdRes
    public static final int iv_arrow_down = 2131363396;

    @IdRes
    public static final int iv_arrow_right = 2131363397;

    @IdRes
    public static final int iv_assist = 2131363398;

    @IdRes
    public static final int iv_audio = 2131363399;

    @IdRes
    public static final int iv_authentication = 2131363400;

    @IdRes
    public static final int iv_author_icon = 2131363401;

    @IdRes
    public static final int iv_avatar = 2131363402;

    @IdRes
    public static final int iv_avatar_end = 2131363403;

    @IdRes
    public static final int iv_back = 2131363404;

    @IdRes
    public static final int iv_back2top = 2131363405;

    @IdRes
    public static final int iv_back_custom = 2131363406;

    @IdRes
    public static final int iv_background = 2131363407;

    @IdRes
    public static final int iv_banner_bg = 2131363408;

    @IdRes
    public static final int iv_battery = 2131363409;

    @IdRes
    public static final int iv_bg = 2131363410;

    @IdRes
    public static final int iv_bg1 = 2131363411;

    @IdRes
    public static final int iv_bg2 = 2131363412;

    @IdRes
    public static final int iv_bg_close = 2131363413;

    @IdRes
    public static final int iv_bg_clouds = 2131363414;

    @IdRes
    public static final int iv_bg_generate = 2131363415;

    @IdRes
    public static final int iv_bg_open_select_image_mode = 2131363416;

    @IdRes
    public static final int iv_bg_stars_left = 2131363417;

    @IdRes
    public static final int iv_bg_stars_right = 2131363418;

    @IdRes
    public static final int iv_block_actor_blur = 2131363419;

    @IdRes
    public static final int iv_block_category = 2131363420;

    @IdRes
    public static final int iv_block_type_view = 2131363421;

    @IdRes
    public static final int iv_blur = 2131363422;

    @IdRes
    public static final int iv_bottom = 2131363423;

    @IdRes
    public static final int iv_btn_bg = 2131363424;

    @IdRes
    public static final int iv_btn_horn = 2131363425;

    @IdRes
    public static final int iv_btn_record = 2131363426;

    @IdRes
    public static final int iv_call_record_right = 2131363427;

    @IdRes
    public static final int iv_camera_ok = 2131363428;

    @IdRes
    public static final int iv_cancel = 2131363429;

    @IdRes
    public static final int iv_card = 2131363430;

    @IdRes
    public static final int iv_cartoon = 2131363431;

    @IdRes
    public static final int iv_cat = 2131363432;

    @IdRes
    public static final int iv_cb = 2131363433;

    @IdRes
    public static final int iv_center = 2131363434;

    @IdRes
    public static final int iv_centerP = 2131363435;

    @IdRes
    public static final int iv_change_assist_icon = 2131363436;

    @IdRes
    public static final int iv_checkin_day = 2131363437;

    @IdRes
    public static final int iv_choose = 2131363438;

    @IdRes
    public static final int iv_choose_list1 = 2131363439;

    @IdRes
    public static final int iv_choose_list2 = 2131363440;

    @IdRes
    public static final int iv_clean = 2131363441;

    @IdRes
    public static final int iv_click_input = 2131363442;

    @IdRes
    public static final int iv_close = 2131363443;

    @IdRes
    public static final int iv_close_choose = 2131363444;

    @IdRes
    public static final int iv_close_figure = 2131363445;

    @IdRes
    public static final int iv_close_live_room = 2131363446;

    @IdRes
    public static final int iv_close_page = 2131363447;

    @IdRes
    public static final int iv_close_permission = 2131363448;

    @IdRes
    public static final int iv_close_remind = 2131363449;

    @IdRes
    public static final int iv_cloud_download = 2131363450;

    @IdRes
    public static final int iv_code = 2131363451;

    @IdRes
    public static final int iv_collect = 2131363452;

    @IdRes
    public static final int iv_collect_choose = 2131363453;

    @IdRes
    public static final int iv_comment = 2131363454;

    @IdRes
    public static final int iv_commit = 2131363455;

    @IdRes
    public static final int iv_commit_bg = 2131363456;

    @IdRes
    public static final int iv_complete = 2131363457;

    @IdRes
    public static final int iv_complete_info = 2131363458;

    @IdRes
    public static final int iv_complete_state = 2131363459;

    @IdRes
    public static final int iv_contact = 2131363460;

    @IdRes
    public static final int iv_contact_right = 2131363461;

    @IdRes
    public static final int iv_content = 2131363462;

    @IdRes
    public static final int iv_content_one = 2131363463;

    @IdRes
    public static final int iv_content_three = 2131363464;

    @IdRes
    public static final int iv_content_two = 2131363465;

    @IdRes
    public static final int iv_convert = 2131363466;

    @IdRes
    public static final int iv_convert_txt = 2131363467;

    @IdRes
    public static final int iv_copy = 2131363468;

    @IdRes
    public static final int iv_correct = 2131363469;

    @IdRes
    public static final int iv_count = 2131363470;

    @IdRes
    public static final int iv_count_extra = 2131363471;

    @IdRes
    public static final int iv_course_bg = 2131363472;

    @IdRes
    public static final int iv_course_float_ad = 2131363473;

    @IdRes
    public static final int iv_course_head_weixin_close = 2131363474;

    @IdRes
    public static final int iv_course_img = 2131363475;

    @IdRes
    public static final int iv_cover = 2131363476;

    @IdRes
    public static final int iv_cover2 = 2131363477;

    @IdRes
    public static final int iv_cover_bg = 2131363478;

    @IdRes
    public static final int iv_crown = 2131363479;

    @IdRes
    public static final int iv_cry = 2131363480;

    @IdRes
    public static final int iv_cs_view_controller_quit = 2131363481;

    @IdRes
    public static final int iv_current_actor = 2131363482;

    @IdRes
    public static final int iv_cut_actor_header = 2131363483;

    @IdRes
    public static final int iv_debug = 2131363484;

    @IdRes
    public static final int iv_del = 2131363485;

    @IdRes
    public static final int iv_del_screen = 2131363486;

    @IdRes
    public static final int iv_delete = 2131363487;

    @IdRes
    public static final int iv_dianzan = 2131363488;

    @IdRes
    public static final int iv_dislike = 2131363489;

    @IdRes
    public static final int iv_dismiss = 2131363490;

    @IdRes
    public static final int iv_download_cloud_back = 2131363491;

    @IdRes
    public static final int iv_edit = 2131363492;

    @IdRes
    public static final int iv_edit_name = 2131363493;

    @IdRes
    public static final int iv_edit_single = 2131363494;

    @IdRes
    public static final int iv_empty = 2131363495;

    @IdRes
    public static final int iv_eraser = 2131363496;

    @IdRes
    public static final int iv_error = 2131363497;

    @IdRes
    public static final int iv_evaluate = 2131363498;

    @IdRes
    public static final int iv_exchange_indicator = 2131363499;

    @IdRes
    public static final int iv_exit = 2131363500;

    @IdRes
    public static final int iv_exp = 2131363501;

    @IdRes
    public static final int iv_expand = 2131363502;

    @IdRes
    public static final int iv_expression = 2131363503;

    @IdRes
    public static final int iv_extra_reward = 2131363504;

    @IdRes
    public static final int iv_fade_in = 2131363505;

    @IdRes
    public static final int iv_fade_out = 2131363506;

    @IdRes
    public static final int iv_fast_positioning = 2131363507;

    @IdRes
    public static final int iv_faster = 2131363508;

    @IdRes
    public static final int iv_feedback_icon = 2131363509;

    @IdRes
    public static final int iv_figure_delete = 2131363510;

    @IdRes
    public static final int iv_floor_down = 2131363511;

    @IdRes
    public static final int iv_floor_up = 2131363512;

    @IdRes
    public static final int iv_foreground = 2131363513;

    @IdRes
    public static final int iv_frames_play = 2131363514;

    @IdRes
    public static final int iv_friends = 2131363515;

    @IdRes
    public static final int iv_fv = 2131363516;

    @IdRes
    public static final int iv_geetest_logo = 2131363517;

    @IdRes
    public static final int iv_get_random_nickname = 2131363518;

    @IdRes
    public static final int iv_go_keyboard = 2131363519;

    @IdRes
    public static final int iv_good = 2131363520;

    @IdRes
    public static final int iv_goto_first = 2131363521;

    @IdRes
    public static final int iv_gray = 2131363522;

    @IdRes
    public static final int iv_grids = 2131363523;

    @IdRes
    public static final int iv_guide_bg = 2131363524;

    @IdRes
    public static final int iv_guide_center = 2131363525;

    @IdRes
    public static final int iv_guide_complete = 2131363526;

    @IdRes
    public static final int iv_guide_head = 2131363527;

    @IdRes
    public static final int iv_guide_next_step = 2131363528;

    @IdRes
    public static final int iv_guide_prev_step = 2131363529;

    @IdRes
    public static final int iv_hanshu_confrom = 2131363530;

    @IdRes
    public static final int iv_head = 2131363531;

    @IdRes
    public static final int iv_head2 = 2131363532;

    @IdRes
    public static final int iv_help = 2131363533;

    @IdRes
    public static final int iv_hotspot_notification_close = 2131363534;

    @IdRes
    public static final int iv_hotspot_notification_tip = 2131363535;

    @IdRes
    public static final int iv_icon = 2131363536;

    @IdRes
    public static final int iv_icon_1 = 2131363537;

    @IdRes
    public static final int iv_icon_2 = 2131363538;

    @IdRes
    public static final int iv_icon_add = 2131363539;

    @IdRes
    public static final int iv_icon_delete = 2131363540;

    @IdRes
    public static final int iv_icon_text = 2131363541;

    @IdRes
    public static final int iv_image = 2131363542;

    @IdRes
    public static final int iv_image1 = 2131363543;

    @IdRes
    public static final int iv_image2 = 2131363544;

    @IdRes
    public static final int iv_image3 = 2131363545;

    @IdRes
    public static final int iv_image_error = 2131363546;

    @IdRes
    public static final int iv_img = 2131363547;

    @IdRes
    public static final int iv_install_close = 2131363548;

    @IdRes
    public static final int iv_install_top = 2131363549;

    @IdRes
    public static final int iv_intercept_right = 2131363550;

    @IdRes
    public static final int iv_invalid = 2131363551;

    @IdRes
    public static final int iv_invalid1 = 2131363552;

    @IdRes
    public static final int iv_invalid2 = 2131363553;

    @IdRes
    public static final int iv_invite = 2131363554;

    @IdRes
    public static final int iv_key = 2131363555;

    @IdRes
    public static final int iv_key_miao = 2131363556;

    @IdRes
    public static final int iv_key_url = 2131363557;

    @IdRes
    public static final int iv_keyboard = 2131363558;

    @IdRes
    public static final int iv_landscape_img = 2131363559;

    @IdRes
    public static final int iv_last = 2131363560;

    @IdRes
    public static final int iv_left = 2131363561;

    @IdRes
    public static final int iv_left_bg = 2131363562;

    @IdRes
    public static final int iv_lesson_cover = 2131363563;

    @IdRes
    public static final int iv_lesson_work_tag = 2131363564;

    @IdRes
    public static final int iv_like = 2131363565;

    @IdRes
    public static final int iv_line = 2131363566;

    @IdRes
    public static final int iv_link_task_complete = 2131363567;

    @IdRes
    public static final int iv_list = 2131363568;

    @IdRes
    public static final int iv_list_empty = 2131363569;

    @IdRes
    public static final int iv_live_complete_title = 2131363570;

    @IdRes
    public static final int iv_live_item = 2131363571;

    @IdRes
    public static final int iv_live_item_avatar = 2131363572;

    @IdRes
    public static final int iv_live_item_status = 2131363573;

    @IdRes
    public static final int iv_live_room = 2131363574;

    @IdRes
    public static final int iv_live_stream_view_avatar = 2131363575;

    @IdRes
    public static final int iv_load_indicator = 2131363576;

    @IdRes
    public static final int iv_loading = 2131363577;

    @IdRes
    public static final int iv_loading_back = 2131363578;

    @IdRes
    public static final int iv_loading_circle_element = 2131363579;

    @IdRes
    public static final int iv_loading_error = 2131363580;

    @IdRes
    public static final int iv_loading_left = 2131363581;

    @IdRes
    public static final int iv_loading_logo = 2131363582;

    @IdRes
    public static final int iv_loading_right = 2131363583;

    @IdRes
    public static final int iv_local_close = 2131363584;

    @IdRes
    public static final int iv_lock = 2131363585;

    @IdRes
    public static final int iv_lock_bg = 2131363586;

    @IdRes
    public static final int iv_lock_play = 2131363587;

    @IdRes
    public static final int iv_lock_status = 2131363588;

    @IdRes
    public static final int iv_lock_status_landscape = 2131363589;

    @IdRes
    public static final int iv_login_guide_v2_bg = 2131363590;

    @IdRes
    public static final int iv_louder = 2131363591;

    @IdRes
    public static final int iv_lower = 2131363592;

    @IdRes
    public static final int iv_lt_bg = 2131363593;

    @IdRes
    public static final int iv_market = 2131363594;

    @IdRes
    public static final int iv_mask = 2131363595;

    @IdRes
    public static final int iv_mask_bottom = 2131363596;

    @IdRes
    public static final int iv_mask_color_bottom = 2131363597;

    @IdRes
    public static final int iv_mask_color_top = 2131363598;

    @IdRes
    public static final int iv_mask_tool_bottom = 2131363599;

    @IdRes
    public static final int iv_mask_tool_top = 2131363600;

    @IdRes
    public static final int iv_mask_top = 2131363601;

    @IdRes
    public static final int iv_memory = 2131363602;

    @IdRes
    public static final int iv_mic_ok = 2131363603;

    @IdRes
    public static final int iv_midi = 2131363604;

    @IdRes
    public static final int iv_mirror_hor = 2131363605;

    @IdRes
    public static final int iv_mirror_rotate = 2131363606;

    @IdRes
    public static final int iv_mirror_ver = 2131363607;

    @IdRes
    public static final int iv_monky = 2131363608;

    @IdRes
    public static final int iv_more = 2131363609;

    @IdRes
    public static final int iv_mute = 2131363610;

    @IdRes
    public static final int iv_my_course_bg = 2131363611;

    @IdRes
    public static final int iv_my_course_head_bg = 2131363612;

    @IdRes
    public static final int iv_name_edit = 2131363613;

    @IdRes
    public static final int iv_network_error = 2131363614;

    @IdRes
    public static final int iv_next = 2131363615;

    @IdRes
    public static final int iv_next_step = 2131363616;

    @IdRes
    public static final int iv_normal_mode = 2131363617;

    @IdRes
    public static final int iv_not_pick = 2131363618;

    @IdRes
    public static final int iv_notification = 2131363619;

    @IdRes
    public static final int iv_open_select_image_mode = 2131363620;

    @IdRes
    public static final int iv_open_source_status = 2131363621;

    @IdRes
    public static final int iv_opening = 2131363622;

    @IdRes
    public static final int iv_oritation = 2131363623;

    @IdRes
    public static final int iv_password_clear = 2131363624;

    @IdRes
    public static final int iv_pencil = 2131363625;

    @IdRes
    public static final int iv_phone = 2131363626;

    @IdRes
    public static final int iv_phone_clean = 2131363627;

    @IdRes
    public static final int iv_phone_icon = 2131363628;

    @IdRes
    public static final int iv_phone_intercept = 2131363629;

    @IdRes
    public static final int iv_phone_right = 2131363630;

    @IdRes
    public static final int iv_piano = 2131363631;

    @IdRes
    public static final int iv_piano_switch = 2131363632;

    @IdRes
    public static final int iv_pick = 2131363633;

    @IdRes
    public static final int iv_picture_select = 2131363634;

    @IdRes
    public static final int iv_play = 2131363635;

    @IdRes
    public static final int iv_play_back = 2131363636;

    @IdRes
    public static final int iv_play_fast = 2131363637;

    @IdRes
    public static final int iv_play_video = 2131363638;

    @IdRes
    public static final int iv_portrait_img = 2131363639;

    @IdRes
    public static final int iv_pre = 2131363640;

    @IdRes
    public static final int iv_prev_step = 2131363641;

    @IdRes
    public static final int iv_preview = 2131363642;

    @IdRes
    public static final int iv_preview_img = 2131363643;

    @IdRes
    public static final int iv_previous = 2131363644;

    @IdRes
    public static final int iv_pro_mode = 2131363645;

    @IdRes
    public static final int iv_progress = 2131363646;

    @IdRes
    public static final int iv_qq = 2131363647;

    /**
     * iv_qrCode and iv_qrcode differ only in letter case, and Java names are case-sensitive, so
     * both fields exist with adjacent but different values, 2131363648 and 2131363649. The capital
     * C sorts first, which places iv_qrCode ahead.
     */
    @IdRes
    public static final int iv_qrCode = 2131363648;

    /**
     * This value is one greater than iv_qrCode's. A lookup made with one of these two ids does not
     * match a view registered under the other.
     */
    @IdRes
    public static final int iv_qrcode = 2131363649;

    @IdRes
    public static final int iv_quit = 2131363650;

    @IdRes
    public static final int iv_quit_icon = 2131363651;

    @IdRes
    public static final int iv_quit_redo_icon = 2131363652;

    @IdRes
    public static final int iv_quit_share_icon = 2131363653;

    @IdRes
    public static final int iv_quit_submit_icon = 2131363654;

    @IdRes
    public static final int iv_quite = 2131363655;

    @IdRes
    public static final int iv_record = 2131363656;

    @IdRes
    public static final int iv_record_loading = 2131363657;

    @IdRes
    public static final int iv_recording = 2131363658;

    @IdRes
    public static final int iv_recover = 2131363659;

    @IdRes
    public static final int iv_redo = 2131363660;

    @IdRes
    public static final int iv_refresh = 2131363661;

    @IdRes
    public static final int iv_refresh_header = 2131363662;

    @IdRes
    public static final int iv_remind = 2131363663;

    @IdRes
    public static final int iv_remind_avatar_1 = 2131363664;

    @IdRes
    public static final int iv_remind_avatar_2 = 2131363665;

    @IdRes
    public static final int iv_remind_avatar_3 = 2131363666;

    @IdRes
    public static final int iv_remind_right_arrow = 2131363667;

    @IdRes
    public static final int iv_remove = 2131363668;

    @IdRes
    public static final int iv_rename = 2131363669;

    @IdRes
    public static final int iv_replay = 2131363670;

    @IdRes
    public static final int iv_resend = 2131363671;

    @IdRes
    public static final int iv_result = 2131363672;

    @IdRes
    public static final int iv_retry = 2131363673;

    @IdRes
    public static final int iv_reverse = 2131363674;

    @IdRes
    public static final int iv_revert = 2131363675;

    @IdRes
    public static final int iv_reworked = 2131363676;

    @IdRes
    public static final int iv_right = 2131363677;

    @IdRes
    public static final int iv_rightTitle = 2131363678;

    @IdRes
    public static final int iv_robot = 2131363679;

    @IdRes
    public static final int iv_save_photo = 2131363680;

    @IdRes
    public static final int iv_save_recode = 2131363681;

    @IdRes
    public static final int iv_save_record = 2131363682;

    @IdRes
    public static final int iv_scan = 2131363683;

    @IdRes
    public static final int iv_scene = 2131363684;

    @IdRes
    public static final int iv_screen = 2131363685;

    @IdRes
    public static final int iv_screen_shot = 2131363686;

    @IdRes
    public static final int iv_screenshoot = 2131363687;

    @IdRes
    public static final int iv_select = 2131363688;

    @IdRes
    public static final int iv_setting = 2131363689;

    @IdRes
    public static final int iv_shadow = 2131363690;

    @IdRes
    public static final int iv_shadow_bottom = 2131363691;

    @IdRes
    public static final int iv_shadow_top = 2131363692;

    @IdRes
    public static final int iv_share = 2131363693;

    @IdRes
    public static final int iv_share_2d_code = 2131363694;

    @IdRes
    public static final int iv_share_app_icon = 2131363695;

    @IdRes
    public static final int iv_share_close = 2131363696;

    @IdRes
    public static final int iv_share_code_link_icon = 2131363697;

    @IdRes
    public static final int iv_share_picture = 2131363698;

    @IdRes
    public static final int iv_share_qq_icon = 2131363699;

    @IdRes
    public static final int iv_share_save_img_icon = 2131363700;

    @IdRes
    public static final int iv_share_user_avator = 2131363701;

    @IdRes
    public static final int iv_share_wx_icon = 2131363702;

    @IdRes
    public static final int iv_share_wx_moments_icon = 2131363703;

    @IdRes
    public static final int iv_show = 2131363704;

    /**
     * iv_showMenu (2131363705) sorts before iv_show_bg (2131363706) because uppercase 'M' ranks
     * below the underscore.
     */
    @IdRes
    public static final int iv_showMenu = 2131363705;

    @IdRes
    public static final int iv_show_bg = 2131363706;

    @IdRes
    public static final int iv_small_image = 2131363707;

    @IdRes
    public static final int iv_softer = 2131363708;

    @IdRes
    public static final int iv_star1 = 2131363709;

    @IdRes
    public static final int iv_star2 = 2131363710;

    @IdRes
    public static final int iv_star3 = 2131363711;

    @IdRes
    public static final int iv_start = 2131363712;

    @IdRes
    public static final int iv_status = 2131363713;

    @IdRes
    public static final int iv_stop = 2131363714;

    @IdRes
    public static final int iv_straw = 2131363715;

    @IdRes
    public static final int iv_style = 2131363716;

    @IdRes
    public static final int iv_submit = 2131363717;

    @IdRes
    public static final int iv_success = 2131363718;

    @IdRes
    public static final int iv_sure = 2131363719;

    @IdRes
    public static final int iv_switch_input_type = 2131363720;

    @IdRes
    public static final int iv_tab_icon = 2131363721;

    @IdRes
    public static final int iv_take_picture = 2131363722;

    @IdRes
    public static final int iv_teacher = 2131363723;

    @IdRes
    public static final int iv_teacher_avatar = 2131363724;

    @IdRes
    public static final int iv_text = 2131363725;

    @IdRes
    public static final int iv_text_right = 2131363726;

    @IdRes
    public static final int iv_theme_download_error = 2131363727;

    @IdRes
    public static final int iv_theme_marterial = 2131363728;

    @IdRes
    public static final int iv_theme_marterial_preview = 2131363729;

    @IdRes
    public static final int iv_tips = 2131363730;

    @IdRes
    public static final int iv_title_back = 2131363731;

    @IdRes
    public static final int iv_title_icon = 2131363732;

    @IdRes
    public static final int iv_to_next = 2131363733;

    @IdRes
    public static final int iv_to_prev = 2131363734;

    @IdRes
    public static final int iv_toast = 2131363735;

    @IdRes
    public static final int iv_top = 2131363736;

    @IdRes
    public static final int iv_top_bg = 2131363737;

    @IdRes
    public static final int iv_top_cat = 2131363738;

    @IdRes
    public static final int iv_top_comment_author = 2131363739;

    @IdRes
    public static final int iv_transform_horizontal = 2131363740;

    @IdRes
    public static final int iv_transform_rotate = 2131363741;

    @IdRes
    public static final int iv_transform_vertical = 2131363742;

    @IdRes
    public static final int iv_transition_circle_element = 2131363743;

    @IdRes
    public static final int iv_transition_left = 2131363744;

    @IdRes
    public static final int iv_transition_logo = 2131363745;

    @IdRes
    public static final int iv_transition_right = 2131363746;

    @IdRes
    public static final int iv_triangle = 2131363747;

    @IdRes
    public static final int iv_type = 2131363748;

    @IdRes
    public static final int iv_undo = 2131363749;

    @IdRes
    public static final int iv_upload = 2131363750;

    @IdRes
    public static final int iv_upload_close = 2131363751;

    @IdRes
    public static final int iv_user_avatar = 2131363752;

    @IdRes
    public static final int iv_user_avatar_option = 2131363753;

    @IdRes
    public static final int iv_user_avtar_edit = 2131363754;

    @IdRes
    public static final int iv_username_clear = 2131363755;

    @IdRes
    public static final int iv_validate_icon = 2131363756;

    @IdRes
    public static final int iv_variable = 2131363757;

    @IdRes
    public static final int iv_video = 2131363758;

    @IdRes
    public static final int iv_video_control_lock = 2131363759;

    @IdRes
    public static final int iv_video_thumb = 2131363760;

    @IdRes
    public static final int iv_view_back = 2131363761;

    @IdRes
    public static final int iv_view_link_quit = 2131363762;

    @IdRes
    public static final int iv_visible = 2131363763;

    @IdRes
    public static final int iv_visible_2 = 2131363764;

    @IdRes
    public static final int iv_wechat = 2131363765;

    @IdRes
    public static final int iv_work_cover = 2131363766;

    @IdRes
    public static final int iv_work_cover_abate = 2131363767;

    @IdRes
    public static final int iv_wx = 2131363768;

    /**
     * The ive_ block starts here, after iv_wx, because at the third character the underscore of
     * iv_ (95) sorts below 'e' (101). Its first value is 2131363769, which is 2131363306 + 463.
     */
    @IdRes
    public static final int ive_control_iv_cover = 2131363769;

    @IdRes
    public static final int ive_control_iv_loading = 2131363770;

    @IdRes
    public static final int ive_control_iv_start = 2131363771;

    @IdRes
    public static final int ive_control_iv_start_pause = 2131363772;

    @IdRes
    public static final int ive_control_iv_tv_ratio = 2131363773;

    @IdRes
    public static final int ive_control_ratiolist = 2131363774;

    @IdRes
    public static final int ive_control_tv_title = 2131363775;

    @IdRes
    public static final int ive_control_view = 2131363776;

    @IdRes
    public static final int ive_control_view_bottom_control = 2131363777;

    /**
     * ive_controller_layout_ctrl follows ive_control_view_bottom_control because, after the shared
     * prefix "ive_control", the underscore (95) ranks below 'l' (108).
     */
    @IdRes
    public static final int ive_controller_layout_ctrl = 2131363778;

    @IdRes
    public static final int ive_controller_layout_time = 2131363779;

    @IdRes
    public static final int ive_controller_progress = 2131363780;

    @IdRes
    public static final int ive_controller_time = 2131363781;

    /**
     * The ivp_ names follow the ive_ block because 'p' ranks above 'e'. ivp_ivViewContainer also
     * sorts before ivp_video_view because uppercase 'V' ranks below lowercase 'v'.
     */
    @IdRes
    public static final int ivp_ivViewContainer = 2131363782;

    @IdRes
    public static final int ivp_video_view = 2131363783;

    /**
     * ivv is the last and highest value, 2131363784, which is 2131363306 + 478, so the table holds
     * 479 ids. Every value is distinct, so any set of these constants can serve as case labels in
     * one switch without a duplicate-label compile error.
     */
    @IdRes
    public static final int ivv = 2131363784;

}
