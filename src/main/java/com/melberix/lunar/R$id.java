/*
 * Defines a flat table of int identifiers that Android code passes to view lookups such as
 * findViewById, one constant per named view id, with no methods and no state beyond the constants.
 * The 476 values run without gaps from 2131361792 to 2131362267, rising by exactly one from each
 * field to the next. The fields are ordered by the character codes of their names, so names
 * starting with an uppercase letter come first, then the name starting with an underscore, then
 * the lowercase ones. Each field is a static final int set from a literal, so javac copies the
 * number into every class that reads it, and a changed value only reaches callers that are
 * recompiled.
 */
package com.melberix.lunar;

/**
 * Resource identifier constants for views.
 */
public final class R$id {
    /**
     * First and lowest value: 2131361792 is 0x7F0A0000 in hex, so its low 16 bits are zero.
     * Because the values are consecutive, the low half of every later field equals its position in
     * the list counted from zero.
     */
    public static final int ALT = 2131361792;

    /**
     * BLOCK (2131361793) and the lowercase block further down (2131362105) are two separate
     * identifiers 312 positions apart, because Java names are case-sensitive. A lookup using one
     * will not find a view tagged with the other.
     */
    public static final int BLOCK = 2131361793;

    /**
     * BOTH here is 2131361794 while both is 2131362120. The gap of 326 positions comes only from
     * uppercase letters sorting below lowercase ones, not from any link between the two ids.
     */
    public static final int BOTH = 2131361794;

    /**
     * BOTTOM comes before BOTTOM_END and BOTTOM_START because a name that is a prefix of another
     * sorts first. END precedes START since E sorts below S.
     */
    public static final int BOTTOM = 2131361795;

    public static final int BOTTOM_END = 2131361796;

    public static final int BOTTOM_START = 2131361797;

    /**
     * The BaseQuickAdapter names follow BOTTOM_START even though both begin with B, because the
     * uppercase O in BOTTOM (0x4F) sorts below the lowercase a (0x61). The same rule places every
     * mixed-case name after the all-uppercase names that share its first letter.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131361798;

    public static final int BaseQuickAdapter_dragging_support = 2131361799;

    public static final int BaseQuickAdapter_swiping_support = 2131361800;

    public static final int BaseQuickAdapter_viewholder_support = 2131361801;

    public static final int CENTER = 2131361802;

    public static final int CTRL = 2131361803;

    public static final int FUNCTION = 2131361804;

    /**
     * FixedBehind comes after FUNCTION for the same reason: the second character U sorts below i.
     * That is why FixedBehind and FixedFront get 2131361805 and 2131361806 rather than lower
     * values.
     */
    public static final int FixedBehind = 2131361805;

    public static final int FixedFront = 2131361806;

    public static final int LEFT = 2131361807;

    public static final int LayoutImage = 2131361808;

    public static final int META = 2131361809;

    public static final int MULTI = 2131361810;

    public static final int MatchLayout = 2131361811;

    public static final int NONE = 2131361812;

    public static final int NORMAL = 2131361813;

    /**
     * NONE, NORMAL and NO_DEBUG are ordered by N (0x4E), R (0x52) and the underscore (0x5F).
     * NO_DEBUG therefore lands last of the three, at 2131361814, even though it reads like a
     * shorter prefix.
     */
    public static final int NO_DEBUG = 2131361814;

    public static final int RIGHT = 2131361815;

    public static final int SELECT = 2131361816;

    public static final int SHIFT = 2131361817;

    public static final int SHOW_ALL = 2131361818;

    public static final int SHOW_PATH = 2131361819;

    public static final int SHOW_PROGRESS = 2131361820;

    public static final int SINGLE = 2131361821;

    public static final int SINGLE_IRREVOCABLY = 2131361822;

    public static final int SYM = 2131361823;

    public static final int Scale = 2131361824;

    public static final int TANGRAM_BANNER_FOOTER_ID = 2131361825;

    public static final int TANGRAM_BANNER_HEADER_ID = 2131361826;

    public static final int TANGRAM_BANNER_ID = 2131361827;

    public static final int TANGRAM_BANNER_INDICATOR_POS = 2131361828;

    public static final int TANGRAM_LINEAR_SCROLL_POS = 2131361829;

    public static final int TANGRAM_VIEW_CONTAINER_ID = 2131361830;

    public static final int TANGRAM_VIEW_HOLDER_TAG = 2131361831;

    public static final int TOP = 2131361832;

    public static final int TOP_END = 2131361833;

    public static final int TOP_START = 2131361834;

    public static final int TRIANGLE = 2131361835;

    public static final int Translate = 2131361836;

    /**
     * _ll_temp, value 2131361837 (low half 45), sits between Translate, the last name that starts
     * with an uppercase letter, and abHeader, the first lowercase name. The underscore's code 0x5F
     * falls between Z and a.
     */
    public static final int _ll_temp = 2131361837;

    public static final int abHeader = 2131361838;

    public static final int above = 2131361839;

    public static final int accelerate = 2131361840;

    /**
     * The thirty-two accessibility_custom_action fields, 0 to 31, are ordered as strings, not as
     * numbers. So _10 to _19 sit between _1 and _2, and _30 and _31 sit between _3 and _4.
     */
    public static final int accessibility_action_clickable_span = 2131361841;

    public static final int accessibility_custom_action_0 = 2131361842;

    public static final int accessibility_custom_action_1 = 2131361843;

    /**
     * Worked example of the string order: _0 is 2131361842, _1 is 2131361843 and _10 is
     * 2131361844. Adding n to the _0 value does not give action n: for n = 2 it gives 2131361844,
     * which is _10, while _2 is 2131361854.
     */
    public static final int accessibility_custom_action_10 = 2131361844;

    public static final int accessibility_custom_action_11 = 2131361845;

    public static final int accessibility_custom_action_12 = 2131361846;

    public static final int accessibility_custom_action_13 = 2131361847;

    public static final int accessibility_custom_action_14 = 2131361848;

    public static final int accessibility_custom_action_15 = 2131361849;

    public static final int accessibility_custom_action_16 = 2131361850;

    public static final int accessibility_custom_action_17 = 2131361851;

    public static final int accessibility_custom_action_18 = 2131361852;

    public static final int accessibility_custom_action_19 = 2131361853;

    public static final int accessibility_custom_action_2 = 2131361854;

    public static final int accessibility_custom_action_20 = 2131361855;

    public static final int accessibility_custom_action_21 = 2131361856;

    public static final int accessibility_custom_action_22 = 2131361857;

    public static final int accessibility_custom_action_23 = 2131361858;

    public static final int accessibility_custom_action_24 = 2131361859;

    public static final int accessibility_custom_action_25 = 2131361860;

    public static final int accessibility_custom_action_26 = 2131361861;

    public static final int accessibility_custom_action_27 = 2131361862;

    public static final int accessibility_custom_action_28 = 2131361863;

    public static final int accessibility_custom_action_29 = 2131361864;

    public static final int accessibility_custom_action_3 = 2131361865;

    public static final int accessibility_custom_action_30 = 2131361866;

    public static final int accessibility_custom_action_31 = 2131361867;

    public static final int accessibility_custom_action_4 = 2131361868;

    public static final int accessibility_custom_action_5 = 2131361869;

    public static final int accessibility_custom_action_6 = 2131361870;

    public static final int accessibility_custom_action_7 = 2131361871;

    public static final int accessibility_custom_action_8 = 2131361872;

    public static final int accessibility_custom_action_9 = 2131361873;

    /**
     * action0 precedes actionDown, actionDownUp and actionUp because the digit 0 (0x30) sorts
     * below any uppercase letter.
     */
    public static final int action0 = 2131361874;

    public static final int actionDown = 2131361875;

    public static final int actionDownUp = 2131361876;

    public static final int actionUp = 2131361877;

    public static final int action_bar = 2131361878;

    public static final int action_bar_activity_content = 2131361879;

    public static final int action_bar_container = 2131361880;

    public static final int action_bar_root = 2131361881;

    public static final int action_bar_spinner = 2131361882;

    public static final int action_bar_subtitle = 2131361883;

    public static final int action_bar_title = 2131361884;

    public static final int action_container = 2131361885;

    public static final int action_context_bar = 2131361886;

    public static final int action_divider = 2131361887;

    public static final int action_image = 2131361888;

    public static final int action_menu_divider = 2131361889;

    public static final int action_menu_presenter = 2131361890;

    public static final int action_mode_bar = 2131361891;

    public static final int action_mode_bar_stub = 2131361892;

    public static final int action_mode_close_button = 2131361893;

    public static final int action_text = 2131361894;

    public static final int actionbarLayoutId = 2131361895;

    public static final int actions = 2131361896;

    public static final int activity_chooser_view_content = 2131361897;

    public static final int adView = 2131361898;

    /**
     * adView, ad_link_view and add follow the order V, then underscore, then d. So the three
     * ad-prefixed names get 2131361898, 2131361899 and 2131361900 in that order.
     */
    public static final int ad_link_view = 2131361899;

    public static final int add = 2131361900;

    public static final int addCardAction = 2131361901;

    public static final int addCardClose = 2131361902;

    public static final int addCardConfirm = 2131361903;

    public static final int addCardInner = 2131361904;

    public static final int addCardMethod = 2131361905;

    public static final int addCardName = 2131361906;

    public static final int addCardTips = 2131361907;

    public static final int addCardViewAction = 2131361908;

    public static final int addTeacherAvatar = 2131361909;

    /**
     * addTeacherAvatar (2131361909) comes before add_new_work (2131361910) because T sorts below
     * the underscore. The camel-case names sharing the prefix add therefore come before the
     * underscore one.
     */
    public static final int add_new_work = 2131361910;

    public static final int address_info_btn = 2131361911;

    public static final int address_info_content = 2131361912;

    public static final int address_info_label = 2131361913;

    public static final int address_tip_tv = 2131361914;

    public static final int ai_image_edit_canvas_view = 2131361915;

    public static final int ai_recycle = 2131361916;

    public static final int alertTitle = 2131361917;

    public static final int aligned = 2131361918;

    public static final int all = 2131361919;

    public static final int allStates = 2131361920;

    public static final int always = 2131361921;

    public static final int anchor_view = 2131361922;

    public static final int animRoot = 2131361923;

    public static final int animateToEnd = 2131361924;

    public static final int animateToStart = 2131361925;

    public static final int antiClockwise = 2131361926;

    public static final int anticipate = 2131361927;

    public static final int aqara = 2131361928;

    public static final int arc = 2131361929;

    public static final int arrow = 2131361930;

    public static final int arrow1 = 2131361931;

    public static final int arrow2 = 2131361932;

    public static final int arrow3 = 2131361933;

    public static final int asConfigured = 2131361934;

    public static final int assist = 2131361935;

    public static final int async = 2131361936;

    public static final int attachPopupContainer = 2131361937;

    public static final int auth_app_icon = 2131361938;

    public static final int auth_app_info_area = 2131361939;

    public static final int auth_app_name = 2131361940;

    public static final int auth_area = 2131361941;

    public static final int auth_btn = 2131361942;

    public static final int auth_content_mobile_tv = 2131361943;

    public static final int auth_content_root = 2131361944;

    public static final int auth_content_tv = 2131361945;

    public static final int auth_load_root = 2131361946;

    public static final int auth_main_content_layout = 2131361947;

    public static final int auth_main_root = 2131361948;

    public static final int auth_main_title = 2131361949;

    public static final int auth_main_title_div = 2131361950;

    public static final int auth_reload_btn = 2131361951;

    public static final int auth_reload_root = 2131361952;

    public static final int auth_tip_text = 2131361953;

    public static final int author = 2131361954;

    public static final int author_name_tv = 2131361955;

    public static final int author_photo_iv = 2131361956;

    public static final int auto = 2131361957;

    public static final int autoComplete = 2131361958;

    public static final int autoCompleteToEnd = 2131361959;

    public static final int autoCompleteToStart = 2131361960;

    public static final int automatic = 2131361961;

    public static final int av_content = 2131361962;

    public static final int avatar = 2131361963;

    public static final int avatarGuideView = 2131361964;

    public static final int avatarIv = 2131361965;

    public static final int awards_name = 2131361966;

    public static final int b_agree = 2131361967;

    public static final int b_disagree = 2131361968;

    /**
     * b_login (2131361969) is one of three login ids in the table. btnLogin is 2131362169 and
     * btn_login is 2131362190, and a view can be found only by the exact one its layout declares.
     */
    public static final int b_login = 2131361969;

    public static final int back = 2131361970;

    /**
     * back_btn is placed before background because, at the fifth character, the underscore sorts
     * below g. The prefix back itself still comes first.
     */
    public static final int back_btn = 2131361971;

    public static final int background = 2131361972;

    public static final int background1 = 2131361973;

    public static final int background2 = 2131361974;

    public static final int background_corner = 2131361975;

    public static final int background_view = 2131361976;

    public static final int backpack_container = 2131361977;

    public static final int backpack_iv = 2131361978;

    public static final int backpack_tv = 2131361979;

    public static final int backward = 2131361980;

    public static final int banner = 2131361981;

    public static final int bannerContainer = 2131361982;

    public static final int bannerDefaultImage = 2131361983;

    public static final int bannerTitle = 2131361984;

    public static final int bannerViewPager = 2131361985;

    public static final int banner_add_teacher = 2131361986;

    public static final int banner_body = 2131361987;

    public static final int banner_content_root = 2131361988;

    public static final int banner_image = 2131361989;

    public static final int banner_image_only = 2131361990;

    public static final int banner_root = 2131361991;

    public static final int banner_text_container = 2131361992;

    public static final int banner_title = 2131361993;

    public static final int barLoading = 2131361994;

    public static final int barrier = 2131361995;

    public static final int barrier1 = 2131361996;

    public static final int barrier2 = 2131361997;

    public static final int barrier_divider = 2131361998;

    public static final int base_container = 2131361999;

    public static final int baseline = 2131362000;

    public static final int bcmChangeAssist = 2131362001;

    public static final int bcmChangeAssistContent = 2131362002;

    public static final int bcmCtrlExpand = 2131362003;

    public static final int bcmCtrlHelp = 2131362004;

    public static final int bcmCtrlSubmit = 2131362005;

    public static final int bcmCtrlTips = 2131362006;

    public static final int bcmCtrlWrap = 2131362007;

    public static final int bcmFeedback = 2131362008;

    public static final int bcmFeedbackContent = 2131362009;

    public static final int bcmHelpBanner = 2131362010;

    public static final int bcmHelpBannerClose = 2131362011;

    public static final int bcmHelpBannerGuideline = 2131362012;

    public static final int bcmHelpBannerIcon = 2131362013;

    public static final int bcmHelpVideo = 2131362014;

    public static final int bcmHelpVideoClose = 2131362015;

    public static final int bcmHelpVideoGuideline = 2131362016;

    public static final int bcmHelpVideoIcon = 2131362017;

    public static final int bcmPhotoCoding = 2131362018;

    public static final int bcmPhotoCodingContent = 2131362019;

    public static final int bcmQuit = 2131362020;

    public static final int bcmQuitContent = 2131362021;

    public static final int bcmQuitRedo = 2131362022;

    public static final int bcmQuitRedoContent = 2131362023;

    public static final int bcmQuitRefresh = 2131362024;

    public static final int bcmQuitRefreshContent = 2131362025;

    public static final int bcmQuitSetting = 2131362026;

    public static final int bcmQuitSettingContent = 2131362027;

    public static final int bcmQuitShare = 2131362028;

    public static final int bcmQuitShareContent = 2131362029;

    public static final int bcmQuitSubmit = 2131362030;

    public static final int bcmQuitSubmitContent = 2131362031;

    public static final int bcmShareBg = 2131362032;

    public static final int bcmShareClose = 2131362033;

    public static final int bcmShareContent = 2131362034;

    public static final int bcmShareContentArea = 2131362035;

    public static final int bcmShareCopyLink = 2131362036;

    public static final int bcmShareCopyLinkContent = 2131362037;

    public static final int bcmShareCopyLinkIcon = 2131362038;

    public static final int bcmShareImgBg = 2131362039;

    public static final int bcmShareQq = 2131362040;

    public static final int bcmShareQqContent = 2131362041;

    public static final int bcmShareQqIcon = 2131362042;

    public static final int bcmShareQrCode = 2131362043;

    public static final int bcmShareQrCodeBg = 2131362044;

    public static final int bcmShareSave = 2131362045;

    public static final int bcmShareSaveContent = 2131362046;

    public static final int bcmShareSaveIcon = 2131362047;

    /**
     * bcmShareUserAvatar is 2131362048, which is 0x7F0A0100. Here the low 16 bits reach 256, so
     * from this field on, the entry index no longer fits in one byte.
     */
    public static final int bcmShareUserAvatar = 2131362048;

    public static final int bcmShareUserName = 2131362049;

    public static final int bcmShareUserTips = 2131362050;

    public static final int bcmShareWorkBg = 2131362051;

    public static final int bcmShareWx = 2131362052;

    public static final int bcmShareWxContent = 2131362053;

    public static final int bcmShareWxIcon = 2131362054;

    public static final int bcmSimpleQuit = 2131362055;

    public static final int bcmSimpleQuitContent = 2131362056;

    public static final int bcmSimpleQuitIcon = 2131362057;

    public static final int bcmSimpleQuitShare = 2131362058;

    public static final int bcmSimpleQuitShareContent = 2131362059;

    public static final int bcmSubmit = 2131362060;

    public static final int bcmSubmitCancel = 2131362061;

    public static final int bcmSubmitClose = 2131362062;

    public static final int bcmSubmitConfirm = 2131362063;

    public static final int bcmSubmitContent = 2131362064;

    public static final int bcmSubmitIcon = 2131362065;

    public static final int bcmSubmitSuccessKnown = 2131362066;

    public static final int bcmSubmitSuccessLottie = 2131362067;

    public static final int bcmSubmitSuccessShareWorks = 2131362068;

    public static final int bcmSubmitTitle = 2131362069;

    public static final int bcm_web = 2131362070;

    public static final int bcm_web_inflated = 2131362071;

    public static final int beginOnFirstDraw = 2131362072;

    public static final int beginning = 2131362073;

    public static final int bestChoice = 2131362074;

    public static final int bg = 2131362075;

    public static final int bgView = 2131362076;

    public static final int bg_ai_confirm_canvas = 2131362077;

    public static final int bg_ai_image_clear_canvas = 2131362078;

    public static final int bg_ai_image_refresh = 2131362079;

    public static final int bg_bottom_view = 2131362080;

    public static final int bg_bt_remove = 2131362081;

    public static final int bg_calendar = 2131362082;

    public static final int bg_canvas_tools = 2131362083;

    public static final int bg_content = 2131362084;

    public static final int bg_divider = 2131362085;

    public static final int bg_head_iv = 2131362086;

    public static final int bg_line = 2131362087;

    public static final int bg_live_item_mask = 2131362088;

    public static final int bg_live_stream_view_name = 2131362089;

    public static final int bg_miao_code = 2131362090;

    public static final int bg_miao_url = 2131362091;

    public static final int bg_revert = 2131362092;

    public static final int bg_select_v = 2131362093;

    public static final int bg_view = 2131362094;

    public static final int bindBgView = 2131362095;

    public static final int bindCloseBtn = 2131362096;

    public static final int bindCopyWx = 2131362097;

    public static final int bindQrCode = 2131362098;

    public static final int bindTitleOne = 2131362099;

    public static final int bindTitleTwo = 2131362100;

    public static final int bind_phone_btn = 2131362101;

    public static final int bind_wx = 2131362102;

    public static final int bl_tr = 2131362103;

    public static final int blew = 2131362104;

    /**
     * block is 2131362105, a distinct id from BLOCK. The lowercase run of names places it after
     * blew and before blockCategory, since the shorter prefix sorts first.
     */
    public static final int block = 2131362105;

    public static final int blockCategory = 2131362106;

    public static final int blockNum = 2131362107;

    public static final int blockTypeView = 2131362108;

    public static final int block_back = 2131362109;

    public static final int block_num_bar = 2131362110;

    public static final int block_num_tv = 2131362111;

    public static final int block_restore = 2131362112;

    public static final int block_top = 2131362113;

    public static final int blocking = 2131362114;

    public static final int bluetooth_btn = 2131362115;

    public static final int bluetooth_close_layout = 2131362116;

    public static final int bluetooth_close_page_iv = 2131362117;

    public static final int blur = 2131362118;

    public static final int boardview = 2131362119;

    public static final int both = 2131362120;

    /**
     * bottom is 2131362121, 326 positions after BOTTOM. The camel-case bottomArea and
     * bottomContainer follow it before the underscore names, because uppercase letters sort below
     * the underscore.
     */
    public static final int bottom = 2131362121;

    public static final int bottomArea = 2131362122;

    public static final int bottomContainer = 2131362123;

    public static final int bottomLeft = 2131362124;

    public static final int bottomPopupContainer = 2131362125;

    public static final int bottomRight = 2131362126;

    public static final int bottomSheet = 2131362127;

    public static final int bottom_bar = 2131362128;

    public static final int bottom_bar_id_course = 2131362129;

    public static final int bottom_bar_id_expand = 2131362130;

    public static final int bottom_bar_id_home = 2131362131;

    public static final int bottom_bar_id_mine = 2131362132;

    public static final int bottom_bg = 2131362133;

    /**
     * bottom_container (2131362134) is not bottomContainer (2131362123). The two differ only in
     * spelling style, but they are different ids 11 positions apart.
     */
    public static final int bottom_container = 2131362134;

    public static final int bottom_layout = 2131362135;

    public static final int bottom_line = 2131362136;

    public static final int bottom_nar_bar = 2131362137;

    public static final int bottom_progress = 2131362138;

    public static final int bottom_rg = 2131362139;

    public static final int bottom_space = 2131362140;

    public static final int bottom_top = 2131362141;

    /**
     * bottombar_bg comes after bottom_top because the underscore (0x5F) sorts below the lowercase
     * b (0x62).
     */
    public static final int bottombar_bg = 2131362142;

    public static final int bounce = 2131362143;

    public static final int bounceBoth = 2131362144;

    public static final int bounceEnd = 2131362145;

    public static final int bounceStart = 2131362146;

    public static final int boxRoot = 2131362147;

    public static final int box_view = 2131362148;

    public static final int br_tl = 2131362149;

    public static final int btOpen = 2131362150;

    public static final int bt_bg_center = 2131362151;

    /**
     * bt_cancel (2131362152), btnCancel (2131362162) and btn_cancel (2131362179) are three
     * unrelated ids. Code must use the same spelling as the layout that declares the view, or
     * findViewById will return null.
     */
    public static final int bt_cancel = 2131362152;

    public static final int bt_close = 2131362153;

    public static final int bt_left = 2131362154;

    public static final int bt_open = 2131362155;

    public static final int bt_parse = 2131362156;

    public static final int bt_right = 2131362157;

    public static final int bt_sign_up = 2131362158;

    public static final int bt_text_left = 2131362159;

    public static final int bt_text_right = 2131362160;

    /**
     * btnAlbumSelected comes after bt_text_right because, at the third character, the underscore
     * sorts below n. So every bt_ name precedes every btn name.
     */
    public static final int btnAlbumSelected = 2131362161;

    public static final int btnCancel = 2131362162;

    public static final int btnCapture = 2131362163;

    public static final int btnCheck = 2131362164;

    public static final int btnConfirm = 2131362165;

    public static final int btnCrop = 2131362166;

    public static final int btnCropLayout = 2131362167;

    public static final int btnGallery = 2131362168;

    public static final int btnLogin = 2131362169;

    public static final int btnMake = 2131362170;

    public static final int btnOk = 2131362171;

    public static final int btnRefresh = 2131362172;

    public static final int btnReset = 2131362173;

    public static final int btnSubmit = 2131362174;

    public static final int btnTakePhotoLayout = 2131362175;

    public static final int btn_1 = 2131362176;

    public static final int btn_2 = 2131362177;

    public static final int btn_3 = 2131362178;

    public static final int btn_cancel = 2131362179;

    public static final int btn_click = 2131362180;

    public static final int btn_commit = 2131362181;

    public static final int btn_complete_left = 2131362182;

    public static final int btn_complete_right = 2131362183;

    public static final int btn_correct = 2131362184;

    public static final int btn_history_bcm = 2131362185;

    public static final int btn_i_know = 2131362186;

    public static final int btn_item_course_action = 2131362187;

    public static final int btn_item_course_other = 2131362188;

    public static final int btn_know = 2131362189;

    public static final int btn_login = 2131362190;

    public static final int btn_look_up = 2131362191;

    public static final int btn_next_step = 2131362192;

    public static final int btn_open_wechat = 2131362193;

    public static final int btn_reset_bcm = 2131362194;

    public static final int btn_retry = 2131362195;

    public static final int btn_save = 2131362196;

    public static final int btn_select = 2131362197;

    public static final int btn_share = 2131362198;

    public static final int btn_share_edit_back = 2131362199;

    public static final int btn_share_edit_sure = 2131362200;

    public static final int btn_test = 2131362201;

    /**
     * btn_test01 to btn_test06 follow btn_test because the prefix sorts first, and they precede
     * btn_test_1 and btn_test_2 because digits sort below the underscore.
     */
    public static final int btn_test01 = 2131362202;

    public static final int btn_test02 = 2131362203;

    public static final int btn_test03 = 2131362204;

    public static final int btn_test04 = 2131362205;

    public static final int btn_test05 = 2131362206;

    public static final int btn_test06 = 2131362207;

    public static final int btn_test_1 = 2131362208;

    public static final int btn_test_2 = 2131362209;

    public static final int bubbleContainer = 2131362210;

    public static final int bubble_bg = 2131362211;

    /**
     * bubble_container (2131362212) and bubbleContainer (2131362210) are separate ids two
     * positions apart, with bubble_bg sitting between them.
     */
    public static final int bubble_container = 2131362212;

    public static final int bubble_layout = 2131362213;

    public static final int buttonPanel = 2131362214;

    public static final int button_again = 2131362215;

    public static final int button_complete = 2131362216;

    public static final int buyLogo = 2131362217;

    public static final int bvp_layout_indicator = 2131362218;

    /**
     * cContentBg comes before cache_measures because the uppercase C after the first letter sorts
     * below the lowercase a. So the whole c-plus-uppercase group gets the lowest values among the
     * c names.
     */
    public static final int cContentBg = 2131362219;

    public static final int cContentWrap = 2131362220;

    public static final int cFooter = 2131362221;

    public static final int cSplit = 2131362222;

    public static final int cStartOne = 2131362223;

    public static final int cStartThr = 2131362224;

    public static final int cStartTwo = 2131362225;

    public static final int cTitle = 2131362226;

    public static final int cUnlockTime = 2131362227;

    public static final int cache_measures = 2131362228;

    public static final int callMeasure = 2131362229;

    public static final int cancel = 2131362230;

    public static final int cancelIV = 2131362231;

    public static final int cancel_action = 2131362232;

    public static final int cancel_button = 2131362233;

    public static final int cancel_download = 2131362234;

    public static final int cancel_tv = 2131362235;

    public static final int cancel_upload = 2131362236;

    public static final int cardView = 2131362237;

    public static final int card_container = 2131362238;

    public static final int carryVelocity = 2131362239;

    public static final int cat = 2131362240;

    public static final int catBottomLeft = 2131362241;

    public static final int catBottomRight = 2131362242;

    public static final int catTopLeft = 2131362243;

    public static final int catTopRight = 2131362244;

    /**
     * cat_grayed ends the cat group, after catBottomLeft through catTopRight, since the underscore
     * sorts above every uppercase letter.
     */
    public static final int cat_grayed = 2131362245;

    public static final int category_btn = 2131362246;

    public static final int cav = 2131362247;

    public static final int cb_agree = 2131362248;

    public static final int cb_birthday = 2131362249;

    public static final int cb_never_ask_again = 2131362250;

    public static final int cb_no_notice = 2131362251;

    public static final int cb_original = 2131362252;

    public static final int ccv_colorful = 2131362253;

    public static final int ccv_preview = 2131362254;

    public static final int cdAppBar = 2131362255;

    public static final int cdContent = 2131362256;

    public static final int cdDoubleBottom = 2131362257;

    public static final int cdDoubleComplete = 2131362258;

    public static final int cdDoubleContentBottom = 2131362259;

    public static final int cdDoubleContentLabelTop = 2131362260;

    public static final int cdDoubleContentTop = 2131362261;

    public static final int cdDoubleContentView = 2131362262;

    public static final int cdDoubleIconBottom = 2131362263;

    public static final int cdDoubleIconTop = 2131362264;

    public static final int cdDoubleLineBottom = 2131362265;

    public static final int cdDoubleLineTop = 2131362266;

    /**
     * Last and highest value: 2131362267 is 0x7F0A01DB. Its low half, 475, marks it as the 476th
     * field. The value stays 16121380 below Integer.MAX_VALUE, so the constant fits in an int
     * without overflow.
     */
    public static final int cdDoubleStarBottom = 2131362267;
}
