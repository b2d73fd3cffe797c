/*
 * Declares a final class of 494 public static final int fields whose values climb by exactly one
 * from 0x7f0a09b1 to 0x7f0a0b9e. The fields appear in code-point order of their names, so each
 * value equals the first value plus the field's position in the list, and no two fields share a
 * value. Callers only read these fields by name. Each one is a compile-time constant, so javac
 * copies the number into every class that reads it. Changing a value here therefore has no effect
 * on those classes until they are compiled again. The class has no methods and no mutable state.
 */
package com.melberix.lunar;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so the compiler adds
 * a public no-argument one, but an instance would hold nothing because every field is static. The
 * class keeps no table from number back to name, so turning a value seen at run time into a field
 * name means searching the declarations or doing the subtraction shown on the first field.
 */
public final class R$id {
  /**
   * parent_matrix holds the lowest value, 0x7f0a09b1, which is 2131364273 in decimal. To find a
   * field from a decimal number, subtract 2131364273 to get its zero-based position in this list.
   * For example, 2131364276 gives 3, which is pathRelative. Every value begins with 0x7f, below
   * 0x80, so the sign bit is clear and all of these ints are positive.
   */
  public static final int parent_matrix = 0x7f0a09b1;

  public static final int password_toggle = 0x7f0a09b2;

  /**
   * A name that is a prefix of another sorts first. So path takes 0x7f0a09b3 and pathRelative
   * takes the next value, 0x7f0a09b4.
   */
  public static final int path = 0x7f0a09b3;

  public static final int pathRelative = 0x7f0a09b4;

  /**
   * pb, pbProgress and pb_sending take 0x09b5, 0x09b6 and 0x09b7 in the low half. Uppercase P is
   * 0x50 and underscore is 0x5f, which is why pbProgress sits before pb_sending. Every ordering
   * question in this class comes down to comparing such character codes.
   */
  public static final int pb = 0x7f0a09b5;

  public static final int pbProgress = 0x7f0a09b6;

  public static final int pb_sending = 0x7f0a09b7;

  public static final int pb_submit_loading = 0x7f0a09b8;

  public static final int pdfView = 0x7f0a09b9;

  public static final int peekHeight = 0x7f0a09ba;

  public static final int percent = 0x7f0a09bb;

  public static final int performance = 0x7f0a09bc;

  /**
   * There is no permission_check1. The bare name permission_check takes 0x7f0a09bd, ahead of
   * permission_check2 (0x09be) and permission_check3 (0x09bf), because the shorter name sorts
   * first.
   */
  public static final int permission_check = 0x7f0a09bd;

  public static final int permission_check2 = 0x7f0a09be;

  public static final int permission_check3 = 0x7f0a09bf;

  public static final int permission_content = 0x7f0a09c0;

  /**
   * The digits 1 and 2 (0x31, 0x32) sort before the letter o (0x6f). So permission_ic,
   * permission_ic1 and permission_ic2 hold 0x09c1 to 0x09c3, and permission_icon comes after them
   * at 0x09c4.
   */
  public static final int permission_ic = 0x7f0a09c1;

  public static final int permission_ic1 = 0x7f0a09c2;

  public static final int permission_ic2 = 0x7f0a09c3;

  public static final int permission_icon = 0x7f0a09c4;

  public static final int permission_title = 0x7f0a09c5;

  public static final int permission_title1 = 0x7f0a09c6;

  public static final int permission_title2 = 0x7f0a09c7;

  public static final int permission_view = 0x7f0a09c8;

  public static final int phone = 0x7f0a09c9;

  /**
   * photoViewContainer, photo_bg and photot_view take 0x09ca, 0x09cb and 0x09cc. This follows from
   * V (0x56) sorting before underscore (0x5f), which in turn sorts before t (0x74).
   */
  public static final int photoViewContainer = 0x7f0a09ca;

  public static final int photo_bg = 0x7f0a09cb;

  public static final int photot_view = 0x7f0a09cc;

  public static final int pin = 0x7f0a09cd;

  public static final int placeholderView = 0x7f0a09ce;

  /**
   * Callers must spell a field exactly as declared, including capitals. playAuido and play_btn are
   * separate fields with values 0x09cf and 0x09d0.
   */
  public static final int playAuido = 0x7f0a09cf;

  public static final int play_btn = 0x7f0a09d0;

  public static final int play_comment = 0x7f0a09d1;

  public static final int play_comment_icon = 0x7f0a09d2;

  public static final int play_comment_tv = 0x7f0a09d3;

  public static final int play_complete_container = 0x7f0a09d4;

  public static final int play_video = 0x7f0a09d5;

  public static final int play_work_tv = 0x7f0a09d6;

  public static final int player_container = 0x7f0a09d7;

  public static final int player_view = 0x7f0a09d8;

  /**
   * popBottom, popBottomBg and popBottomBgIv hold three consecutive values, 0x09d9 to 0x09db. The
   * shared prefix makes them easy to mix up, but each one is a distinct id.
   */
  public static final int popBottom = 0x7f0a09d9;

  public static final int popBottomBg = 0x7f0a09da;

  public static final int popBottomBgIv = 0x7f0a09db;

  public static final int popLayoutId = 0x7f0a09dc;

  public static final int popView = 0x7f0a09dd;

  public static final int pop_back = 0x7f0a09de;

  public static final int pop_head = 0x7f0a09df;

  public static final int pop_title = 0x7f0a09e0;

  /**
   * popular follows pop_title because u (0x75) sorts after underscore (0x5f). For the same reason
   * popuplayoutsketch comes next: at the fifth character, l sorts before p.
   */
  public static final int popular = 0x7f0a09e1;

  public static final int popuplayoutsketch = 0x7f0a09e2;

  public static final int position = 0x7f0a09e3;

  public static final int positionPopupContainer = 0x7f0a09e4;

  public static final int positiveBtn = 0x7f0a09e5;

  public static final int positiveLayout = 0x7f0a09e6;

  /**
   * postLayout (0x09e7) sits before postion_id (0x09e8) because capital L (0x4c) sorts before
   * lowercase i (0x69). All uppercase letters sort ahead of all lowercase ones here.
   */
  public static final int postLayout = 0x7f0a09e7;

  public static final int postion_id = 0x7f0a09e8;

  public static final int pr_record_loading = 0x7f0a09e9;

  public static final int praise_tv = 0x7f0a09ea;

  public static final int prepare_view = 0x7f0a09eb;

  public static final int pressed = 0x7f0a09ec;

  public static final int preview = 0x7f0a09ed;

  public static final int previewView = 0x7f0a09ee;

  public static final int preview_display_layout = 0x7f0a09ef;

  public static final int preview_image = 0x7f0a09f0;

  public static final int preview_view = 0x7f0a09f1;

  public static final int prize_iv = 0x7f0a09f2;

  public static final int pro_percent = 0x7f0a09f3;

  public static final int procent = 0x7f0a09f4;

  public static final int product_name = 0x7f0a09f5;

  public static final int product_name_title = 0x7f0a09f6;

  /**
   * progress, progressBar and progress_bar hold 0x09f7, 0x09f8 and 0x09f9. Using progressBar where
   * progress_bar was meant gives a different id that is off by one.
   */
  public static final int progress = 0x7f0a09f7;

  public static final int progressBar = 0x7f0a09f8;

  public static final int progress_bar = 0x7f0a09f9;

  public static final int progress_circular = 0x7f0a09fa;

  public static final int progress_container = 0x7f0a09fb;

  public static final int progress_horizontal = 0x7f0a09fc;

  public static final int progress_loading = 0x7f0a09fd;

  public static final int progress_tv_current = 0x7f0a09fe;

  /**
   * progress_tv_divider holds 0x7f0a09ff. Its successor holds 0x7f0a0a00: the low byte wraps from
   * ff to 00 and the byte above goes from 09 to 0a. The step is still exactly one.
   */
  public static final int progress_tv_divider = 0x7f0a09ff;

  public static final int progress_tv_total = 0x7f0a0a00;

  /**
   * The ps_ fields start right after the progress fields because ps sorts after pr.
   * ps_complete_select takes 0x0a01, one past progress_tv_total.
   */
  public static final int ps_complete_select = 0x7f0a0a01;

  public static final int ps_gallery_container = 0x7f0a0a02;

  public static final int ps_iv_arrow = 0x7f0a0a03;

  public static final int ps_iv_delete = 0x7f0a0a04;

  public static final int ps_iv_left_back = 0x7f0a0a05;

  public static final int ps_rl_album_bg = 0x7f0a0a06;

  public static final int ps_rl_album_click = 0x7f0a0a07;

  public static final int ps_tv_cancel = 0x7f0a0a08;

  public static final int ps_tv_complete = 0x7f0a0a09;

  public static final int ps_tv_complete_new = 0x7f0a0a0a;

  public static final int ps_tv_editor = 0x7f0a0a0b;

  public static final int ps_tv_photo = 0x7f0a0a0c;

  public static final int ps_tv_preview = 0x7f0a0a0d;

  public static final int ps_tv_select_num = 0x7f0a0a0e;

  public static final int ps_tv_selected = 0x7f0a0a0f;

  public static final int ps_tv_selected_word = 0x7f0a0a10;

  public static final int ps_tv_title = 0x7f0a0a11;

  public static final int ps_tv_video = 0x7f0a0a12;

  public static final int psg_msg_title = 0x7f0a0a13;

  public static final int psg_name_title = 0x7f0a0a14;

  public static final int pub_tag_iv = 0x7f0a0a15;

  public static final int publish = 0x7f0a0a16;

  public static final int publish_container = 0x7f0a0a17;

  public static final int publish_iv = 0x7f0a0a18;

  public static final int publish_tv = 0x7f0a0a19;

  /**
   * pushPrograssBar (0x0a1a) precedes every push_ field because capital P (0x50) sorts before
   * underscore. Callers use the name with this exact spelling.
   */
  public static final int pushPrograssBar = 0x7f0a0a1a;

  public static final int push_big_bigtext_defaultView = 0x7f0a0a1b;

  public static final int push_big_bigview_defaultView = 0x7f0a0a1c;

  public static final int push_big_defaultView = 0x7f0a0a1d;

  public static final int push_big_notification = 0x7f0a0a1e;

  public static final int push_big_notification_content = 0x7f0a0a1f;

  public static final int push_big_notification_date = 0x7f0a0a20;

  public static final int push_big_notification_icon = 0x7f0a0a21;

  /**
   * push_big_notification_icon2 follows push_big_notification_icon directly (0x0a21, 0x0a22). The
   * longer name sorts right after its prefix, ahead of push_big_notification_title.
   */
  public static final int push_big_notification_icon2 = 0x7f0a0a22;

  public static final int push_big_notification_title = 0x7f0a0a23;

  public static final int push_big_pic_default_Content = 0x7f0a0a24;

  public static final int push_big_text_notification_area = 0x7f0a0a25;

  public static final int push_notification_banner_icon = 0x7f0a0a26;

  public static final int push_notification_banner_img = 0x7f0a0a27;

  public static final int push_notification_banner_layout = 0x7f0a0a28;

  public static final int push_notification_big_icon = 0x7f0a0a29;

  public static final int push_notification_content = 0x7f0a0a2a;

  public static final int push_notification_content_one_line = 0x7f0a0a2b;

  public static final int push_notification_date = 0x7f0a0a2c;

  public static final int push_notification_dot = 0x7f0a0a2d;

  public static final int push_notification_fb_content = 0x7f0a0a2e;

  /**
   * The four no_like fields run 0x0a2f, 0x0a30, 0x0a31, 0x0a32, so the trailing digit and the
   * value rise together. That holds only because single digits sort the same as numbers.
   */
  public static final int push_notification_fb_content_no_like1 = 0x7f0a0a2f;

  public static final int push_notification_fb_content_no_like2 = 0x7f0a0a30;

  public static final int push_notification_fb_content_no_like3 = 0x7f0a0a31;

  public static final int push_notification_fb_content_no_like4 = 0x7f0a0a32;

  public static final int push_notification_for_bottom_margin = 0x7f0a0a33;

  public static final int push_notification_header_expand = 0x7f0a0a34;

  public static final int push_notification_header_neg_fb = 0x7f0a0a35;

  public static final int push_notification_layout_lefttop = 0x7f0a0a36;

  public static final int push_notification_layout_time = 0x7f0a0a37;

  public static final int push_notification_main_layout = 0x7f0a0a38;

  public static final int push_notification_null = 0x7f0a0a39;

  public static final int push_notification_small_icon = 0x7f0a0a3a;

  /**
   * The style_1 fields (0x0a3b to 0x0a41) all come before push_notification_style_default (0x0a42)
   * because the digit 1 (0x31) sorts before d (0x64).
   */
  public static final int push_notification_style_1 = 0x7f0a0a3b;

  public static final int push_notification_style_1_banner_icon = 0x7f0a0a3c;

  public static final int push_notification_style_1_big_icon = 0x7f0a0a3d;

  public static final int push_notification_style_1_content = 0x7f0a0a3e;

  public static final int push_notification_style_1_date = 0x7f0a0a3f;

  public static final int push_notification_style_1_main_layout = 0x7f0a0a40;

  public static final int push_notification_style_1_title = 0x7f0a0a41;

  public static final int push_notification_style_default = 0x7f0a0a42;

  public static final int push_notification_sub_title = 0x7f0a0a43;

  public static final int push_notification_title = 0x7f0a0a44;

  public static final int push_pure_bigview_banner = 0x7f0a0a45;

  public static final int push_pure_bigview_expanded = 0x7f0a0a46;

  public static final int push_pure_close = 0x7f0a0a47;

  public static final int push_root_view = 0x7f0a0a48;

  /**
   * Capital B (0x42) sorts before lowercase b (0x62). So pyGuideBluetoothKeyBoardBorder, Content
   * and Tips (0x0a4a to 0x0a4c) all precede pyGuideBluetoothKeyboard (0x0a4d), and the names
   * differ only in the case of that one letter.
   */
  public static final int pyBlGuideGroup = 0x7f0a0a49;

  public static final int pyGuideBluetoothKeyBoardBorder = 0x7f0a0a4a;

  public static final int pyGuideBluetoothKeyBoardContent = 0x7f0a0a4b;

  public static final int pyGuideBluetoothKeyBoardTips = 0x7f0a0a4c;

  public static final int pyGuideBluetoothKeyboard = 0x7f0a0a4d;

  public static final int pyGuideBluetoothTips = 0x7f0a0a4e;

  public static final int pyGuideBtTitle = 0x7f0a0a4f;

  public static final int pyGuideClose = 0x7f0a0a50;

  public static final int pyGuideCodeKeyboard = 0x7f0a0a51;

  public static final int pyGuideCodeKeyboardBorder = 0x7f0a0a52;

  public static final int pyGuideCodeKeyboardContent = 0x7f0a0a53;

  public static final int pyGuideCodeKeyboardTips = 0x7f0a0a54;

  /**
   * Value order follows letters, not step meaning. pyGuideStepOne is 0x0a55, then SplitOne and
   * SplitTwo, then pyGuideStepThr at 0x0a58 and pyGuideStepTwo at 0x0a59. Thr sorts before Two
   * because h comes before w.
   */
  public static final int pyGuideStepOne = 0x7f0a0a55;

  public static final int pyGuideStepSplitOne = 0x7f0a0a56;

  public static final int pyGuideStepSplitTwo = 0x7f0a0a57;

  public static final int pyGuideStepThr = 0x7f0a0a58;

  public static final int pyGuideStepTwo = 0x7f0a0a59;

  public static final int pyGuideSystemKeyboard = 0x7f0a0a5a;

  public static final int pyGuideSystemKeyboardBorder = 0x7f0a0a5b;

  public static final int pyGuideSystemKeyboardContent = 0x7f0a0a5c;

  public static final int pyGuideSystemKeyboardTips = 0x7f0a0a5d;

  public static final int pyGuideTips = 0x7f0a0a5e;

  public static final int pyGuideTitle = 0x7f0a0a5f;

  /**
   * pythonAds starts the python group at 0x0a60, after pyGuideTitle, since t (0x74) sorts after G
   * (0x47). The group runs through python_view at 0x0a7d, 30 fields in all.
   */
  public static final int pythonAds = 0x7f0a0a60;

  public static final int pythonCountDownTitle = 0x7f0a0a61;

  public static final int pythonCountDownView = 0x7f0a0a62;

  public static final int pythonCountDownWrap = 0x7f0a0a63;

  public static final int pythonEmptyView = 0x7f0a0a64;

  public static final int pythonFormalClass = 0x7f0a0a65;

  public static final int pythonItemDelCancel = 0x7f0a0a66;

  public static final int pythonItemDelConfirm = 0x7f0a0a67;

  public static final int pythonItemDelContent = 0x7f0a0a68;

  public static final int pythonItemDelete = 0x7f0a0a69;

  public static final int pythonItemDownload = 0x7f0a0a6a;

  /**
   * The five pythonItemEcCd fields take 0x0a6b to 0x0a6f, in the order Hour, Minute, Second,
   * SplitHm, SplitMs. pythonItemEdit comes after them because c sorts before d.
   */
  public static final int pythonItemEcCdHour = 0x7f0a0a6b;

  public static final int pythonItemEcCdMinute = 0x7f0a0a6c;

  public static final int pythonItemEcCdSecond = 0x7f0a0a6d;

  public static final int pythonItemEcCdSplitHm = 0x7f0a0a6e;

  public static final int pythonItemEcCdSplitMs = 0x7f0a0a6f;

  public static final int pythonItemEdit = 0x7f0a0a70;

  public static final int pythonItemHomeworkTag = 0x7f0a0a71;

  public static final int pythonItemTime = 0x7f0a0a72;

  public static final int pythonItemTitle = 0x7f0a0a73;

  public static final int pythonLoadView = 0x7f0a0a74;

  public static final int pythonPrice = 0x7f0a0a75;

  public static final int pythonPriceAnchor = 0x7f0a0a76;

  public static final int pythonPricePrefix = 0x7f0a0a77;

  public static final int pythonPriceSuffix = 0x7f0a0a78;

  public static final int pythonRoot = 0x7f0a0a79;

  public static final int pythonSettingWrap = 0x7f0a0a7a;

  public static final int pythonSignUp = 0x7f0a0a7b;

  public static final int pythonTip = 0x7f0a0a7c;

  public static final int python_view = 0x7f0a0a7d;

  /**
   * query_delivery_btn (0x0a7e) sits before question_bar (0x0a7f). At the fourth character r sorts
   * before s, even though the two names read alike.
   */
  public static final int query_delivery_btn = 0x7f0a0a7e;

  public static final int question_bar = 0x7f0a0a7f;

  public static final int question_content = 0x7f0a0a80;

  public static final int question_seek_bar = 0x7f0a0a81;

  public static final int quit = 0x7f0a0a82;

  public static final int quite = 0x7f0a0a83;

  public static final int ra_title = 0x7f0a0a84;

  public static final int radial = 0x7f0a0a85;

  public static final int radio = 0x7f0a0a86;

  public static final int ranking = 0x7f0a0a87;

  public static final int ratingBar = 0x7f0a0a88;

  public static final int ratio = 0x7f0a0a89;

  public static final int rb_back_paint = 0x7f0a0a8a;

  public static final int rb_boy = 0x7f0a0a8b;

  public static final int rb_center = 0x7f0a0a8c;

  public static final int rb_cut_out = 0x7f0a0a8d;

  public static final int rb_figure = 0x7f0a0a8e;

  public static final int rb_flip = 0x7f0a0a8f;

  public static final int rb_girl = 0x7f0a0a90;

  public static final int rb_pen = 0x7f0a0a91;

  public static final int rb_text = 0x7f0a0a92;

  /**
   * reSearchLayout (0x0a93) precedes realAdView (0x0a94) because capital S sorts before lowercase
   * a.
   */
  public static final int reSearchLayout = 0x7f0a0a93;

  public static final int realAdView = 0x7f0a0a94;

  public static final int reason1 = 0x7f0a0a95;

  public static final int reason2 = 0x7f0a0a96;

  public static final int reason3 = 0x7f0a0a97;

  public static final int reason4 = 0x7f0a0a98;

  public static final int recheck = 0x7f0a0a99;

  public static final int record_placeholder = 0x7f0a0a9a;

  public static final int record_timer_title = 0x7f0a0a9b;

  public static final int rect = 0x7f0a0a9c;

  public static final int rectangle = 0x7f0a0a9d;

  public static final int rectangles = 0x7f0a0a9e;

  /**
   * recycler, recyclerView, recyclerView_sub, redDot and red_dot hold 0x0a9f to 0x0aa3. redDot and
   * red_dot are separate fields one apart, so the two spellings cannot be used interchangeably.
   */
  public static final int recycler = 0x7f0a0a9f;

  public static final int recyclerView = 0x7f0a0aa0;

  public static final int recyclerView_sub = 0x7f0a0aa1;

  public static final int redDot = 0x7f0a0aa2;

  public static final int red_dot = 0x7f0a0aa3;

  public static final int reference = 0x7f0a0aa4;

  public static final int reload = 0x7f0a0aa5;

  public static final int reload_textV = 0x7f0a0aa6;

  /**
   * The nine remindCourse fields occupy 0x0aa7 to 0x0aaf. remindCourseTitle comes before
   * remindCourseToast because i sorts before o.
   */
  public static final int remindCourseBtn = 0x7f0a0aa7;

  public static final int remindCourseCover = 0x7f0a0aa8;

  public static final int remindCourseDialog = 0x7f0a0aa9;

  public static final int remindCourseEndTitle = 0x7f0a0aaa;

  public static final int remindCourseMidTitle = 0x7f0a0aab;

  public static final int remindCourseName = 0x7f0a0aac;

  public static final int remindCourseTip = 0x7f0a0aad;

  public static final int remindCourseTitle = 0x7f0a0aae;

  public static final int remindCourseToast = 0x7f0a0aaf;

  public static final int remove = 0x7f0a0ab0;

  public static final int removeWindow = 0x7f0a0ab1;

  public static final int remove_cancel = 0x7f0a0ab2;

  public static final int remove_choose = 0x7f0a0ab3;

  public static final int remove_confirm = 0x7f0a0ab4;

  public static final int remove_container = 0x7f0a0ab5;

  public static final int remove_desc_top = 0x7f0a0ab6;

  public static final int remove_iv = 0x7f0a0ab7;

  public static final int remove_remind = 0x7f0a0ab8;

  public static final int remove_tip_tv = 0x7f0a0ab9;

  public static final int reply_tv = 0x7f0a0aba;

  public static final int resetBtn = 0x7f0a0abb;

  public static final int restart = 0x7f0a0abc;

  public static final int restart_preview = 0x7f0a0abd;

  public static final int restore = 0x7f0a0abe;

  public static final int retake_photo = 0x7f0a0abf;

  /**
   * return_scan_result (0x0ac4) follows the retry fields because the fourth characters compare r
   * before u. retake_photo (0x0abf) precedes them all because a sorts before r.
   */
  public static final int retryContainer = 0x7f0a0ac0;

  public static final int retry_force = 0x7f0a0ac1;

  public static final int retry_no = 0x7f0a0ac2;

  public static final int retry_ok = 0x7f0a0ac3;

  public static final int return_scan_result = 0x7f0a0ac4;

  public static final int reverse = 0x7f0a0ac5;

  public static final int reverseSawtooth = 0x7f0a0ac6;

  /**
   * rework_01, rework_02 and rework_03 take 0x0ac7, 0x0ac8 and 0x0ac9. The two-digit suffixes keep
   * name order and numeric order the same for these three.
   */
  public static final int rework_01 = 0x7f0a0ac7;

  public static final int rework_02 = 0x7f0a0ac8;

  public static final int rework_03 = 0x7f0a0ac9;

  public static final int rg_sex = 0x7f0a0aca;

  public static final int right = 0x7f0a0acb;

  public static final int rightNameClickArea = 0x7f0a0acc;

  public static final int rightParentView = 0x7f0a0acd;

  public static final int rightToLeft = 0x7f0a0ace;

  public static final int right_address_arrow = 0x7f0a0acf;

  public static final int right_arrow = 0x7f0a0ad0;

  public static final int right_birth_arrow = 0x7f0a0ad1;

  public static final int right_center = 0x7f0a0ad2;

  public static final int right_connector = 0x7f0a0ad3;

  public static final int right_grade_arrow = 0x7f0a0ad4;

  public static final int right_icon = 0x7f0a0ad5;

  public static final int right_left = 0x7f0a0ad6;

  public static final int right_name_arrow = 0x7f0a0ad7;

  public static final int right_nick_name_arrow = 0x7f0a0ad8;

  public static final int right_phone_arrow = 0x7f0a0ad9;

  public static final int right_side = 0x7f0a0ada;

  public static final int right_tool_bar_bg = 0x7f0a0adb;

  public static final int right_view = 0x7f0a0adc;

  public static final int right_wechat_arrow = 0x7f0a0add;

  public static final int ring = 0x7f0a0ade;

  public static final int ripple = 0x7f0a0adf;

  public static final int riv_share_bg = 0x7f0a0ae0;

  /**
   * rlBottom, rlRichpushTitleBar, rlTitleBar and rlWVContainer (0x0ae1 to 0x0ae4) all come before
   * the first rl_ field. Uppercase letters sort ahead of underscore.
   */
  public static final int rlBottom = 0x7f0a0ae1;

  public static final int rlRichpushTitleBar = 0x7f0a0ae2;

  public static final int rlTitleBar = 0x7f0a0ae3;

  public static final int rlWVContainer = 0x7f0a0ae4;

  public static final int rl_abate = 0x7f0a0ae5;

  public static final int rl_avatar_choose = 0x7f0a0ae6;

  public static final int rl_back_paint = 0x7f0a0ae7;

  public static final int rl_bind_phone = 0x7f0a0ae8;

  public static final int rl_bind_wechat = 0x7f0a0ae9;

  public static final int rl_body = 0x7f0a0aea;

  public static final int rl_bottom = 0x7f0a0aeb;

  public static final int rl_card_header = 0x7f0a0aec;

  public static final int rl_cat_coin_list = 0x7f0a0aed;

  public static final int rl_center = 0x7f0a0aee;

  public static final int rl_close = 0x7f0a0aef;

  public static final int rl_content_container = 0x7f0a0af0;

  public static final int rl_cover = 0x7f0a0af1;

  public static final int rl_cut_bottom = 0x7f0a0af2;

  public static final int rl_cut_out = 0x7f0a0af3;

  public static final int rl_detail = 0x7f0a0af4;

  public static final int rl_done = 0x7f0a0af5;

  public static final int rl_edit = 0x7f0a0af6;

  public static final int rl_empty = 0x7f0a0af7;

  public static final int rl_expression = 0x7f0a0af8;

  public static final int rl_figure = 0x7f0a0af9;

  public static final int rl_figure_close = 0x7f0a0afa;

  public static final int rl_figure_confirm = 0x7f0a0afb;

  public static final int rl_figure_save = 0x7f0a0afc;

  public static final int rl_figure_type_function = 0x7f0a0afd;

  public static final int rl_flip = 0x7f0a0afe;

  /**
   * rl_head_item holds 0x7f0a0aff and rl_indicator holds 0x7f0a0b00. This is the second byte carry
   * in the list, and the run stays contiguous across it.
   */
  public static final int rl_head_item = 0x7f0a0aff;

  public static final int rl_indicator = 0x7f0a0b00;

  public static final int rl_input = 0x7f0a0b01;

  public static final int rl_item = 0x7f0a0b02;

  public static final int rl_left = 0x7f0a0b03;

  public static final int rl_line = 0x7f0a0b04;

  public static final int rl_list = 0x7f0a0b05;

  public static final int rl_list_name1 = 0x7f0a0b06;

  public static final int rl_list_name2 = 0x7f0a0b07;

  public static final int rl_login = 0x7f0a0b08;

  public static final int rl_normal = 0x7f0a0b09;

  public static final int rl_normal_mode = 0x7f0a0b0a;

  public static final int rl_notch = 0x7f0a0b0b;

  public static final int rl_oval = 0x7f0a0b0c;

  public static final int rl_pen = 0x7f0a0b0d;

  public static final int rl_price = 0x7f0a0b0e;

  /**
   * rl_pro_mode (0x0b0f) sorts before rl_progress_back (0x0b10) because underscore sorts before g.
   */
  public static final int rl_pro_mode = 0x7f0a0b0f;

  public static final int rl_progress_back = 0x7f0a0b10;

  public static final int rl_purchase_address = 0x7f0a0b11;

  public static final int rl_qrcode = 0x7f0a0b12;

  public static final int rl_r_rect = 0x7f0a0b13;

  public static final int rl_rect = 0x7f0a0b14;

  public static final int rl_reply_detail = 0x7f0a0b15;

  public static final int rl_root = 0x7f0a0b16;

  public static final int rl_screenshoot = 0x7f0a0b17;

  public static final int rl_share = 0x7f0a0b18;

  public static final int rl_share_edit_back = 0x7f0a0b19;

  /**
   * The size fields are ordered by spelling, not by number: rl_size_four 0x0b1a, rl_size_one
   * 0x0b1b, rl_size_three 0x0b1c, rl_size_two 0x0b1d.
   */
  public static final int rl_size_four = 0x7f0a0b1a;

  public static final int rl_size_one = 0x7f0a0b1b;

  public static final int rl_size_three = 0x7f0a0b1c;

  public static final int rl_size_two = 0x7f0a0b1d;

  public static final int rl_sketch = 0x7f0a0b1e;

  public static final int rl_text = 0x7f0a0b1f;

  public static final int rl_title = 0x7f0a0b20;

  public static final int rl_title_bar = 0x7f0a0b21;

  public static final int rl_top = 0x7f0a0b22;

  public static final int rl_traingle = 0x7f0a0b23;

  public static final int rl_user = 0x7f0a0b24;

  public static final int rl_user_birth = 0x7f0a0b25;

  public static final int rl_user_grade = 0x7f0a0b26;

  public static final int rl_user_id = 0x7f0a0b27;

  public static final int rl_user_name = 0x7f0a0b28;

  public static final int rl_user_nick_name = 0x7f0a0b29;

  public static final int rl_web_title = 0x7f0a0b2a;

  public static final int rl_work_info = 0x7f0a0b2b;

  public static final int rl_work_info_abate = 0x7f0a0b2c;

  public static final int rocket = 0x7f0a0b2d;

  public static final int role = 0x7f0a0b2e;

  public static final int roleNum = 0x7f0a0b2f;

  public static final int roleTx = 0x7f0a0b30;

  public static final int role_num_bar = 0x7f0a0b31;

  public static final int role_num_tv = 0x7f0a0b32;

  public static final int role_top = 0x7f0a0b33;

  /**
   * root, rootId, rootView, rootViewBg, root_container, root_interact_view, root_layout,
   * root_normal_view, root_view and rootview all hold different values, 0x0b34 to 0x0b3d. rootView
   * (0x0b36), root_view (0x0b3c) and rootview (0x0b3d) differ only in case or an underscore.
   */
  public static final int root = 0x7f0a0b34;

  public static final int rootId = 0x7f0a0b35;

  public static final int rootView = 0x7f0a0b36;

  public static final int rootViewBg = 0x7f0a0b37;

  public static final int root_container = 0x7f0a0b38;

  public static final int root_interact_view = 0x7f0a0b39;

  public static final int root_layout = 0x7f0a0b3a;

  public static final int root_normal_view = 0x7f0a0b3b;

  public static final int root_view = 0x7f0a0b3c;

  public static final int rootview = 0x7f0a0b3d;

  /**
   * rounded (0x0b40) follows round_group and round_rect because underscore (0x5f) sorts before e
   * (0x65).
   */
  public static final int round_group = 0x7f0a0b3e;

  public static final int round_rect = 0x7f0a0b3f;

  public static final int rounded = 0x7f0a0b40;

  public static final int row = 0x7f0a0b41;

  public static final int row_index_key = 0x7f0a0b42;

  public static final int row_reverse = 0x7f0a0b43;

  public static final int rrv_wechat = 0x7f0a0b44;

  public static final int rrv_wechat_code = 0x7f0a0b45;

  public static final int rsi_icon = 0x7f0a0b46;

  public static final int rsi_icon1 = 0x7f0a0b47;

  public static final int rsi_icon2 = 0x7f0a0b48;

  public static final int rtl = 0x7f0a0b49;

  public static final int rtv_msg_tip = 0x7f0a0b4a;

  public static final int run = 0x7f0a0b4b;

  public static final int runWork = 0x7f0a0b4c;

  /**
   * rv (0x0b4d) opens a block of 60 fields that ends with rv_work_reply2 at 0x0b88. rvComment,
   * rvContainer and rvImageList come before rv_accompany because capitals sort ahead of
   * underscore.
   */
  public static final int rv = 0x7f0a0b4d;

  public static final int rvComment = 0x7f0a0b4e;

  public static final int rvContainer = 0x7f0a0b4f;

  public static final int rvImageList = 0x7f0a0b50;

  public static final int rv_accompany = 0x7f0a0b51;

  public static final int rv_actor = 0x7f0a0b52;

  public static final int rv_audio = 0x7f0a0b53;

  public static final int rv_avatar_choose = 0x7f0a0b54;

  public static final int rv_bg_color_select = 0x7f0a0b55;

  public static final int rv_choose_list = 0x7f0a0b56;

  public static final int rv_color = 0x7f0a0b57;

  public static final int rv_download_success = 0x7f0a0b58;

  public static final int rv_draw_tools = 0x7f0a0b59;

  public static final int rv_exp = 0x7f0a0b5a;

  public static final int rv_exp_input = 0x7f0a0b5b;

  public static final int rv_fail = 0x7f0a0b5c;

  public static final int rv_figure_color_select = 0x7f0a0b5d;

  public static final int rv_fullscreen_actors = 0x7f0a0b5e;

  public static final int rv_function = 0x7f0a0b5f;

  public static final int rv_gallery = 0x7f0a0b60;

  public static final int rv_go_to_work = 0x7f0a0b61;

  public static final int rv_goods = 0x7f0a0b62;

  public static final int rv_history_chat = 0x7f0a0b63;

  public static final int rv_im_list = 0x7f0a0b64;

  public static final int rv_imgs = 0x7f0a0b65;

  public static final int rv_instrument = 0x7f0a0b66;

  public static final int rv_later_open = 0x7f0a0b67;

  public static final int rv_left = 0x7f0a0b68;

  /**
   * rv_list1 and rv_list2 (0x0b69, 0x0b6a) come before rv_live_user_view because s sorts before v
   * at the fifth character.
   */
  public static final int rv_list1 = 0x7f0a0b69;

  public static final int rv_list2 = 0x7f0a0b6a;

  public static final int rv_live_user_view = 0x7f0a0b6b;

  public static final int rv_loading = 0x7f0a0b6c;

  public static final int rv_material = 0x7f0a0b6d;

  public static final int rv_net_fail = 0x7f0a0b6e;

  public static final int rv_not_support = 0x7f0a0b6f;

  public static final int rv_opening = 0x7f0a0b70;

  public static final int rv_pen_color_select = 0x7f0a0b71;

  public static final int rv_piano = 0x7f0a0b72;

  public static final int rv_quick_send = 0x7f0a0b73;

  public static final int rv_roles = 0x7f0a0b74;

  public static final int rv_run_check = 0x7f0a0b75;

  public static final int rv_scene = 0x7f0a0b76;

  public static final int rv_screens = 0x7f0a0b77;

  public static final int rv_select_mode = 0x7f0a0b78;

  public static final int rv_shapes = 0x7f0a0b79;

  public static final int rv_share = 0x7f0a0b7a;

  public static final int rv_share_by_miao_code = 0x7f0a0b7b;

  public static final int rv_style = 0x7f0a0b7c;

  public static final int rv_styles = 0x7f0a0b7d;

  public static final int rv_success = 0x7f0a0b7e;

  public static final int rv_text_color_select = 0x7f0a0b7f;

  public static final int rv_theme_list = 0x7f0a0b80;

  public static final int rv_tips = 0x7f0a0b81;

  public static final int rv_tools = 0x7f0a0b82;

  public static final int rv_topbar = 0x7f0a0b83;

  public static final int rv_user_list = 0x7f0a0b84;

  public static final int rv_variable = 0x7f0a0b85;

  public static final int rv_work = 0x7f0a0b86;

  public static final int rv_work_reply1 = 0x7f0a0b87;

  public static final int rv_work_reply2 = 0x7f0a0b88;

  /**
   * ry_devices (0x0b89) follows the whole rv block because y sorts after v.
   */
  public static final int ry_devices = 0x7f0a0b89;

  /**
   * The sCenterViewId through sWrap fields (0x0b8a to 0x0b95) precede save because a capital
   * letter in the second position sorts before any lowercase one.
   */
  public static final int sCenterViewId = 0x7f0a0b8a;

  public static final int sExpand = 0x7f0a0b8b;

  public static final int sLeftImgId = 0x7f0a0b8c;

  public static final int sLeftViewId = 0x7f0a0b8d;

  public static final int sRightCheckBoxId = 0x7f0a0b8e;

  public static final int sRightEditTextId = 0x7f0a0b8f;

  public static final int sRightImgId = 0x7f0a0b90;

  public static final int sRightSwitchId = 0x7f0a0b91;

  public static final int sRightViewId = 0x7f0a0b92;

  public static final int sTitle = 0x7f0a0b93;

  public static final int sTitleTag = 0x7f0a0b94;

  public static final int sWrap = 0x7f0a0b95;

  public static final int save = 0x7f0a0b96;

  public static final int save_non_transition_alpha = 0x7f0a0b97;

  public static final int save_overlay_view = 0x7f0a0b98;

  public static final int save_photo = 0x7f0a0b99;

  public static final int sawtooth = 0x7f0a0b9a;

  public static final int sbPlayer = 0x7f0a0b9b;

  public static final int sb_lock_progress = 0x7f0a0b9c;

  public static final int sb_seekBar = 0x7f0a0b9d;

  /**
   * scale holds the highest value, 0x7f0a0b9e, which is 2131364766 in decimal and position 493
   * counting from 0. That is exactly 2131364273 plus 493, which confirms that no number in the run
   * is skipped or repeated.
   */
  public static final int scale = 0x7f0a0b9e;
}
