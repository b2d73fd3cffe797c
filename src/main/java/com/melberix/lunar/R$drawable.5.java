/*
 * Holds compile-time int ids for drawable resources, one public static final field per drawable,
 * with no methods and no instance state. Each value follows the Android resource id layout: the
 * package byte 0x7f on top, the type byte 0x08 next, and an entry index in the low 16 bits. The
 * ids run from 0x7f08085a to 0x7f0809c3, and each field's id is one greater than the id of the
 * field above it. The 362 fields therefore cover a block with no gaps, so no two drawables share
 * an id.
 */
package com.melberix.lunar;

// Drawable resource id constants.
public final class R$drawable {
  /**
   * Worked decoding of the first id: 0x7f08085a >>> 24 is 0x7f, (0x7f08085a >>> 16) & 0xff is
   * 0x08, and 0x7f08085a & 0xffff is 0x085a, which is entry 2138. The last field, 0x7f0809c3, is
   * entry 2499, and 2499 - 2138 + 1 = 362 matches the number of fields. Because these are
   * compile-time constants, javac copies the literal into every class that reads them. A changed
   * value only reaches callers that are recompiled.
   */
  public static final int main_shape_ffffff_r4=0x7f08085a;
  /**
   * A field's name and value must stay paired with the compiled resource table. Renaming a field
   * breaks each reference to it at compile time. Changing its number instead makes callers
   * silently resolve whatever resource owns the new id, or fail the lookup if no resource has it.
   */
  public static final int main_shape_press_1a5cff_to_6994ff_r24=0x7f08085b;
  public static final int main_shape_solid_1affffff_r10=0x7f08085c;
  public static final int main_shape_solid_1e4eff_r50=0x7f08085d;
  public static final int main_shape_solid_4298f7_r14=0x7f08085e;
  public static final int main_shape_solid_4298f7_r30=0x7f08085f;
  public static final int main_shape_solid_ccffffff_r8=0x7f080860;
  public static final int main_shape_solid_d3c8ff_r16=0x7f080861;
  public static final int main_shape_solid_e5e5e5_r10=0x7f080862;
  public static final int main_shape_solid_e6ecff_r50=0x7f080863;
  public static final int main_shape_solid_ede8ff_r12=0x7f080864;
  public static final int main_shape_solid_fdc838_r30=0x7f080865;
  public static final int main_shape_solid_ffcb29_r12=0x7f080866;
  public static final int main_shape_solid_ffcb29_r4=0x7f080867;
  public static final int main_shape_solid_ffe435_r10=0x7f080868;
  public static final int main_shape_solid_ffffff_r13=0x7f080869;
  public static final int main_shape_solid_ffffff_r16=0x7f08086a;
  public static final int main_shape_solid_ffffff_r3=0x7f08086b;
  public static final int main_shape_solid_ffffff_r50=0x7f08086c;
  public static final int main_shape_solid_white_bottom_r16=0x7f08086d;
  /**
   * main_tab_ and main_tabs_ are different prefixes, and each name is a separate field. These five
   * ids run from 0x7f08086e to 0x7f080872, following the twenty main_shape_ ids that end at
   * 0x7f08086d.
   */
  public static final int main_tab_course=0x7f08086e;
  public static final int main_tab_my_course=0x7f08086f;
  public static final int main_tab_my_works=0x7f080870;
  public static final int main_tabs_discover_btn=0x7f080871;
  public static final int main_tabs_mine_btn=0x7f080872;
  public static final int mask_color=0x7f080873;
  public static final int mask_tool_bottom=0x7f080874;
  public static final int mask_tool_top=0x7f080875;
  /**
   * The ten material_ ids cover 0x7f080876 through 0x7f08087f, that is 0x87f - 0x876 + 1 = 10. The
   * suffixes on these names are part of each identifier and must be matched exactly by callers.
   */
  public static final int material_cursor_drawable=0x7f080876;
  public static final int material_ic_calendar_black_24dp=0x7f080877;
  public static final int material_ic_clear_black_24dp=0x7f080878;
  public static final int material_ic_edit_black_24dp=0x7f080879;
  public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f08087a;
  public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f08087b;
  public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f08087c;
  public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f08087d;
  public static final int material_ic_menu_arrow_down_black_24dp=0x7f08087e;
  public static final int material_ic_menu_arrow_up_black_24dp=0x7f08087f;
  public static final int media_err_cover=0x7f080880;
  public static final int media_make_cover=0x7f080881;
  public static final int media_replay_cover=0x7f080882;
  public static final int media_star=0x7f080883;
  public static final int message_count=0x7f080884;
  public static final int message_work_bg=0x7f080885;
  public static final int message_work_bg_white=0x7f080886;
  /**
   * The midi_ block has 45 ids, from 0x7f080887 to 0x7f0808b3 (0x8b3 - 0x887 + 1 = 45). Names that
   * differ only in their trailing hex-like part, such as midi_bg_4_5d27a1 at 0x7f08088a and
   * midi_bg_4_665d27a1 at 0x7f08088b, are distinct constants and resolve to distinct drawables.
   */
  public static final int midi_bg_2_726a78_left=0x7f080887;
  public static final int midi_bg_2_726a78_right=0x7f080888;
  public static final int midi_bg_4_4e1695=0x7f080889;
  public static final int midi_bg_4_5d27a1=0x7f08088a;
  public static final int midi_bg_4_665d27a1=0x7f08088b;
  public static final int midi_bg_90_7a3dff=0x7f08088c;
  public static final int midi_bg_rectangle_block_helper=0x7f08088d;
  public static final int midi_common_btn_selector=0x7f08088e;
  public static final int midi_common_cb_selector=0x7f08088f;
  public static final int midi_creative_bg_create_cancel=0x7f080890;
  public static final int midi_creative_bg_create_cofirm=0x7f080891;
  public static final int midi_creative_bg_create_dialog=0x7f080892;
  public static final int midi_ic_beat=0x7f080893;
  public static final int midi_ic_help_big=0x7f080894;
  public static final int midi_ic_help_little=0x7f080895;
  public static final int midi_ic_preview_dance=0x7f080896;
  public static final int midi_ic_preview_dianyin=0x7f080897;
  public static final int midi_ic_preview_funk=0x7f080898;
  public static final int midi_ic_preview_jazz=0x7f080899;
  public static final int midi_ic_preview_jita=0x7f08089a;
  public static final int midi_ic_preview_latin=0x7f08089b;
  public static final int midi_ic_preview_mengjing=0x7f08089c;
  public static final int midi_ic_preview_piano=0x7f08089d;
  public static final int midi_ic_preview_pop=0x7f08089e;
  public static final int midi_ic_preview_rock=0x7f08089f;
  public static final int midi_ic_preview_xiaochou=0x7f0808a0;
  public static final int midi_ic_preview_youxi=0x7f0808a1;
  public static final int midi_ic_rename_edit=0x7f0808a2;
  public static final int midi_icon_close_image=0x7f0808a3;
  public static final int midi_icon_quite_pop=0x7f0808a4;
  /**
   * Each off/on state has its own id, for example 0x7f0808a5 and 0x7f0808a6. Nothing in this class
   * links a pair except adjacent numbering, so code that switches state has to name the other
   * field rather than add or subtract one.
   */
  public static final int midi_mode_normal_off=0x7f0808a5;
  public static final int midi_mode_normal_on=0x7f0808a6;
  public static final int midi_mode_pro_off=0x7f0808a7;
  public static final int midi_mode_pro_on=0x7f0808a8;
  public static final int midi_selector_2_ffffff=0x7f0808a9;
  public static final int midi_selector_41_7a3dff=0x7f0808aa;
  public static final int midi_selector_clean_img=0x7f0808ab;
  public static final int midi_selector_guide_confirm_bg=0x7f0808ac;
  public static final int midi_selector_help_img=0x7f0808ad;
  public static final int midi_selector_piano_img=0x7f0808ae;
  public static final int midi_selector_piano_switch=0x7f0808af;
  public static final int midi_selector_refresh_img=0x7f0808b0;
  public static final int midi_selector_set_img=0x7f0808b1;
  public static final int midi_selector_start_img=0x7f0808b2;
  public static final int midi_selector_stop_img=0x7f0808b3;
  /**
   * The 22 mine_ ids span 0x7f0808b4 to 0x7f0808c9. 0x8c9 - 0x8b4 is 0x15, which is 21, plus one
   * gives 22.
   */
  public static final int mine_icon_arrow_right=0x7f0808b4;
  public static final int mine_icon_cloud_down=0x7f0808b5;
  public static final int mine_icon_search_off=0x7f0808b6;
  public static final int mine_icon_search_on=0x7f0808b7;
  public static final int mine_icon_setting_off=0x7f0808b8;
  public static final int mine_icon_setting_on=0x7f0808b9;
  public static final int mine_item_bar_bg=0x7f0808ba;
  public static final int mine_item_icon_cloud_delete=0x7f0808bb;
  public static final int mine_item_icon_cloud_download=0x7f0808bc;
  public static final int mine_item_icon_cloud_upload=0x7f0808bd;
  public static final int mine_item_icon_pub=0x7f0808be;
  public static final int mine_item_icon_remove_cancel=0x7f0808bf;
  public static final int mine_item_icon_remove_confirm=0x7f0808c0;
  public static final int mine_item_icon_share=0x7f0808c1;
  public static final int mine_pub_tag=0x7f0808c2;
  public static final int mine_template_tag=0x7f0808c3;
  public static final int mine_work_copy=0x7f0808c4;
  public static final int mine_work_default_share=0x7f0808c5;
  public static final int mine_work_delete=0x7f0808c6;
  public static final int mine_work_download=0x7f0808c7;
  public static final int mine_work_edit=0x7f0808c8;
  public static final int mine_work_upload=0x7f0808c9;
  /**
   * The mis_ names are used as they stand. These seven ids run from 0x7f0808ca through 0x7f0808d0.
   */
  public static final int mis_action_btn=0x7f0808ca;
  public static final int mis_asv=0x7f0808cb;
  public static final int mis_asy=0x7f0808cc;
  public static final int mis_btn_back=0x7f0808cd;
  public static final int mis_btn_selected=0x7f0808ce;
  public static final int mis_default_error=0x7f0808cf;
  public static final int mis_text_indicator=0x7f0808d0;
  /**
   * The ten mtrl_ ids run from 0x7f0808d1 through 0x7f0808da, and they continue the same type byte
   * 0x08 as every other field here.
   */
  public static final int mtrl_dialog_background=0x7f0808d1;
  public static final int mtrl_dropdown_arrow=0x7f0808d2;
  public static final int mtrl_ic_arrow_drop_down=0x7f0808d3;
  public static final int mtrl_ic_arrow_drop_up=0x7f0808d4;
  public static final int mtrl_ic_cancel=0x7f0808d5;
  public static final int mtrl_ic_error=0x7f0808d6;
  public static final int mtrl_navigation_bar_item_background=0x7f0808d7;
  public static final int mtrl_popupmenu_background=0x7f0808d8;
  public static final int mtrl_popupmenu_background_dark=0x7f0808d9;
  public static final int mtrl_tabs_default_indicator=0x7f0808da;
  public static final int myfireworks=0x7f0808db;
  public static final int navigation_empty_icon=0x7f0808dc;
  public static final int nemo_after_run=0x7f0808dd;
  public static final int nemo_common_toast=0x7f0808de;
  public static final int nemo_ic_tips=0x7f0808df;
  public static final int nemocommon_round3_bg=0x7f0808e0;
  public static final int nemocommon_round3_dark_bg=0x7f0808e1;
  public static final int nemocommon_shadow=0x7f0808e2;
  public static final int net_error_cover=0x7f0808e3;
  public static final int no_banner=0x7f0808e4;
  /**
   * The twelve notification_ ids span 0x7f0808e5 to 0x7f0808f0. As with every field, a value is
   * positive and below Integer.MAX_VALUE because the top byte is 0x7f. None of the values is 0,
   * which Android lookups treat as no resource.
   */
  public static final int notification_action_background=0x7f0808e5;
  public static final int notification_auth_round=0x7f0808e6;
  public static final int notification_bg=0x7f0808e7;
  public static final int notification_bg_low=0x7f0808e8;
  public static final int notification_bg_low_normal=0x7f0808e9;
  public static final int notification_bg_low_pressed=0x7f0808ea;
  public static final int notification_bg_normal=0x7f0808eb;
  public static final int notification_bg_normal_pressed=0x7f0808ec;
  public static final int notification_icon_background=0x7f0808ed;
  public static final int notification_template_icon_bg=0x7f0808ee;
  public static final int notification_template_icon_low_bg=0x7f0808ef;
  public static final int notification_tile_bg=0x7f0808f0;
  public static final int notify_panel_notification_icon_bg=0x7f0808f1;
  /**
   * The off_ and on_ names each come in _normal and _press forms, four separate ids from
   * 0x7f0808f2 to 0x7f0808f5.
   */
  public static final int off_normal=0x7f0808f2;
  public static final int off_press=0x7f0808f3;
  public static final int on_normal=0x7f0808f4;
  public static final int on_press=0x7f0808f5;
  public static final int on_time_study=0x7f0808f6;
  public static final int one_key_login_btn_bg=0x7f0808f7;
  public static final int one_key_login_shape_circle_rect_light_green=0x7f0808f8;
  public static final int open_camera=0x7f0808f9;
  public static final int pad_creative_bg_rectangle_change_style_pop_add=0x7f0808fa;
  public static final int pad_creative_bg_rectangle_change_style_pop_add_press=0x7f0808fb;
  public static final int pad_creative_bg_rectangle_change_style_sound_select=0x7f0808fc;
  public static final int pad_creative_bg_rectangle_style_sel=0x7f0808fd;
  public static final int pad_creative_bg_rectangle_style_selector=0x7f0808fe;
  /**
   * Worked carry: 0x7f0808ff here plus one is 0x7f080900 on the next line. The carry stays inside
   * the low 16-bit entry index, so the type byte remains 0x08 and the sequence keeps counting
   * across the byte boundary.
   */
  public static final int pad_creative_bg_rectangle_style_unsel=0x7f0808ff;
  public static final int pad_creative_selector_bg_click_bg=0x7f080900;
  public static final int pad_creative_selector_bg_sound_bg=0x7f080901;
  public static final int pad_midi_creative_bg_create_dialog=0x7f080902;
  public static final int paint=0x7f080903;
  public static final int permission_check=0x7f080904;
  public static final int phone_intercept_fail_guide=0x7f080905;
  public static final int phone_intercept_guide=0x7f080906;
  public static final int photo_work_icon_permission_camera=0x7f080907;
  public static final int pic_bg_clouds=0x7f080908;
  public static final int pic_bg_color=0x7f080909;
  public static final int pic_bg_stars=0x7f08090a;
  /**
   * The id order does not strictly follow alphabetical name order. pic_melberix takes 0x7f08090b
   * and pic_lesson_defult takes 0x7f08090c, so an id cannot be inferred from where a name would
   * sort.
   */
  public static final int pic_melberix=0x7f08090b;
  public static final int pic_lesson_defult=0x7f08090c;
  public static final int pic_report_email_bg=0x7f08090d;
  public static final int pop_shape_corner=0x7f08090e;
  public static final int progress=0x7f08090f;
  public static final int progress_bar_background=0x7f080910;
  public static final int progress_bar_ct=0x7f080911;
  public static final int progress_container_black=0x7f080912;
  public static final int progressbar_color=0x7f080913;
  public static final int progressbar_course_download=0x7f080914;
  public static final int progressbg=0x7f080915;
  /**
   * The ps_ block is the largest prefix in the class, with 73 ids from 0x7f080916 to 0x7f08095e.
   * 0x95e - 0x916 is 0x48, which is 72, plus one gives 73.
   */
  public static final int ps_album_bg=0x7f080916;
  public static final int ps_anim_progress=0x7f080917;
  public static final int ps_audio_placeholder=0x7f080918;
  public static final int ps_back_black_cm=0x7f080919;
  public static final int ps_back_white_cm=0x7f08091a;
  public static final int ps_btn_left_bottom_selector=0x7f08091b;
  public static final int ps_btn_left_normal=0x7f08091c;
  public static final int ps_btn_left_select=0x7f08091d;
  public static final int ps_btn_right_bottom_selector=0x7f08091e;
  public static final int ps_btn_right_normal=0x7f08091f;
  public static final int ps_btn_right_select=0x7f080920;
  public static final int ps_btn_selector=0x7f080921;
  public static final int ps_cancel_default_bg=0x7f080922;
  public static final int ps_checkbox_selector=0x7f080923;
  public static final int ps_default_num_oval_normal=0x7f080924;
  public static final int ps_default_num_oval_selected=0x7f080925;
  public static final int ps_default_num_oval_selected_cm=0x7f080926;
  /**
   * The _lunar and _lunar_school variants are separate drawables with their own ids, 0x7f080927
   * and 0x7f080928. Choosing between them means naming the field, not deriving it from the base
   * name.
   */
  public static final int ps_default_num_oval_selected_lunar=0x7f080927;
  public static final int ps_default_num_oval_selected_lunar_school=0x7f080928;
  public static final int ps_default_num_selector=0x7f080929;
  public static final int ps_default_num_selector_cm=0x7f08092a;
  public static final int ps_default_num_selector_lunar=0x7f08092b;
  public static final int ps_default_num_selector_lunar_school=0x7f08092c;
  public static final int ps_dialog_loading_bg=0x7f08092d;
  public static final int ps_dialog_shadow=0x7f08092e;
  public static final int ps_gif_tag=0x7f08092f;
  public static final int ps_ic_audio=0x7f080930;
  public static final int ps_ic_audio_placeholder=0x7f080931;
  public static final int ps_ic_audio_play=0x7f080932;
  public static final int ps_ic_audio_play_cover=0x7f080933;
  public static final int ps_ic_audio_stop=0x7f080934;
  public static final int ps_ic_back=0x7f080935;
  public static final int ps_ic_black_back=0x7f080936;
  public static final int ps_ic_camera=0x7f080937;
  public static final int ps_ic_default_arrow=0x7f080938;
  public static final int ps_ic_delete=0x7f080939;
  public static final int ps_ic_editor=0x7f08093a;
  public static final int ps_ic_fast_play=0x7f08093b;
  public static final int ps_ic_grey_arrow=0x7f08093c;
  public static final int ps_ic_no_data=0x7f08093d;
  public static final int ps_ic_normal=0x7f08093e;
  public static final int ps_ic_normal_back=0x7f08093f;
  public static final int ps_ic_placeholder=0x7f080940;
  public static final int ps_ic_preview_selected=0x7f080941;
  public static final int ps_ic_progress=0x7f080942;
  public static final int ps_ic_seek_bar_thumb=0x7f080943;
  public static final int ps_ic_selected=0x7f080944;
  public static final int ps_ic_shadow_bg=0x7f080945;
  public static final int ps_ic_slow_audio=0x7f080946;
  public static final int ps_ic_toast_warning=0x7f080947;
  public static final int ps_ic_toast_warning_lunar=0x7f080948;
  public static final int ps_ic_trans_1px=0x7f080949;
  public static final int ps_ic_video=0x7f08094a;
  public static final int ps_ic_video_play=0x7f08094b;
  public static final int ps_image_placeholder=0x7f08094c;
  public static final int ps_item_select_bg=0x7f08094d;
  public static final int ps_layer_progress=0x7f08094e;
  public static final int ps_num_oval=0x7f08094f;
  public static final int ps_orange_oval=0x7f080950;
  public static final int ps_original_checkbox=0x7f080951;
  public static final int ps_original_wechat_normal=0x7f080952;
  public static final int ps_original_wechat_selected=0x7f080953;
  public static final int ps_preview_checkbox_selector=0x7f080954;
  public static final int ps_preview_close=0x7f080955;
  public static final int ps_preview_gallery_bg=0x7f080956;
  public static final int ps_preview_gallery_frame=0x7f080957;
  public static final int ps_seek_bar_thumb_normal=0x7f080958;
  public static final int ps_seek_bar_thumb_pressed=0x7f080959;
  public static final int ps_select_complete_bg=0x7f08095a;
  public static final int ps_select_complete_normal_bg=0x7f08095b;
  public static final int ps_transparent_space=0x7f08095c;
  public static final int ps_view_normal=0x7f08095d;
  public static final int ps_view_press=0x7f08095e;
  public static final int push_pure_close=0x7f08095f;
  public static final int py_pop_head=0x7f080960;
  /**
   * The six python_ ids run from 0x7f080961 to 0x7f080966. Next to them, py_pop_head at 0x7f080960
   * is a differently named field, not part of this prefix.
   */
  public static final int python_bottom_ctrl_bg=0x7f080961;
  public static final int python_copy_link=0x7f080962;
  public static final int python_edit=0x7f080963;
  public static final int python_font_size_bg=0x7f080964;
  public static final int python_homework_tag=0x7f080965;
  public static final int python_more=0x7f080966;
  public static final int question_progress_ball_disable=0x7f080967;
  public static final int question_progress_ball_enable=0x7f080968;
  public static final int question_progress_container=0x7f080969;
  public static final int rabbit_welcome=0x7f08096a;
  public static final int rb_auth_close1=0x7f08096b;
  public static final int rb_auth_close2=0x7f08096c;
  public static final int rb_auth_correct_icon=0x7f08096d;
  public static final int red_dot=0x7f08096e;
  public static final int refresh=0x7f08096f;
  public static final int rework_01=0x7f080970;
  public static final int rework_02=0x7f080971;
  public static final int rework_03=0x7f080972;
  public static final int ring_dot=0x7f080973;
  public static final int ring_down=0x7f080974;
  public static final int ring_up=0x7f080975;
  public static final int run_check_bg=0x7f080976;
  public static final int scan_circle_bg=0x7f080977;
  /**
   * The seven screen_record_ ids run from 0x7f080978 through 0x7f08097e, one per name listed.
   */
  public static final int screen_record_close=0x7f080978;
  public static final int screen_record_enter_bg=0x7f080979;
  public static final int screen_record_pre_close=0x7f08097a;
  public static final int screen_record_quit=0x7f08097b;
  public static final int screen_record_start=0x7f08097c;
  public static final int screen_record_stop=0x7f08097d;
  public static final int screen_record_upload=0x7f08097e;
  public static final int selected_mark=0x7f08097f;
  /**
   * The selector_ block runs to the end of the class: 68 ids from 0x7f080980 to 0x7f0809c3, since
   * 0x9c3 - 0x980 is 0x43, which is 67, plus one.
   */
  public static final int selector_bg_action=0x7f080980;
  public static final int selector_bg_button_ffa82f=0x7f080981;
  public static final int selector_bg_click_bg=0x7f080982;
  public static final int selector_bg_create_debug=0x7f080983;
  public static final int selector_bg_create_dialog_confirm=0x7f080984;
  public static final int selector_bg_create_dialog_two=0x7f080985;
  public static final int selector_bg_create_rename=0x7f080986;
  public static final int selector_bg_fullscreen_bottom_text=0x7f080987;
  public static final int selector_bg_fullscreen_icon=0x7f080988;
  public static final int selector_bg_purple_red=0x7f080989;
  public static final int selector_bg_sound_bg=0x7f08098a;
  public static final int selector_block_actor=0x7f08098b;
  public static final int selector_bt_cofirm_bg=0x7f08098c;
  public static final int selector_btn_click_bg=0x7f08098d;
  public static final int selector_btn_common=0x7f08098e;
  public static final int selector_btn_info_update=0x7f08098f;
  public static final int selector_btn_login_new=0x7f080990;
  /**
   * selector_circle_rect_7245fe and selector_circle_rect_7245ff differ by a single character but
   * hold different ids, 0x7f080991 and 0x7f080992. A typo between them still compiles and picks
   * the other drawable.
   */
  public static final int selector_circle_rect_7245fe=0x7f080991;
  public static final int selector_circle_rect_7245ff=0x7f080992;
  public static final int selector_circle_rect_76d486=0x7f080993;
  public static final int selector_circle_rect_7f52ce=0x7f080994;
  public static final int selector_circle_rect_8357c0=0x7f080995;
  public static final int selector_circle_rect_ffa433=0x7f080996;
  public static final int selector_color_login_new=0x7f080997;
  public static final int selector_commom_bt=0x7f080998;
  public static final int selector_create_rename_text_color=0x7f080999;
  public static final int selector_dance_center_p=0x7f08099a;
  public static final int selector_dance_guide=0x7f08099b;
  public static final int selector_dialog_harmony_checked=0x7f08099c;
  public static final int selector_edit_role=0x7f08099d;
  public static final int selector_edit_role_bottom=0x7f08099e;
  public static final int selector_floor_down_action=0x7f08099f;
  public static final int selector_floor_up_action=0x7f0809a0;
  public static final int selector_ic_debug=0x7f0809a1;
  public static final int selector_ic_debug_list=0x7f0809a2;
  public static final int selector_ic_debug_screen=0x7f0809a3;
  public static final int selector_ic_debug_var=0x7f0809a4;
  public static final int selector_icon_copy=0x7f0809a5;
  public static final int selector_icon_create_block=0x7f0809a6;
  public static final int selector_icon_create_role=0x7f0809a7;
  public static final int selector_icon_create_video=0x7f0809a8;
  public static final int selector_icon_del=0x7f0809a9;
  public static final int selector_icon_lock=0x7f0809aa;
  public static final int selector_icon_material_daoju=0x7f0809ab;
  public static final int selector_icon_material_face=0x7f0809ac;
  public static final int selector_icon_material_game=0x7f0809ad;
  public static final int selector_icon_material_gugong=0x7f0809ae;
  public static final int selector_icon_material_life=0x7f0809af;
  public static final int selector_icon_material_light=0x7f0809b0;
  public static final int selector_icon_material_music=0x7f0809b1;
  public static final int selector_icon_material_nature=0x7f0809b2;
  public static final int selector_icon_material_roler=0x7f0809b3;
  public static final int selector_icon_material_sound=0x7f0809b4;
  public static final int selector_icon_material_star=0x7f0809b5;
  public static final int selector_icon_more=0x7f0809b6;
  public static final int selector_icon_rename=0x7f0809b7;
  public static final int selector_icon_resource_gugong=0x7f0809b8;
  public static final int selector_icon_unvisible=0x7f0809b9;
  public static final int selector_icon_visible=0x7f0809ba;
  public static final int selector_keyboard_bg=0x7f0809bb;
  public static final int selector_material_left_text=0x7f0809bc;
  public static final int selector_mute=0x7f0809bd;
  public static final int selector_pickerview_btn=0x7f0809be;
  public static final int selector_py_bt_keyboard=0x7f0809bf;
  public static final int selector_py_code_keyboard=0x7f0809c0;
  public static final int selector_py_run=0x7f0809c1;
  public static final int selector_py_system_keyboard=0x7f0809c2;
  /**
   * The final id, 0x7f0809c3, is entry 2499 (0x7f0809c3 - 0x7f080000 = 0x9c3 = 2304 + 192 + 3).
   * This closes the block of 362 consecutive values that started at entry 2138.
   */
  public static final int selector_redo_action=0x7f0809c3;
}
