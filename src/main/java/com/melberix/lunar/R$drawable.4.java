/*
 * Holds a run of named int constants, each a distinct drawable resource identifier that other code
 * can use by name instead of by raw number. There is no behaviour, shared state or call order: the
 * class is final, every member is a public static final int, and nothing here reads or writes any
 * of them. The values share the 0x7f08 prefix and rise by exactly one from each field to the next.
 * The names run in ascending character order, so numbering and naming stay in step from 0x7f0806f0
 * at the top to 0x7f080859 at the bottom.
 */
package com.melberix.lunar;

/**
 * Being final and holding only static constants, the class cannot be subclassed, and an instance
 * would carry no state. All of its fields hold compile-time constant values, so javac copies each
 * value into any class that reads it rather than linking to the field. Changing a number here
 * therefore has no effect on callers that are already built until they are recompiled. The same
 * rule lets these names appear as case labels in a switch.
 */
public final class R$drawable {

  /**
   * In the standard Android resource-ID layout, the top byte is the package, the next byte is the
   * resource type, and the low 16 bits are the entry index. For 0x7f0806f0, id >>> 24 gives 0x7f,
   * (id >>> 16) & 0xff gives 0x08, and id & 0xffff gives 0x06f0, which is entry 1776. Every field
   * below keeps the same upper 16 bits, and only the entry index changes.
   */
  public static final int icon_normal_weekly_test_point_unsel=0x7f0806f0;

  /**
   * The entry index here is 0x06f1, one above the field before. Keeping both the name order and
   * the plus-one step means that a name inserted between two fields forces every later value up by
   * one, rather than taking a free number of its own.
   */
  public static final int icon_one_key_login_btn_lunar=0x7f0806f1;

  public static final int icon_one_key_login_btn_lunar_school=0x7f0806f2;

  public static final int icon_order_refund=0x7f0806f3;

  public static final int icon_paste=0x7f0806f4;

  public static final int icon_permission_audio=0x7f0806f5;

  public static final int icon_permission_camera=0x7f0806f6;

  public static final int icon_permission_cunchu=0x7f0806f7;

  /**
   * These two names differ only in their last word and get adjacent IDs, 0x7f0806f8 and
   * 0x7f0806f9. Nothing in this class links them as a pair, so any switching between them is done
   * by code that reads both constants.
   */
  public static final int icon_personal_selected=0x7f0806f8;

  public static final int icon_personal_unselect=0x7f0806f9;

  public static final int icon_phone=0x7f0806fa;

  public static final int icon_phone_shape=0x7f0806fb;

  public static final int icon_photo_miaocode=0x7f0806fc;

  public static final int icon_picture=0x7f0806fd;

  public static final int icon_picture_disable=0x7f0806fe;

  public static final int icon_picture_selector=0x7f0806ff;

  /**
   * The entry index rolls from 0x06ff to 0x0700 here, a carry into the upper byte of the low half.
   * The step is still exactly one, 1791 to 1792, and the upper 16 bits stay 0x7f08, so the field
   * stays in the same resource type.
   */
  public static final int icon_preview_delete=0x7f080700;

  public static final int icon_preview_dismiss=0x7f080701;

  public static final int icon_py_run=0x7f080702;

  public static final int icon_py_stop=0x7f080703;

  public static final int icon_qq_share=0x7f080704;

  public static final int icon_questionanswer_back=0x7f080705;

  public static final int icon_questionanswer_menu=0x7f080706;

  public static final int icon_questionanswer_prestep=0x7f080707;

  /**
   * This field sits after icon_questionanswer_prestep because of character order. At the first
   * point where the two names differ, the a in questionanswer sorts below the n in
   * questionnanswer. Code must refer to the constant exactly as spelled here.
   */
  public static final int icon_questionnanswer_nextstep=0x7f080708;

  public static final int icon_record=0x7f080709;

  public static final int icon_record_close=0x7f08070a;

  public static final int icon_record_close_black=0x7f08070b;

  public static final int icon_record_disable=0x7f08070c;

  public static final int icon_record_normal=0x7f08070d;

  /**
   * The underscore (0x5F) sorts below the letter i (0x69), so every icon_record_ name comes before
   * icon_recording. The same rule later puts im_ ahead of image_ and load_ ahead of loading.
   */
  public static final int icon_recording=0x7f08070e;

  public static final int icon_redo_sel=0x7f08070f;

  public static final int icon_redo_unsel=0x7f080710;

  public static final int icon_remind_download_anchor=0x7f080711;

  public static final int icon_remind_download_center=0x7f080712;

  public static final int icon_remind_dwonload_anchor_detail=0x7f080713;

  public static final int icon_report_email_pop=0x7f080714;

  public static final int icon_scan=0x7f080715;

  public static final int icon_scrawl=0x7f080716;

  public static final int icon_selected=0x7f080717;

  public static final int icon_sex_female_selected=0x7f080718;

  public static final int icon_sex_female_unselected=0x7f080719;

  public static final int icon_sex_male_selected=0x7f08071a;

  public static final int icon_sex_male_unselected=0x7f08071b;

  public static final int icon_share_error=0x7f08071c;

  public static final int icon_straw=0x7f08071d;

  public static final int icon_style_add_big=0x7f08071e;

  public static final int icon_style_add_sm=0x7f08071f;

  public static final int icon_style_del=0x7f080720;

  public static final int icon_su_cai=0x7f080721;

  public static final int icon_success_update=0x7f080722;

  public static final int icon_sure=0x7f080723;

  public static final int icon_tab_course=0x7f080724;

  /**
   * icon_tab_course_sel and icon_tab_course_selected are separate constants with different IDs,
   * 0x7f080725 and 0x7f080726. A name that is a prefix of a longer one sorts first, which is why
   * icon_tab_course, at 0x7f080724, comes before both.
   */
  public static final int icon_tab_course_sel=0x7f080725;

  public static final int icon_tab_course_selected=0x7f080726;

  public static final int icon_tab_course_unsel=0x7f080727;

  public static final int icon_tab_discover_sel=0x7f080728;

  public static final int icon_tab_discover_unsel=0x7f080729;

  public static final int icon_tab_home_sel=0x7f08072a;

  public static final int icon_tab_home_unsel=0x7f08072b;

  public static final int icon_tab_mine_sel=0x7f08072c;

  public static final int icon_tab_mine_unsel=0x7f08072d;

  public static final int icon_tab_my_course=0x7f08072e;

  public static final int icon_tab_my_course_selected=0x7f08072f;

  public static final int icon_teacher=0x7f080730;

  public static final int icon_text_sel=0x7f080731;

  public static final int icon_text_unsel=0x7f080732;

  public static final int icon_thumb=0x7f080733;

  public static final int icon_toast_success=0x7f080734;

  public static final int icon_toast_warm=0x7f080735;

  public static final int icon_true=0x7f080736;

  public static final int icon_try_upload_again=0x7f080737;

  public static final int icon_try_upload_again_net_error=0x7f080738;

  public static final int icon_turntable=0x7f080739;

  public static final int icon_tuta_firework_1=0x7f08073a;

  public static final int icon_tuta_firework_2=0x7f08073b;

  public static final int icon_tuya_choose_circle=0x7f08073c;

  public static final int icon_tuya_firework=0x7f08073d;

  public static final int icon_tuya_heart=0x7f08073e;

  public static final int icon_tuya_hightlite=0x7f08073f;

  public static final int icon_tuya_miao=0x7f080740;

  public static final int icon_tuya_sky=0x7f080741;

  /**
   * The eight star constants take consecutive IDs, 0x7f080742 through 0x7f080749, so star n
   * currently equals 0x7f080741 + n. Code that computed them from a base number instead of naming
   * each one would break as soon as a name landed among them and shifted the later values.
   */
  public static final int icon_tuya_star_1=0x7f080742;

  public static final int icon_tuya_star_2=0x7f080743;

  public static final int icon_tuya_star_3=0x7f080744;

  public static final int icon_tuya_star_4=0x7f080745;

  public static final int icon_tuya_star_5=0x7f080746;

  public static final int icon_tuya_star_6=0x7f080747;

  public static final int icon_tuya_star_7=0x7f080748;

  public static final int icon_tuya_star_8=0x7f080749;

  public static final int icon_undo=0x7f08074a;

  public static final int icon_undo_unsel=0x7f08074b;

  public static final int icon_video_play_small=0x7f08074c;

  public static final int icon_web_back=0x7f08074d;

  public static final int icon_web_close=0x7f08074e;

  public static final int icon_web_share=0x7f08074f;

  public static final int icon_wechat_login=0x7f080750;

  public static final int icon_wechat_scan=0x7f080751;

  public static final int icon_wechat_share=0x7f080752;

  public static final int icon_wx=0x7f080753;

  /**
   * The im_ group starts right after icon_wx. The c in icon_ sorts below the m in im_, so every
   * icon_ name in this run comes before every im_ name. The group continues through
   * im_shape_stroke_ff3333_r10 at 0x7f0807af.
   */
  public static final int im_anim_audio_receive=0x7f080754;

  public static final int im_anim_audio_send=0x7f080755;

  public static final int im_arrow_left_grey=0x7f080756;

  public static final int im_bg_camera_video_player_bottom=0x7f080757;

  public static final int im_bg_new_im_left_img=0x7f080758;

  public static final int im_bg_record_btn_black=0x7f080759;

  public static final int im_bg_record_btn_white=0x7f08075a;

  public static final int im_btn_work_play=0x7f08075b;

  public static final int im_btn_work_run_selector=0x7f08075c;

  public static final int im_btn_work_stop=0x7f08075d;

  public static final int im_bubble_bg_receive=0x7f08075e;

  public static final int im_bubble_bg_receive_convert=0x7f08075f;

  public static final int im_bubble_bg_send=0x7f080760;

  public static final int im_cat_contact_teacher_icon=0x7f080761;

  public static final int im_cat_has_new_msg_icon=0x7f080762;

  public static final int im_cat_teacher_video=0x7f080763;

  public static final int im_cat_teacher_video_small=0x7f080764;

  public static final int im_common_back_white=0x7f080765;

  public static final int im_ic_album=0x7f080766;

  public static final int im_ic_audio_convert_text=0x7f080767;

  public static final int im_ic_camera=0x7f080768;

  public static final int im_ic_camera_guide_circle=0x7f080769;

  public static final int im_ic_camera_guide_line=0x7f08076a;

  public static final int im_ic_camera_guide_rect=0x7f08076b;

  public static final int im_ic_camera_guide_switch_cat=0x7f08076c;

  public static final int im_ic_camera_guide_video_bg_left=0x7f08076d;

  public static final int im_ic_camera_guide_video_cat=0x7f08076e;

  public static final int im_ic_camera_preview_image_confirm=0x7f08076f;

  public static final int im_ic_camera_preview_image_retake=0x7f080770;

  public static final int im_ic_camera_video_confirm=0x7f080771;

  public static final int im_ic_camera_video_replay=0x7f080772;

  public static final int im_ic_camera_video_retake=0x7f080773;

  public static final int im_ic_circle_progress_blue=0x7f080774;

  public static final int im_ic_circle_progress_white=0x7f080775;

  public static final int im_ic_close_set=0x7f080776;

  public static final int im_ic_delete_white=0x7f080777;

  public static final int im_ic_double_arrow_down_blue=0x7f080778;

  public static final int im_ic_dropdown=0x7f080779;

  public static final int im_ic_grey_close=0x7f08077a;

  public static final int im_ic_grey_edit=0x7f08077b;

  public static final int im_ic_grey_edit_pad=0x7f08077c;

  public static final int im_ic_input_chat_switch_orange=0x7f08077d;

  public static final int im_ic_keyboard=0x7f08077e;

  public static final int im_ic_media=0x7f08077f;

  public static final int im_ic_need_help_blue=0x7f080780;

  public static final int im_ic_need_help_orange=0x7f080781;

  public static final int im_ic_screen_shot=0x7f080782;

  public static final int im_ic_speak=0x7f080783;

  public static final int im_ic_triangle=0x7f080784;

  /**
   * The three receive bars and the three send bars fill six consecutive IDs, 0x7f080785 to
   * 0x7f08078a. All receive names come first because r sorts below s, and inside each set the
   * trailing digits 1, 2 and 3 keep their numeric order.
   */
  public static final int im_ic_voice_bar_receive_1=0x7f080785;

  public static final int im_ic_voice_bar_receive_2=0x7f080786;

  public static final int im_ic_voice_bar_receive_3=0x7f080787;

  public static final int im_ic_voice_bar_send_1=0x7f080788;

  public static final int im_ic_voice_bar_send_2=0x7f080789;

  public static final int im_ic_voice_bar_send_3=0x7f08078a;

  public static final int im_ic_warning_red=0x7f08078b;

  public static final int im_input_cursor=0x7f08078c;

  public static final int im_player_pause=0x7f08078d;

  public static final int im_player_play=0x7f08078e;

  public static final int im_player_progressbar_bg=0x7f08078f;

  public static final int im_player_progressbar_progress=0x7f080790;

  public static final int im_player_progressbar_second_progress=0x7f080791;

  public static final int im_player_selector_playstatus_iv=0x7f080792;

  public static final int im_player_time_thumb=0x7f080793;

  public static final int im_progressbar_circle_blue=0x7f080794;

  public static final int im_progressbar_circle_white=0x7f080795;

  public static final int im_send_button_color=0x7f080796;

  /**
   * In the im_shape_solid_ names, segments are ordered by character code, with digits before
   * letters. So 31d874 and 7245ff come before black_50, and e6e6e6 comes before ede8ff. By the
   * same rule, r12 sorts ahead of r3, r4 and r6, because 1 is below the other digits.
   */
  public static final int im_shape_solid_31d874_dot_w4=0x7f080797;

  public static final int im_shape_solid_7245ff_r8=0x7f080798;

  public static final int im_shape_solid_black_50_r20=0x7f080799;

  public static final int im_shape_solid_black_60_r6=0x7f08079a;

  public static final int im_shape_solid_black_70_r6=0x7f08079b;

  public static final int im_shape_solid_e6e6e6_dot_w4=0x7f08079c;

  public static final int im_shape_solid_ede8ff_r8=0x7f08079d;

  public static final int im_shape_solid_eeedf0_r12=0x7f08079e;

  public static final int im_shape_solid_eeedf0_r4=0x7f08079f;

  public static final int im_shape_solid_eeedf0_r6=0x7f0807a0;

  public static final int im_shape_solid_f0e8ff_r3=0x7f0807a1;

  public static final int im_shape_solid_f8f7fa_r12=0x7f0807a2;

  public static final int im_shape_solid_f8f7fa_r3=0x7f0807a3;

  public static final int im_shape_solid_f8f7fa_r4=0x7f0807a4;

  public static final int im_shape_solid_f8f7fa_r6=0x7f0807a5;

  public static final int im_shape_solid_ff3333_dot_w4=0x7f0807a6;

  public static final int im_shape_solid_ffffff_left_top_bottom_r20=0x7f0807a7;

  public static final int im_shape_solid_ffffff_r12=0x7f0807a8;

  public static final int im_shape_solid_ffffff_r18=0x7f0807a9;

  public static final int im_shape_solid_ffffff_r4=0x7f0807aa;

  public static final int im_shape_solid_ffffff_r6=0x7f0807ab;

  public static final int im_shape_stroke_31d874_r10=0x7f0807ac;

  public static final int im_shape_stroke_e6e6e6_r10=0x7f0807ad;

  public static final int im_shape_stroke_f7f7f7_r6=0x7f0807ae;

  public static final int im_shape_stroke_ff3333_r10=0x7f0807af;

  /**
   * The image_ names follow the whole im_ group because the underscore in im_ sorts below the a in
   * image_. The img_ names then follow image_, since a is below g. Together the two groups run
   * from 0x7f0807b0 to 0x7f0807c9.
   */
  public static final int image_add_teacher_bg1=0x7f0807b0;

  public static final int image_add_teachet_bg2=0x7f0807b1;

  public static final int image_addteacherbanner_loading=0x7f0807b2;

  public static final int image_audio_lot_bg_red=0x7f0807b3;

  public static final int image_audio_lot_bg_white=0x7f0807b4;

  public static final int image_bind_wx_net_error=0x7f0807b5;

  public static final int image_contact_teacher=0x7f0807b6;

  public static final int image_course_complete_ad_bg=0x7f0807b7;

  public static final int image_download_bg=0x7f0807b8;

  public static final int image_feed_empty=0x7f0807b9;

  public static final int image_feed_load_error=0x7f0807ba;

  public static final int image_feed_net_error=0x7f0807bb;

  public static final int image_minecourse_download_tanyue=0x7f0807bc;

  public static final int image_package_shield=0x7f0807bd;

  public static final int image_photo_coding_1=0x7f0807be;

  public static final int image_photo_coding_2=0x7f0807bf;

  public static final int image_photo_coding_3=0x7f0807c0;

  public static final int image_photo_coding_4=0x7f0807c1;

  public static final int image_photo_coding_5=0x7f0807c2;

  public static final int img_normal_interact_stepvideo_sci_sel=0x7f0807c3;

  public static final int img_normal_interact_stepvideo_sci_unsel=0x7f0807c4;

  public static final int img_normal_interact_stepvideo_sel=0x7f0807c5;

  public static final int img_normal_interact_stepvideo_unsel=0x7f0807c6;

  public static final int img_normal_interact_story_sel=0x7f0807c7;

  public static final int img_normal_interact_story_unsel=0x7f0807c8;

  public static final int img_study_partner_guide=0x7f0807c9;

  public static final int interact_go_work=0x7f0807ca;

  public static final int interact_replay=0x7f0807cb;

  public static final int interact_step_video_close_normal=0x7f0807cc;

  public static final int interactive_role=0x7f0807cd;

  public static final int item_arrow=0x7f0807ce;

  public static final int item_card_lock=0x7f0807cf;

  public static final int item_copy=0x7f0807d0;

  public static final int item_ec_go_buy_bg=0x7f0807d1;

  public static final int item_hot=0x7f0807d2;

  public static final int item_remove=0x7f0807d3;

  public static final int item_search_praise=0x7f0807d4;

  public static final int item_search_reply=0x7f0807d5;

  public static final int item_search_views=0x7f0807d6;

  public static final int item_share=0x7f0807d7;

  public static final int item_time=0x7f0807d8;

  public static final int item_upload=0x7f0807d9;

  /**
   * The eight jpush_ constants occupy 0x7f0807da through 0x7f0807e1. As elsewhere, their numbers
   * come only from where the names fall in the sort, not from any grouping by library.
   */
  public static final int jpush_btn_bg_green_playable=0x7f0807da;

  public static final int jpush_ic_action_cancle=0x7f0807db;

  public static final int jpush_ic_action_close=0x7f0807dc;

  public static final int jpush_ic_action_close2=0x7f0807dd;

  public static final int jpush_ic_richpush_actionbar_back=0x7f0807de;

  public static final int jpush_ic_richpush_actionbar_divider=0x7f0807df;

  public static final int jpush_richpush_btn_selector=0x7f0807e0;

  public static final int jpush_richpush_progressbar=0x7f0807e1;

  /**
   * The twelve jz_ constants run from 0x7f0807e2 to 0x7f0807ed. The _l and _p name pairs sit next
   * to each other because l sorts below p, for example jz_net_btn_l at 0x7f0807e6 and jz_net_btn_p
   * at 0x7f0807e7.
   */
  public static final int jz_back=0x7f0807e2;

  public static final int jz_back_l=0x7f0807e3;

  public static final int jz_create=0x7f0807e4;

  public static final int jz_full=0x7f0807e5;

  public static final int jz_net_btn_l=0x7f0807e6;

  public static final int jz_net_btn_p=0x7f0807e7;

  public static final int jz_net_err_l=0x7f0807e8;

  public static final int jz_net_err_p=0x7f0807e9;

  public static final int jz_pause=0x7f0807ea;

  public static final int jz_play=0x7f0807eb;

  public static final int jz_retry_btn_p=0x7f0807ec;

  public static final int jz_seek_bar=0x7f0807ed;

  public static final int katong_bed=0x7f0807ee;

  public static final int katong_jiubei=0x7f0807ef;

  public static final int katong_qiqiu=0x7f0807f0;

  public static final int keyboard_selected=0x7f0807f1;

  public static final int label_text_color=0x7f0807f2;

  public static final int launch_screen_cat=0x7f0807f3;

  public static final int layer_update_progress=0x7f0807f4;

  public static final int layer_upload_progress=0x7f0807f5;

  /**
   * The li_ names land between layer_ and live_. The a in layer_ sorts below the i in li_, and the
   * underscore in li_ sorts below the v in live_.
   */
  public static final int li_circle_bg=0x7f0807f6;

  public static final int li_corner_10=0x7f0807f7;

  public static final int li_corner_22=0x7f0807f8;

  public static final int li_corner_9=0x7f0807f9;

  public static final int li_end_corner_20=0x7f0807fa;

  public static final int live_bg_bottom_leftright_radius=0x7f0807fb;

  public static final int live_bg_complete=0x7f0807fc;

  public static final int live_bg_left_top_radius=0x7f0807fd;

  public static final int live_bg_left_top_right_bottom_radius=0x7f0807fe;

  public static final int live_bg_left_topbottom_radius=0x7f0807ff;

  /**
   * Here is a second carry, from 0x07ff to 0x0800 (2047 to 2048). It is still a single step, and
   * the upper 16 bits remain 0x7f08.
   */
  public static final int live_bg_right_topbottom_radius=0x7f080800;

  public static final int live_bg_screen_share_stroke=0x7f080801;

  public static final int live_bg_stream=0x7f080802;

  public static final int live_bg_stream_circle=0x7f080803;

  public static final int live_bg_stream_name=0x7f080804;

  public static final int live_bg_stream_no_radius=0x7f080805;

  public static final int live_bg_stream_radius=0x7f080806;

  public static final int live_bg_stream_tag_blue=0x7f080807;

  public static final int live_bg_stream_tag_yellow=0x7f080808;

  public static final int live_bg_top_leftright_radius=0x7f080809;

  public static final int live_bg_user_status=0x7f08080a;

  public static final int live_ic_answer_right=0x7f08080b;

  public static final int live_ic_answering=0x7f08080c;

  public static final int live_ic_avatar_default=0x7f08080d;

  public static final int live_ic_award_count=0x7f08080e;

  public static final int live_ic_class_time=0x7f08080f;

  public static final int live_ic_clock=0x7f080810;

  public static final int live_ic_handsup=0x7f080811;

  public static final int live_ic_mic=0x7f080812;

  public static final int live_ic_over=0x7f080813;

  public static final int live_ic_rabbit=0x7f080814;

  public static final int live_ic_say_count=0x7f080815;

  public static final int live_ic_screen_share=0x7f080816;

  public static final int live_mic_close=0x7f080817;

  public static final int live_mic_no_sound=0x7f080818;

  public static final int load_creation_box_error=0x7f080819;

  public static final int load_emp_cloud_search_bg=0x7f08081a;

  public static final int load_empty_cloud_bg=0x7f08081b;

  public static final int load_error_cloud_bg=0x7f08081c;

  public static final int load_error_cloud_shape=0x7f08081d;

  public static final int load_retry=0x7f08081e;

  /**
   * The bare name loading takes 0x7f08081f, and each longer loading_ name after it takes the next
   * ID in character order. loading_orange and loading_oranges are distinct constants, 0x7f080822
   * and 0x7f080823.
   */
  public static final int loading=0x7f08081f;

  public static final int loading_feedback_teacher=0x7f080820;

  public static final int loading_menory_scanty=0x7f080821;

  public static final int loading_orange=0x7f080822;

  public static final int loading_oranges=0x7f080823;

  public static final int loading_ship=0x7f080824;

  public static final int login_account_selector=0x7f080825;

  public static final int login_agree_empty=0x7f080826;

  public static final int login_agree_full=0x7f080827;

  public static final int login_icon_phone=0x7f080828;

  public static final int login_icon_wechat=0x7f080829;

  public static final int login_icon_wechat_scan=0x7f08082a;

  public static final int login_method_account=0x7f08082b;

  public static final int login_method_scan=0x7f08082c;

  public static final int login_method_wechat=0x7f08082d;

  public static final int login_normal_account=0x7f08082e;

  public static final int login_normal_phone=0x7f08082f;

  public static final int login_normal_scan=0x7f080830;

  public static final int login_phone_selector=0x7f080831;

  public static final int login_press_account=0x7f080832;

  public static final int login_press_phone=0x7f080833;

  public static final int login_press_scan=0x7f080834;

  public static final int login_scan_selector=0x7f080835;

  public static final int login_wechat=0x7f080836;

  /**
   * The lr_ names follow every login_ name because o sorts below r. The five lr_ constants take
   * 0x7f080837 through 0x7f08083b.
   */
  public static final int lr_bottom_bg=0x7f080837;

  public static final int lr_bottom_corner_8=0x7f080838;

  public static final int lr_corner_24=0x7f080839;

  public static final int lr_title_bg=0x7f08083a;

  public static final int lr_top_corner_8=0x7f08083b;

  /**
   * The main_ group runs from 0x7f08083c to the end. Its subgroups ai, bg, btn, color, ic, layer
   * and shape fall into place by plain character order.
   */
  public static final int main_ai_img_audio_lot_bg_blue=0x7f08083c;

  public static final int main_ai_img_audio_lot_bg_red=0x7f08083d;

  public static final int main_bg_bottom_ai_practice=0x7f08083e;

  public static final int main_bg_gradient_black_70_0=0x7f08083f;

  public static final int main_btn_ai_audio_recorder_black=0x7f080840;

  public static final int main_btn_ai_audio_recorder_white=0x7f080841;

  public static final int main_color_bdb8cc_ffbd33_selector=0x7f080842;

  public static final int main_ic_arrow_right_grey=0x7f080843;

  public static final int main_ic_cat_coin_selector=0x7f080844;

  public static final int main_ic_circle_complete_selector=0x7f080845;

  public static final int main_ic_circle_photo_work_yellow=0x7f080846;

  public static final int main_ic_circle_program_work_blue=0x7f080847;

  public static final int main_ic_circle_program_work_yellow=0x7f080848;

  public static final int main_ic_guide_bottom_circle_yellow=0x7f080849;

  public static final int main_ic_guide_top_line_blue=0x7f08084a;

  public static final int main_ic_history_white=0x7f08084b;

  public static final int main_ic_loding_bg=0x7f08084c;

  public static final int main_ic_preview_guide_bg=0x7f08084d;

  public static final int main_ic_reload_white=0x7f08084e;

  public static final int main_ic_reload_white_shadow=0x7f08084f;

  public static final int main_ic_video_control_lock_selector=0x7f080850;

  public static final int main_ic_video_control_lock_yellow=0x7f080851;

  public static final int main_ic_video_control_unlock_yellow=0x7f080852;

  public static final int main_ic_virtual_keyboard_selector=0x7f080853;

  public static final int main_layer_new_upload_progress=0x7f080854;

  /**
   * main_shape_66000000_r4 comes first among the main_shape_ names because the digit 6 sorts below
   * the letters that start the other segments, c, e and f.
   */
  public static final int main_shape_66000000_r4=0x7f080855;

  public static final int main_shape_color_fdfeff_r4=0x7f080856;

  public static final int main_shape_enable_1a5cff_to_6994ff_7245ff_r16=0x7f080857;

  public static final int main_shape_enable_7245ff_c9c9dc_r16=0x7f080858;

  /**
   * The last constant has entry index 0x0859, which is 2137. From 1776 at the top, that range
   * covers 362 values, matching the 362 fields. So within this class no number in the range is
   * skipped or used twice.
   */
  public static final int main_shape_fd7859_to_fa322d_r16=0x7f080859;
}
