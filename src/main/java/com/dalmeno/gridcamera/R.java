package com.dalmeno.gridcamera;

public final class R {
    public static final class styleable {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771972, 2130771974, 2130771975};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130771971, 2130771973, 2130771976};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        }

    public static final class integer {
        public static final int google_play_services_version = 2131034112;
        }

    public static final class style {
        public static final int AppTheme = 2131361792;
        public static final int Theme_IAPTheme = 2131361793;
        }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771972;
        public static final int colorScheme = 2130771973;
        public static final int imageAspectRatio = 2130771974;
        public static final int imageAspectRatioAdjust = 2130771975;
        public static final int scopeUris = 2130771976;
        }

    public static final class id {
        public static final int AdLayout = 2130968576;
        public static final int DrawLayout = 2130968577;
        public static final int DrawUpLayout = 2130968578;
        public static final int RelativeLayout = 2130968579;
        public static final int adjust_height = 2130968580;
        public static final int adjust_width = 2130968581;
        public static final int auto = 2130968582;
        public static final int dark = 2130968583;
        public static final int icon_only = 2130968584;
        public static final int imageButton_back = 2130968585;
        public static final int imageButton_deleteFile = 2130968586;
        public static final int imageButton_next = 2130968587;
        public static final int imageButton_previous = 2130968588;
        public static final int imageButton_rotate = 2130968589;
        public static final int imageButton_shareFile = 2130968590;
        public static final int light = 2130968591;
        public static final int linearLayout_button = 2130968592;
        public static final int linearLayout_seek = 2130968593;
        public static final int menu_settings = 2130968594;
        public static final int none = 2130968595;
        public static final int seekBar_picture = 2130968596;
        public static final int standard = 2130968597;
        public static final int textView_remark = 2130968598;
        public static final int webView_main = 2130968599;
        public static final int wide = 2130968600;
        }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130837504;
        public static final int common_google_signin_btn_text_dark_default = 2130837505;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837506;
        public static final int common_google_signin_btn_text_dark_focused = 2130837507;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837508;
        public static final int common_google_signin_btn_text_light = 2130837509;
        public static final int common_google_signin_btn_text_light_default = 2130837510;
        public static final int common_google_signin_btn_text_light_disabled = 2130837511;
        public static final int common_google_signin_btn_text_light_focused = 2130837512;
        public static final int common_google_signin_btn_text_light_pressed = 2130837513;
        public static final int common_plus_signin_btn_text_dark = 2130837514;
        public static final int common_plus_signin_btn_text_dark_default = 2130837515;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837516;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837517;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837518;
        public static final int common_plus_signin_btn_text_light = 2130837519;
        public static final int common_plus_signin_btn_text_light_default = 2130837520;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837521;
        public static final int common_plus_signin_btn_text_light_focused = 2130837522;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837523;
        }

    public static final class raw {
        public static final int cameraclick = 2131230720;
        public static final int click = 2131230721;
        public static final int deleteme = 2131230722;
        public static final int rotate2 = 2131230723;
        }

    public static final class string {
        public static final int accept = 2131296256;
        public static final int app_name = 2131296257;
        public static final int aqua = 2131296258;
        public static final int blackboard = 2131296259;
        public static final int camera_back = 2131296260;
        public static final int camera_front = 2131296261;
        public static final int camera_one = 2131296262;
        public static final int cancel = 2131296263;
        public static final int common_google_play_services_enable_button = 2131296264;
        public static final int common_google_play_services_enable_text = 2131296265;
        public static final int common_google_play_services_enable_title = 2131296266;
        public static final int common_google_play_services_install_button = 2131296267;
        public static final int common_google_play_services_install_text_phone = 2131296268;
        public static final int common_google_play_services_install_text_tablet = 2131296269;
        public static final int common_google_play_services_install_title = 2131296270;
        public static final int common_google_play_services_notification_ticker = 2131296271;
        public static final int common_google_play_services_unknown_issue = 2131296272;
        public static final int common_google_play_services_unsupported_text = 2131296273;
        public static final int common_google_play_services_unsupported_title = 2131296274;
        public static final int common_google_play_services_update_button = 2131296275;
        public static final int common_google_play_services_update_text = 2131296276;
        public static final int common_google_play_services_update_title = 2131296277;
        public static final int common_google_play_services_updating_text = 2131296278;
        public static final int common_google_play_services_updating_title = 2131296279;
        public static final int common_google_play_services_wear_update_text = 2131296280;
        public static final int common_open_on_phone = 2131296281;
        public static final int common_signin_button_text = 2131296282;
        public static final int common_signin_button_text_long = 2131296283;
        public static final int create_calendar_message = 2131296284;
        public static final int create_calendar_title = 2131296285;
        public static final int decline = 2131296286;
        public static final int deleteBGBitmap = 2131296287;
        public static final int deleteBitmapAlpha = 2131296288;
        public static final int deleteConfirm = 2131296289;
        public static final int error_camera = 2131296290;
        public static final int error_file = 2131296291;
        public static final int error_savefile = 2131296292;
        public static final int exitMessage = 2131296293;
        public static final int flash_disable = 2131296294;
        public static final int flash_off = 2131296295;
        public static final int flash_on = 2131296296;
        public static final int intro_msg = 2131296297;
        public static final int menu_settings = 2131296298;
        public static final int mono = 2131296299;
        public static final int negative = 2131296300;
        public static final int no_filter = 2131296301;
        public static final int no_timer = 2131296302;
        public static final int ok = 2131296303;
        public static final int open_camera_fail = 2131296304;
        public static final int posterize = 2131296305;
        public static final int resolution_high = 2131296306;
        public static final int resolution_low = 2131296307;
        public static final int restartConfirm = 2131296308;
        public static final int savefile = 2131296309;
        public static final int sec10 = 2131296310;
        public static final int sec2 = 2131296311;
        public static final int sec5 = 2131296312;
        public static final int sepia = 2131296313;
        public static final int set_filter_fail = 2131296314;
        public static final int share_choose = 2131296315;
        public static final int share_title = 2131296316;
        public static final int showIntro = 2131296317;
        public static final int solarize = 2131296318;
        public static final int sound_off = 2131296319;
        public static final int sound_on = 2131296320;
        public static final int stage0ind0 = 2131296321;
        public static final int stage0ind1 = 2131296322;
        public static final int stage0ind1_2 = 2131296323;
        public static final int stage0ind2 = 2131296324;
        public static final int stage0ind2_2 = 2131296325;
        public static final int stage0ind3 = 2131296326;
        public static final int stage1 = 2131296327;
        public static final int stage1ind2 = 2131296328;
        public static final int stage2 = 2131296329;
        public static final int stage4 = 2131296330;
        public static final int stage4_2 = 2131296331;
        public static final int stage4_3 = 2131296332;
        public static final int stage4ind1 = 2131296333;
        public static final int stage4ind2 = 2131296334;
        public static final int stage5 = 2131296335;
        public static final int store_picture_message = 2131296336;
        public static final int store_picture_title = 2131296337;
        public static final int title_activity_grid_camera = 2131296338;
        public static final int vibrate_off = 2131296339;
        public static final int vibrate_on = 2131296340;
        public static final int whiteboard = 2131296341;
        }

    public static final class menu {
        public static final int activity_grid_camera = 2131165184;
        }

    public static final class drawable {
        public static final int aqua = 2130903040;
        public static final int auxiliary_line = 2130903041;
        public static final int back = 2130903042;
        public static final int background = 2130903043;
        public static final int black_board = 2130903044;
        public static final int bold_frame = 2130903045;
        public static final int bold_lines = 2130903046;
        public static final int camera_switch = 2130903047;
        public static final int circle = 2130903048;
        public static final int circle_frame = 2130903049;
        public static final int color = 2130903050;
        public static final int color_frame = 2130903051;
        public static final int common_full_open_on_phone = 2130903052;
        public static final int common_google_signin_btn_icon_dark = 2130903053;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130903054;
        public static final int common_google_signin_btn_icon_dark_focused = 2130903055;
        public static final int common_google_signin_btn_icon_dark_normal = 2130903056;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130903057;
        public static final int common_google_signin_btn_icon_light = 2130903058;
        public static final int common_google_signin_btn_icon_light_disabled = 2130903059;
        public static final int common_google_signin_btn_icon_light_focused = 2130903060;
        public static final int common_google_signin_btn_icon_light_normal = 2130903061;
        public static final int common_google_signin_btn_icon_light_pressed = 2130903062;
        public static final int common_google_signin_btn_text_dark = 2130903063;
        public static final int common_google_signin_btn_text_dark_disabled = 2130903064;
        public static final int common_google_signin_btn_text_dark_focused = 2130903065;
        public static final int common_google_signin_btn_text_dark_normal = 2130903066;
        public static final int common_google_signin_btn_text_dark_pressed = 2130903067;
        public static final int common_google_signin_btn_text_light = 2130903068;
        public static final int common_google_signin_btn_text_light_disabled = 2130903069;
        public static final int common_google_signin_btn_text_light_focused = 2130903070;
        public static final int common_google_signin_btn_text_light_normal = 2130903071;
        public static final int common_google_signin_btn_text_light_pressed = 2130903072;
        public static final int common_ic_googleplayservices = 2130903073;
        public static final int common_plus_signin_btn_icon_dark = 2130903074;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130903075;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130903076;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130903077;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130903078;
        public static final int common_plus_signin_btn_icon_light = 2130903079;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130903080;
        public static final int common_plus_signin_btn_icon_light_focused = 2130903081;
        public static final int common_plus_signin_btn_icon_light_normal = 2130903082;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130903083;
        public static final int common_plus_signin_btn_text_dark = 2130903084;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130903085;
        public static final int common_plus_signin_btn_text_dark_focused = 2130903086;
        public static final int common_plus_signin_btn_text_dark_normal = 2130903087;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130903088;
        public static final int common_plus_signin_btn_text_light = 2130903089;
        public static final int common_plus_signin_btn_text_light_disabled = 2130903090;
        public static final int common_plus_signin_btn_text_light_focused = 2130903091;
        public static final int common_plus_signin_btn_text_light_normal = 2130903092;
        public static final int common_plus_signin_btn_text_light_pressed = 2130903093;
        public static final int compose = 2130903094;
        public static final int delete = 2130903095;
        public static final int delete_file = 2130903096;
        public static final int dig1 = 2130903097;
        public static final int dig10 = 2130903098;
        public static final int dig2 = 2130903099;
        public static final int dig3 = 2130903100;
        public static final int dig4 = 2130903101;
        public static final int dig5 = 2130903102;
        public static final int dig6 = 2130903103;
        public static final int dig7 = 2130903104;
        public static final int dig8 = 2130903105;
        public static final int dig9 = 2130903106;
        public static final int earser = 2130903107;
        public static final int edit = 2130903108;
        public static final int empty = 2130903109;
        public static final int explanation00 = 2130903110;
        public static final int explanation01 = 2130903111;
        public static final int explanation02 = 2130903112;
        public static final int explanation03 = 2130903113;
        public static final int explanation04 = 2130903114;
        public static final int explanation05 = 2130903115;
        public static final int explanation_looking = 2130903116;
        public static final int explanation_paintbrush = 2130903117;
        public static final int explanation_setting = 2130903118;
        public static final int grid = 2130903119;
        public static final int grid_camera_icon = 2130903120;
        public static final int heart = 2130903121;
        public static final int intro = 2130903122;
        public static final int left = 2130903123;
        public static final int light = 2130903124;
        public static final int light_off = 2130903125;
        public static final int lookingphoto = 2130903126;
        public static final int mini_earser = 2130903127;
        public static final int mono = 2130903128;
        public static final int negative = 2130903129;
        public static final int next = 2130903130;
        public static final int no_filter = 2130903131;
        public static final int no_frame = 2130903132;
        public static final int no_grid = 2130903133;
        public static final int pic1_1 = 2130903134;
        public static final int pic2_2 = 2130903135;
        public static final int pic3_3 = 2130903136;
        public static final int pic4_4 = 2130903137;
        public static final int pic5_5 = 2130903138;
        public static final int pic6_6 = 2130903139;
        public static final int pic7_7 = 2130903140;
        public static final int pic8_8 = 2130903141;
        public static final int pic9_9 = 2130903142;
        public static final int posterize = 2130903143;
        public static final int preset_shapes = 2130903144;
        public static final int prev = 2130903145;
        public static final int rect = 2130903146;
        public static final int right = 2130903147;
        public static final int rotation = 2130903148;
        public static final int save = 2130903149;
        public static final int sec10 = 2130903150;
        public static final int sec2 = 2130903151;
        public static final int sec5 = 2130903152;
        public static final int selectphoto = 2130903153;
        public static final int sepia = 2130903154;
        public static final int setting = 2130903155;
        public static final int share_file = 2130903156;
        public static final int shock_off = 2130903157;
        public static final int shock_on = 2130903158;
        public static final int shooting = 2130903159;
        public static final int skip = 2130903160;
        public static final int solarize = 2130903161;
        public static final int sound_off = 2130903162;
        public static final int sound_on = 2130903163;
        public static final int square_frame = 2130903164;
        public static final int star = 2130903165;
        public static final int thin_frame = 2130903166;
        public static final int thin_lines = 2130903167;
        public static final int time_off = 2130903168;
        public static final int triangle = 2130903169;
        public static final int white_board = 2130903170;
        }

    public static final class layout {
        public static final int activity_grid_camera = 2131099648;
        public static final int showpicture = 2131099649;
        }

}
