/*
 * Holds 331 public static final int drawable ids, one field per drawable name, that callers read
 * as fixed values; there is no state, no method body and no call order to respect. Names run in
 * ASCII order, and each value is exactly one above the value declared before it, from 0x7f080b22
 * up to 0x7f080c6c. The span 0x14a plus one gives 331, which matches the field count, so there are
 * no gaps and no duplicate ids. Every initializer is a constant expression, so javac copies these
 * numbers into any class that reads them, and a changed value reaches those classes only when they
 * are recompiled. The final modifier and private constructor leave the type usable only as a
 * namespace for the constants.
 */
package com.melberix.lunar;

/**
 * Generated drawable resource ids, from the toolsdk loading frames through the zc_ and zxl_ entries.
 */
public final class R$drawable {
  /**
   * This run opens at frame 00002 with 0x7f080b22, and from there the id is 0x7f080b20 plus the
   * frame number. For example, frame 2 gives 0x20 + 2 = 0x22. The last frame, 59, gives 0x20 +
   * 0x3b = 0x5b, which matches the 0x7f080b5b declared for 00059 further down.
   */
  public static final int toolsdk_icon_loading_00002=0x7f080b22;

  public static final int toolsdk_icon_loading_00003=0x7f080b23;

  public static final int toolsdk_icon_loading_00004=0x7f080b24;

  public static final int toolsdk_icon_loading_00005=0x7f080b25;

  public static final int toolsdk_icon_loading_00006=0x7f080b26;

  public static final int toolsdk_icon_loading_00007=0x7f080b27;

  public static final int toolsdk_icon_loading_00008=0x7f080b28;

  public static final int toolsdk_icon_loading_00009=0x7f080b29;

  public static final int toolsdk_icon_loading_00010=0x7f080b2a;

  public static final int toolsdk_icon_loading_00011=0x7f080b2b;

  public static final int toolsdk_icon_loading_00012=0x7f080b2c;

  public static final int toolsdk_icon_loading_00013=0x7f080b2d;

  public static final int toolsdk_icon_loading_00014=0x7f080b2e;

  public static final int toolsdk_icon_loading_00015=0x7f080b2f;

  public static final int toolsdk_icon_loading_00016=0x7f080b30;

  public static final int toolsdk_icon_loading_00017=0x7f080b31;

  public static final int toolsdk_icon_loading_00018=0x7f080b32;

  public static final int toolsdk_icon_loading_00019=0x7f080b33;

  public static final int toolsdk_icon_loading_00020=0x7f080b34;

  public static final int toolsdk_icon_loading_00021=0x7f080b35;

  public static final int toolsdk_icon_loading_00022=0x7f080b36;

  public static final int toolsdk_icon_loading_00023=0x7f080b37;

  public static final int toolsdk_icon_loading_00024=0x7f080b38;

  public static final int toolsdk_icon_loading_00025=0x7f080b39;

  public static final int toolsdk_icon_loading_00026=0x7f080b3a;

  /**
   * This is a mid-run check of the frame formula: 27 is 0x1b, and 0x7f080b20 + 0x1b = 0x7f080b3b,
   * which is the value here. Code that builds a frame id by arithmetic instead of naming each
   * field depends on this run staying contiguous.
   */
  public static final int toolsdk_icon_loading_00027=0x7f080b3b;

  public static final int toolsdk_icon_loading_00028=0x7f080b3c;

  public static final int toolsdk_icon_loading_00029=0x7f080b3d;

  public static final int toolsdk_icon_loading_00030=0x7f080b3e;

  public static final int toolsdk_icon_loading_00031=0x7f080b3f;

  public static final int toolsdk_icon_loading_00032=0x7f080b40;

  public static final int toolsdk_icon_loading_00033=0x7f080b41;

  public static final int toolsdk_icon_loading_00034=0x7f080b42;

  public static final int toolsdk_icon_loading_00035=0x7f080b43;

  public static final int toolsdk_icon_loading_00036=0x7f080b44;

  public static final int toolsdk_icon_loading_00037=0x7f080b45;

  public static final int toolsdk_icon_loading_00038=0x7f080b46;

  public static final int toolsdk_icon_loading_00039=0x7f080b47;

  public static final int toolsdk_icon_loading_00040=0x7f080b48;

  public static final int toolsdk_icon_loading_00041=0x7f080b49;

  public static final int toolsdk_icon_loading_00042=0x7f080b4a;

  public static final int toolsdk_icon_loading_00043=0x7f080b4b;

  public static final int toolsdk_icon_loading_00044=0x7f080b4c;

  public static final int toolsdk_icon_loading_00045=0x7f080b4d;

  public static final int toolsdk_icon_loading_00046=0x7f080b4e;

  public static final int toolsdk_icon_loading_00047=0x7f080b4f;

  public static final int toolsdk_icon_loading_00048=0x7f080b50;

  public static final int toolsdk_icon_loading_00049=0x7f080b51;

  public static final int toolsdk_icon_loading_00050=0x7f080b52;

  public static final int toolsdk_icon_loading_00051=0x7f080b53;

  public static final int toolsdk_icon_loading_00052=0x7f080b54;

  public static final int toolsdk_icon_loading_00053=0x7f080b55;

  public static final int toolsdk_icon_loading_00054=0x7f080b56;

  public static final int toolsdk_icon_loading_00055=0x7f080b57;

  public static final int toolsdk_icon_loading_00056=0x7f080b58;

  public static final int toolsdk_icon_loading_00057=0x7f080b59;

  public static final int toolsdk_icon_loading_00058=0x7f080b5a;

  public static final int toolsdk_icon_loading_00059=0x7f080b5b;

  /**
   * The frame run ends at 0x7f080b5b, and this entry takes the next value, 0x7f080b5c. Applying
   * the frame formula to a frame number of 60 would therefore land on this non-frame id instead of
   * failing, so any loop over the frames has to stop at 59.
   */
  public static final int toolsdk_icon_louder=0x7f080b5c;

  public static final int toolsdk_icon_pencil=0x7f080b5d;

  public static final int toolsdk_icon_play=0x7f080b5e;

  public static final int toolsdk_icon_publish_refresh_white=0x7f080b5f;

  public static final int toolsdk_icon_publish_white=0x7f080b60;

  public static final int toolsdk_icon_record_back=0x7f080b61;

  public static final int toolsdk_icon_record_sure=0x7f080b62;

  public static final int toolsdk_icon_recover=0x7f080b63;

  public static final int toolsdk_icon_recover_disabble=0x7f080b64;

  public static final int toolsdk_icon_refresh_web=0x7f080b65;

  public static final int toolsdk_icon_righter=0x7f080b66;

  public static final int toolsdk_icon_robot=0x7f080b67;

  public static final int toolsdk_icon_select_mode_nor=0x7f080b68;

  public static final int toolsdk_icon_select_mode_sel=0x7f080b69;

  public static final int toolsdk_icon_softer=0x7f080b6a;

  public static final int toolsdk_icon_stop=0x7f080b6b;

  public static final int toolsdk_icon_toast_error=0x7f080b6c;

  public static final int toolsdk_icon_toast_success=0x7f080b6d;

  public static final int toolsdk_icon_undo=0x7f080b6e;

  public static final int toolsdk_icon_undo_disabble=0x7f080b6f;

  public static final int toolsdk_img_preview_bg=0x7f080b70;

  public static final int toolsdk_input_type_item_bg=0x7f080b71;

  public static final int toolsdk_item_pen_range=0x7f080b72;

  public static final int toolsdk_item_pen_range_select=0x7f080b73;

  public static final int toolsdk_load_empty_bg=0x7f080b74;

  /**
   * The load_empty_bg entry sorts ahead of the loading_ entries because, at the fifth letter, '_'
   * (0x5F) is below 'i' (0x69). The ids follow that name order, not any grouping by meaning.
   */
  public static final int toolsdk_loading_anim=0x7f080b75;

  public static final int toolsdk_loading_anim_2=0x7f080b76;

  public static final int toolsdk_loading_bg=0x7f080b77;

  public static final int toolsdk_loading_cancel_bg=0x7f080b78;

  public static final int toolsdk_loading_progressbar=0x7f080b79;

  public static final int toolsdk_manual_cutout=0x7f080b7a;

  public static final int toolsdk_music_edit_correct_btn=0x7f080b7b;

  public static final int toolsdk_permission_front_tips_bg=0x7f080b7c;

  public static final int toolsdk_permission_front_tips_ble_kn=0x7f080b7d;

  public static final int toolsdk_permission_front_tips_bluetooth=0x7f080b7e;

  public static final int toolsdk_permission_front_tips_bluetooth2=0x7f080b7f;

  public static final int toolsdk_permission_front_tips_camera=0x7f080b80;

  /**
   * The camera2 entry precedes camera_kn because '2' (0x32) sorts below '_' (0x5F). The same rule
   * explains why each numbered variant in this block, such as bluetooth2, location2 and record2,
   * comes before its _kn sibling.
   */
  public static final int toolsdk_permission_front_tips_camera2=0x7f080b81;

  public static final int toolsdk_permission_front_tips_camera_kn=0x7f080b82;

  public static final int toolsdk_permission_front_tips_forbid=0x7f080b83;

  public static final int toolsdk_permission_front_tips_forbid_press=0x7f080b84;

  public static final int toolsdk_permission_front_tips_image_kn=0x7f080b85;

  public static final int toolsdk_permission_front_tips_images=0x7f080b86;

  /**
   * The images entries follow image_kn because '_' (0x5F) is lower than 's' (0x73). This break
   * from the bare-then-suffixed pattern seen for the other tips comes purely from character codes.
   */
  public static final int toolsdk_permission_front_tips_images2=0x7f080b87;

  public static final int toolsdk_permission_front_tips_location=0x7f080b88;

  public static final int toolsdk_permission_front_tips_location2=0x7f080b89;

  public static final int toolsdk_permission_front_tips_location_kn=0x7f080b8a;

  public static final int toolsdk_permission_front_tips_record=0x7f080b8b;

  public static final int toolsdk_permission_front_tips_record2=0x7f080b8c;

  public static final int toolsdk_permission_front_tips_record_kn=0x7f080b8d;

  public static final int toolsdk_permission_front_tips_sure=0x7f080b8e;

  public static final int toolsdk_permission_front_tips_sure_press=0x7f080b8f;

  /**
   * The permissionx entry comes after the whole permission_front_ block because '_' (0x5F) is
   * below 'x' (0x78). Its id, 0x7f080b90, is simply one above the last tips entry, 0x7f080b8f,
   * where the low byte carries from 8f to 90.
   */
  public static final int toolsdk_permissionx_default_dialog_bg=0x7f080b90;

  public static final int toolsdk_pop_cancel_btn_bg=0x7f080b91;

  public static final int toolsdk_pop_confirm_bg=0x7f080b92;

  public static final int toolsdk_pop_confirm_btn_bg=0x7f080b93;

  public static final int toolsdk_preview_text_bg=0x7f080b94;

  public static final int toolsdk_progress_loading_anim=0x7f080b95;

  public static final int toolsdk_progress_loading_anim_2=0x7f080b96;

  public static final int toolsdk_progress_loading_gif=0x7f080b97;

  public static final int toolsdk_python_progress_bg=0x7f080b98;

  public static final int toolsdk_quite_pop_about=0x7f080b99;

  public static final int toolsdk_quite_pop_btn=0x7f080b9a;

  public static final int toolsdk_quite_pop_btn_wrap=0x7f080b9b;

  public static final int toolsdk_record_loading=0x7f080b9c;

  public static final int toolsdk_rect_corner_b8=0x7f080b9d;

  public static final int toolsdk_rect_corner_d8e8fb=0x7f080b9e;

  public static final int toolsdk_retry_btn_bg=0x7f080b9f;

  public static final int toolsdk_round_white_btn=0x7f080ba0;

  public static final int toolsdk_selector_bg_ai_progress_cancel=0x7f080ba1;

  public static final int toolsdk_selector_bg_ai_progress_cancel_c0cae6=0x7f080ba2;

  public static final int toolsdk_selector_button_r24_solid_yellow=0x7f080ba3;

  public static final int toolsdk_selector_button_r24_stroke_yellow=0x7f080ba4;

  public static final int toolsdk_selector_checkbox_blue=0x7f080ba5;

  public static final int toolsdk_selector_corner_80865dff=0x7f080ba6;

  public static final int toolsdk_selector_permission_front_button_kn_forbid=0x7f080ba7;

  public static final int toolsdk_selector_permission_front_button_kn_sure=0x7f080ba8;

  public static final int toolsdk_selector_permission_front_button_wood_forbid=0x7f080ba9;

  public static final int toolsdk_selector_permission_front_button_wood_sure=0x7f080baa;

  /**
   * The kids entries land after both the kn and wood button entries because "front_button" and
   * "front_kids" first differ at 'b' versus 'k'. Their ids keep counting on from 0x7f080baa
   * without a break.
   */
  public static final int toolsdk_selector_permission_front_kids_forbid=0x7f080bab;

  public static final int toolsdk_selector_permission_front_kids_sure=0x7f080bac;

  public static final int toolsdk_self_btn_bg=0x7f080bad;

  public static final int toolsdk_shape_00060_r20=0x7f080bae;

  public static final int toolsdk_shape_bg_efebfe_8_corner=0x7f080baf;

  public static final int toolsdk_shape_bg_ffffff_16_corner=0x7f080bb0;

  public static final int toolsdk_shape_negative_button=0x7f080bb1;

  public static final int toolsdk_shape_positive_button=0x7f080bb2;

  public static final int toolsdk_test_bg=0x7f080bb3;

  public static final int toolsdk_toast_bg=0x7f080bb4;

  public static final int toolsdk_toast_icon_correct=0x7f080bb5;

  public static final int toolsdk_toast_icon_error=0x7f080bb6;

  public static final int toolsdk_toast_icon_exception=0x7f080bb7;

  public static final int toolsdk_toast_icon_loading=0x7f080bb8;

  public static final int toolsdk_toast_icon_loading_2=0x7f080bb9;

  public static final int toolsdk_toast_icon_problem=0x7f080bba;

  public static final int toolsdk_toast_icon_warn=0x7f080bbb;

  public static final int toolsdk_video_codelab_seebar_bar=0x7f080bbc;

  public static final int toolsdk_video_codelab_seekbar=0x7f080bbd;

  /**
   * The first name past the toolsdk_ prefix sorts after it because "toolt" beats "tools" at the
   * fifth letter, 't' over 's'. The id continues at 0x7f080bbe directly after the final toolsdk
   * value, 0x7f080bbd, so prefixes do not start new numeric blocks.
   */
  public static final int tooltip_frame_dark=0x7f080bbe;

  public static final int tooltip_frame_light=0x7f080bbf;

  public static final int top_white_8=0x7f080bc0;

  public static final int track=0x7f080bc1;

  public static final int track_new=0x7f080bc2;

  /**
   * The tt_ entries form one unbroken block from 0x7f080bc3 to 0x7f080bda, which is 0xda minus
   * 0xc3 plus one, or 24 ids, matching the 24 tt_ fields below.
   */
  public static final int tt_gradient_transparent_to_black_70=0x7f080bc3;

  public static final int tt_ic_close_grey=0x7f080bc4;

  public static final int tt_ic_close_white=0x7f080bc5;

  public static final int tt_img_tip_arrow_left=0x7f080bc6;

  public static final int tt_img_tip_arrow_right=0x7f080bc7;

  public static final int tt_layer_list_video_seek_bar=0x7f080bc8;

  public static final int tt_progress_loading=0x7f080bc9;

  public static final int tt_selector_solid_7245ff_8865f4_r24=0x7f080bca;

  public static final int tt_selector_video_player_status=0x7f080bcb;

  public static final int tt_shape_pad_r20=0x7f080bcc;

  public static final int tt_shape_r12=0x7f080bcd;

  public static final int tt_shape_r18=0x7f080bce;

  /**
   * The r8 entry sorts after r12 and r18 because names compare character by character, and '8'
   * beats '1' at the first digit; numeric size plays no part in the order.
   */
  public static final int tt_shape_r8=0x7f080bcf;

  public static final int tt_shape_solid_0a002a_r8=0x7f080bd0;

  public static final int tt_shape_solid_7245ff_r2=0x7f080bd1;

  public static final int tt_shape_solid_7f000000_r10=0x7f080bd2;

  public static final int tt_shape_solid_e6ffffff_r10=0x7f080bd3;

  public static final int tt_shape_solid_ffe435_r30=0x7f080bd4;

  public static final int tt_shape_solid_white_left_r12=0x7f080bd5;

  public static final int tt_solid_66c3bfcb_r10=0x7f080bd6;

  public static final int tt_solid_ffe435_r_tb_10=0x7f080bd7;

  public static final int tt_text_color_1a1a1a_selector=0x7f080bd8;

  public static final int tt_use_feedback_dislike=0x7f080bd9;

  public static final int tt_use_feedback_like=0x7f080bda;

  /**
   * The umcsdk_ block spans 0x7f080bdb to 0x7f080be6, which is 12 ids for 12 fields. The shanyan
   * entries sit inside it in plain ASCII order, with progress_anim ahead of progress_bar_states
   * because 'a' is below 'b'.
   */
  public static final int umcsdk_check_image=0x7f080bdb;

  public static final int umcsdk_load_dot_white=0x7f080bdc;

  public static final int umcsdk_login_btn_bg=0x7f080bdd;

  public static final int umcsdk_mobile_logo=0x7f080bde;

  public static final int umcsdk_return_bg=0x7f080bdf;

  public static final int umcsdk_shanyan_authbackground=0x7f080be0;

  public static final int umcsdk_shanyan_btn_normal=0x7f080be1;

  public static final int umcsdk_shanyan_btn_press=0x7f080be2;

  public static final int umcsdk_shanyan_loading_bg=0x7f080be3;

  public static final int umcsdk_shanyan_progress_anim=0x7f080be4;

  public static final int umcsdk_shanyan_progress_bar_states=0x7f080be5;

  public static final int umcsdk_uncheck_image=0x7f080be6;

  public static final int unlocked_course=0x7f080be7;

  public static final int update_app_bg=0x7f080be8;

  public static final int update_app_top_bg=0x7f080be9;

  public static final int update_bar_bg=0x7f080bea;

  public static final int update_bg=0x7f080beb;

  public static final int update_btn_bg=0x7f080bec;

  public static final int update_btn_bg2=0x7f080bed;

  public static final int update_content_bg=0x7f080bee;

  public static final int upgrade_bg=0x7f080bef;

  public static final int upgrade_cat=0x7f080bf0;

  public static final int upload_progress_bar_background=0x7f080bf1;

  public static final int utils_toast_bg=0x7f080bf2;

  public static final int video_interact_border=0x7f080bf3;

  public static final int video_work_default=0x7f080bf4;

  public static final int voice=0x7f080bf5;

  public static final int wechat_code_error=0x7f080bf6;

  public static final int wechat_register=0x7f080bf7;

  public static final int wechat_register_code=0x7f080bf8;

  public static final int white_back_bt=0x7f080bf9;

  public static final int white_bg=0x7f080bfa;

  public static final int white_circle=0x7f080bfb;

  public static final int white_corner_bg=0x7f080bfc;

  public static final int white_correct=0x7f080bfd;

  public static final int white_gradient=0x7f080bfe;

  public static final int white_radius=0x7f080bff;

  /**
   * The previous value ends in bff and this one in c00. The carry changes the third hex digit, yet
   * the difference is still exactly one, so the sequence has no gap at this boundary.
   */
  public static final int work_detail_bg=0x7f080c00;

  public static final int work_icon_bg=0x7f080c01;

  public static final int work_slide_progress_background=0x7f080c02;

  public static final int work_slide_progress_front=0x7f080c03;

  /**
   * For this run the id is 0x7f080c04 plus (n minus 39), where n is the six-digit suffix, valid
   * for n from 39 to 56. For example, n = 56 gives 0x04 + 17 = 0x15, which matches the 0x7f080c15
   * declared for 000056. That makes 18 entries.
   */
  public static final int xiala_01_000039=0x7f080c04;

  public static final int xiala_01_000040=0x7f080c05;

  public static final int xiala_01_000041=0x7f080c06;

  public static final int xiala_01_000042=0x7f080c07;

  public static final int xiala_01_000043=0x7f080c08;

  public static final int xiala_01_000044=0x7f080c09;

  public static final int xiala_01_000045=0x7f080c0a;

  public static final int xiala_01_000046=0x7f080c0b;

  public static final int xiala_01_000047=0x7f080c0c;

  public static final int xiala_01_000048=0x7f080c0d;

  public static final int xiala_01_000049=0x7f080c0e;

  public static final int xiala_01_000050=0x7f080c0f;

  public static final int xiala_01_000051=0x7f080c10;

  public static final int xiala_01_000052=0x7f080c11;

  public static final int xiala_01_000053=0x7f080c12;

  public static final int xiala_01_000054=0x7f080c13;

  public static final int xiala_01_000055=0x7f080c14;

  public static final int xiala_01_000056=0x7f080c15;

  /**
   * The names jump from 000056 to 000062, but the ids do not skip. This run starts at 0x7f080c16,
   * right after 0x7f080c15, so an id cannot be worked out from the suffix across the two runs.
   * Within this run the id is 0x7f080c16 plus (n minus 62) for n from 62 to 100. For example, 100
   * gives 0x16 + 38 = 0x3c, so there are 39 entries.
   */
  public static final int xiala_02_000062=0x7f080c16;

  public static final int xiala_02_000063=0x7f080c17;

  public static final int xiala_02_000064=0x7f080c18;

  public static final int xiala_02_000065=0x7f080c19;

  public static final int xiala_02_000066=0x7f080c1a;

  public static final int xiala_02_000067=0x7f080c1b;

  public static final int xiala_02_000068=0x7f080c1c;

  public static final int xiala_02_000069=0x7f080c1d;

  public static final int xiala_02_000070=0x7f080c1e;

  public static final int xiala_02_000071=0x7f080c1f;

  public static final int xiala_02_000072=0x7f080c20;

  public static final int xiala_02_000073=0x7f080c21;

  public static final int xiala_02_000074=0x7f080c22;

  public static final int xiala_02_000075=0x7f080c23;

  public static final int xiala_02_000076=0x7f080c24;

  public static final int xiala_02_000077=0x7f080c25;

  public static final int xiala_02_000078=0x7f080c26;

  public static final int xiala_02_000079=0x7f080c27;

  public static final int xiala_02_000080=0x7f080c28;

  public static final int xiala_02_000081=0x7f080c29;

  public static final int xiala_02_000082=0x7f080c2a;

  public static final int xiala_02_000083=0x7f080c2b;

  public static final int xiala_02_000084=0x7f080c2c;

  public static final int xiala_02_000085=0x7f080c2d;

  public static final int xiala_02_000086=0x7f080c2e;

  public static final int xiala_02_000087=0x7f080c2f;

  public static final int xiala_02_000088=0x7f080c30;

  public static final int xiala_02_000089=0x7f080c31;

  public static final int xiala_02_000090=0x7f080c32;

  public static final int xiala_02_000091=0x7f080c33;

  public static final int xiala_02_000092=0x7f080c34;

  public static final int xiala_02_000093=0x7f080c35;

  public static final int xiala_02_000094=0x7f080c36;

  public static final int xiala_02_000095=0x7f080c37;

  public static final int xiala_02_000096=0x7f080c38;

  public static final int xiala_02_000097=0x7f080c39;

  public static final int xiala_02_000098=0x7f080c3a;

  public static final int xiala_02_000099=0x7f080c3b;

  public static final int xiala_02_000100=0x7f080c3c;

  /**
   * For this run the id is 0x7f080c3d plus (n minus 10), for n from 10 to 32. For example, n = 32
   * gives 0x3d + 22 = 0x53, matching 000032, so there are 23 frames.
   */
  public static final int yellow_01_000010=0x7f080c3d;

  public static final int yellow_01_000011=0x7f080c3e;

  public static final int yellow_01_000012=0x7f080c3f;

  public static final int yellow_01_000013=0x7f080c40;

  public static final int yellow_01_000014=0x7f080c41;

  public static final int yellow_01_000015=0x7f080c42;

  public static final int yellow_01_000016=0x7f080c43;

  public static final int yellow_01_000017=0x7f080c44;

  public static final int yellow_01_000018=0x7f080c45;

  public static final int yellow_01_000019=0x7f080c46;

  public static final int yellow_01_000020=0x7f080c47;

  public static final int yellow_01_000021=0x7f080c48;

  public static final int yellow_01_000022=0x7f080c49;

  public static final int yellow_01_000023=0x7f080c4a;

  public static final int yellow_01_000024=0x7f080c4b;

  public static final int yellow_01_000025=0x7f080c4c;

  public static final int yellow_01_000026=0x7f080c4d;

  public static final int yellow_01_000027=0x7f080c4e;

  public static final int yellow_01_000028=0x7f080c4f;

  public static final int yellow_01_000029=0x7f080c50;

  public static final int yellow_01_000030=0x7f080c51;

  public static final int yellow_01_000031=0x7f080c52;

  public static final int yellow_01_000032=0x7f080c53;

  public static final int yellow_loading=0x7f080c54;

  /**
   * The yingguang entry precedes yingguang2 because the shorter name is a prefix of the longer one
   * and so sorts first.
   */
  public static final int yingguang=0x7f080c55;

  public static final int yingguang2=0x7f080c56;

  /**
   * The zc_ block holds 19 ids, 0x7f080c57 through 0x7f080c69. Within it, the colour-like suffixes
   * sort as text: 3a60ec precedes eb4534 because '3' is below 'e', not by any numeric reading.
   */
  public static final int zc_ai_bg=0x7f080c57;

  public static final int zc_bg_attendance_card=0x7f080c58;

  public static final int zc_bg_attendance_card_item=0x7f080c59;

  public static final int zc_bg_bubble=0x7f080c5a;

  public static final int zc_bg_pop=0x7f080c5b;

  public static final int zc_checkbox=0x7f080c5c;

  public static final int zc_shape_corner_3a60ec_r12=0x7f080c5d;

  public static final int zc_shape_corner_3a60ec_r16=0x7f080c5e;

  public static final int zc_shape_corner_eb4534_r16=0x7f080c5f;

  public static final int zc_shape_corner_f1f5ff_r1=0x7f080c60;

  public static final int zc_shape_corner_f2f2f2_r2=0x7f080c61;

  public static final int zc_shape_corner_f8fafb_r1=0x7f080c62;

  public static final int zc_shape_corner_fd7859_to_fa322d_r20=0x7f080c63;

  public static final int zc_shape_corner_ff2222_r12=0x7f080c64;

  public static final int zc_shape_round_outlined_btn=0x7f080c65;

  public static final int zc_shape_round_solid_btn=0x7f080c66;

  public static final int zc_shape_to_login_btn=0x7f080c67;

  public static final int zc_shape_zc_fg_class_to_login=0x7f080c68;

  public static final int zc_triangle=0x7f080c69;

  /**
   * This block holds the highest values in the class, ending at 0x7f080c6c. Since every value here
   * lies below 0x80000000, each fits a Java int as a positive number, and ordinary signed
   * comparisons between ids keep the declaration order.
   */
  public static final int zxl_flashlight_off=0x7f080c6a;

  public static final int zxl_flashlight_on=0x7f080c6b;

  public static final int zxl_flashlight_selector=0x7f080c6c;

  /**
   * The private constructor stops code outside the class from creating an instance. Together with
   * the final class modifier, it leaves the class usable only through its static constants, which
   * are constant expressions and so can also serve as case labels in a switch.
   */
  private R$drawable() {}
}
