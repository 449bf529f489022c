package com.peltebex.careos.child;

public final class R {

    public static final class anim {
        public static final int activity_scale_in = 2130968576;
        public static final int activity_scale_out = 2130968577;
        public static final int loading_anim = 2130968578;
    }

    public static final class attr {
        public static final int behindOffset = 2130771971;
        public static final int behindScrollScale = 2130771973;
        public static final int behindWidth = 2130771972;
        public static final int fadeDegree = 2130771979;
        public static final int fadeEnabled = 2130771978;
        public static final int mode = 2130771968;
        public static final int selectorDrawable = 2130771981;
        public static final int selectorEnabled = 2130771980;
        public static final int shadowDrawable = 2130771976;
        public static final int shadowWidth = 2130771977;
        public static final int touchModeAbove = 2130771974;
        public static final int touchModeBehind = 2130771975;
        public static final int viewAbove = 2130771969;
        public static final int viewBehind = 2130771970;
    }

    public static final class color {
        public static final int care_dialog_button_text_color = 2131034122;
        public static final int care_dialog_text_color_disable = 2131034113;
        public static final int care_dialog_text_color_normal = 2131034112;
        public static final int care_tab_text_color = 2131034123;
        public static final int color_light_light_gray = 2131034120;
        public static final int loading_text_color = 2131034114;
        public static final int main_color = 2131034117;
        public static final int main_fout_color = 2131034118;
        public static final int main_fout_color_normal = 2131034119;
        public static final int menu_fount = 2131034115;
        public static final int select_menu_pressed = 2131034121;
        public static final int white = 2131034116;
    }

    public static final class dimen {
        public static final int alert_dialog_button_bar_height = 2131230725;
        public static final int care_margin = 2131230733;
        public static final int care_menu_icon_size = 2131230732;
        public static final int care_test_size = 2131230731;
        public static final int normal_dialog_message = 2131230726;
        public static final int normal_topbar = 2131230723;
        public static final int normal_topbar_sub = 2131230724;
        public static final int shadow_width = 2131230728;
        public static final int slidingmenu_menu_hight = 2131230730;
        public static final int slidingmenu_offset = 2131230727;
        public static final int slidingmenu_title_hight = 2131230729;
        public static final int topbar_height_bottom = 2131230722;
        public static final int topbar_height_top = 2131230720;
        public static final int topbar_imageview_size = 2131230721;
    }

    public static final class drawable {
        public static final int arrow_right = 2130837504;
        public static final int back_icon_normal = 2130837505;
        public static final int back_icon_pressed = 2130837506;
        public static final int care_about = 2130837507;
        public static final int care_about_pressed = 2130837508;
        public static final int care_back_icon = 2130837509;
        public static final int care_dialog_bg = 2130837510;
        public static final int care_dialog_bottom = 2130837511;
        public static final int care_dialog_button_bg = 2130837512;
        public static final int care_dialog_button_normal = 2130837513;
        public static final int care_dialog_button_pressed = 2130837514;
        public static final int care_dialog_left_button_bg = 2130837515;
        public static final int care_dialog_left_button_normal = 2130837516;
        public static final int care_dialog_left_button_pressed = 2130837517;
        public static final int care_dialog_right_button_bg = 2130837518;
        public static final int care_dialog_right_button_normal = 2130837519;
        public static final int care_dialog_right_button_pressed = 2130837520;
        public static final int care_dialog_title_bg = 2130837521;
        public static final int care_dividing_h = 2130837522;
        public static final int care_line_v = 2130837523;
        public static final int care_locus_tv_pressed = 2130837524;
        public static final int care_login = 2130837525;
        public static final int care_login_icon_normal = 2130837526;
        public static final int care_login_icon_pressed = 2130837527;
        public static final int care_login_passwd_icon = 2130837528;
        public static final int care_login_phone_icon = 2130837529;
        public static final int care_logo_icon = 2130837530;
        public static final int care_map_bottom_bg = 2130837531;
        public static final int care_menu_icon = 2130837532;
        public static final int care_menu_icon_normal = 2130837533;
        public static final int care_menu_icon_pressed = 2130837534;
        public static final int care_menu_layout_bg = 2130837535;
        public static final int care_menu_layout_normal = 2130837536;
        public static final int care_menu_layout_pressed = 2130837537;
        public static final int care_movement_mark = 2130837538;
        public static final int care_movement_mark1 = 2130837539;
        public static final int care_movement_mark10 = 2130837540;
        public static final int care_movement_mark2 = 2130837541;
        public static final int care_movement_mark3 = 2130837542;
        public static final int care_movement_mark4 = 2130837543;
        public static final int care_movement_mark5 = 2130837544;
        public static final int care_movement_mark6 = 2130837545;
        public static final int care_movement_mark7 = 2130837546;
        public static final int care_movement_mark8 = 2130837547;
        public static final int care_movement_mark9 = 2130837548;
        public static final int care_passwd_normal = 2130837549;
        public static final int care_passwd_pressed = 2130837550;
        public static final int care_path_locus = 2130837551;
        public static final int care_path_locus_normal = 2130837552;
        public static final int care_path_locus_pressed = 2130837553;
        public static final int care_phone_normal = 2130837554;
        public static final int care_phone_pressed = 2130837555;
        public static final int care_pwd_edit_text_bg = 2130837556;
        public static final int care_real_locus = 2130837557;
        public static final int care_real_locus_normal = 2130837558;
        public static final int care_real_locus_pressed = 2130837559;
        public static final int care_refresh_icon = 2130837560;
        public static final int care_refresh_icon_normal = 2130837561;
        public static final int care_refresh_icon_pressed = 2130837562;
        public static final int care_setting = 2130837563;
        public static final int care_setting_pressed = 2130837564;
        public static final int care_support = 2130837565;
        public static final int care_support_pressed = 2130837566;
        public static final int care_tab_bg = 2130837567;
        public static final int ic_launcher = 2130837568;
        public static final int ic_loading = 2130837569;
        public static final int icon_gcoding = 2130837570;
        public static final int shadow = 2130837571;
        public static final int shape_blue_normal = 2130837572;
        public static final int shape_blue_pressed = 2130837573;
        public static final int shape_circle_white_normal = 2130837574;
        public static final int shape_transparent = 2130837575;
    }

    public static final class id {
        public static final int alertTitle = 2131296275;
        public static final int app_icon = 2131296264;
        public static final int app_name = 2131296265;
        public static final int app_version_code = 2131296266;
        public static final int back = 2131296263;
        public static final int button1 = 2131296285;
        public static final int button2 = 2131296283;
        public static final int button3 = 2131296284;
        public static final int buttonPanel = 2131296282;
        public static final int care_about_iv = 2131296298;
        public static final int care_about_layout = 2131296297;
        public static final int care_dialog_bottom = 2131296286;
        public static final int care_login_login = 2131296292;
        public static final int care_login_number = 2131296293;
        public static final int care_official_website = 2131296269;
        public static final int care_setting_iv = 2131296295;
        public static final int care_setting_layout = 2131296294;
        public static final int care_support_iv = 2131296268;
        public static final int care_support_layout = 2131296296;
        public static final int care_version_update = 2131296267;
        public static final int contentPanel = 2131296277;
        public static final int content_frame = 2131296287;
        public static final int custom = 2131296281;
        public static final int customPanel = 2131296280;
        public static final int edit_phone = 2131296288;
        public static final int edit_pwd = 2131296289;
        public static final int fullscreen = 2131296259;
        public static final int icon = 2131296274;
        public static final int label = 2131296290;
        public static final int left = 2131296257;
        public static final int main_info = 2131296300;
        public static final int margin = 2131296260;
        public static final int menu_frame = 2131296291;
        public static final int message = 2131296279;
        public static final int none = 2131296261;
        public static final int parentPanel = 2131296270;
        public static final int right = 2131296258;
        public static final int scrollView = 2131296278;
        public static final int selected_view = 2131296256;
        public static final int slidingmenumain = 2131296299;
        public static final int titleDivider = 2131296276;
        public static final int titleDividerTop = 2131296272;
        public static final int title_back_layout = 2131296262;
        public static final int title_template = 2131296273;
        public static final int topPanel = 2131296271;
    }

    public static final class integer {
        public static final int app_version_code = 2131099648;
    }

    public static final class layout {
        public static final int about_notes = 2130903040;
        public static final int care_dialog = 2130903041;
        public static final int content_frame = 2130903042;
        public static final int dialog_pswd = 2130903043;
        public static final int loading_dialog = 2130903044;
        public static final int menu_frame = 2130903045;
        public static final int menu_layout = 2130903046;
        public static final int slidingmenumain = 2130903047;
        public static final int support_notes = 2130903048;
    }

    public static final class string {
        public static final int account_unexist = 2131165190;
        public static final int action_settings = 2131165188;
        public static final int app_name = 2131165185;
        public static final int app_title_name = 2131165186;
        public static final int app_version_name = 2131165184;
        public static final int cancel = 2131165200;
        public static final int care_about = 2131165208;
        public static final int care_default_version = 2131165210;
        public static final int care_path_locus = 2131165192;
        public static final int care_real_locus = 2131165191;
        public static final int care_refresh = 2131165193;
        public static final int care_setting = 2131165207;
        public static final int care_support = 2131165209;
        public static final int conncet = 2131165201;
        public static final int conncet_already = 2131165204;
        public static final int conncet_error = 2131165202;
        public static final int conncet_exception = 2131165205;
        public static final int conncet_not_init = 2131165206;
        public static final int conncet_success = 2131165203;
        public static final int copyright = 2131165211;
        public static final int hello_world = 2131165187;
        public static final int locus_position_parent = 2131165198;
        public static final int official_website = 2131165213;
        public static final int ok = 2131165199;
        public static final int parent_internet_exception = 2131165189;
        public static final int setting_account = 2131165196;
        public static final int setting_gprs = 2131165197;
        public static final int setting_phone_hint = 2131165194;
        public static final int setting_pwd_hint = 2131165195;
        public static final int version_update = 2131165212;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int CareDialogButtonStyle = 2131361794;
        public static final int DialogWindowTitle = 2131361797;
        public static final int LoadingDialog = 2131361799;
        public static final int Scale = 2131361795;
        public static final int TextAppearanceDialogWindowTitle = 2131361796;
        public static final int ThemeDialogAlertMagcomm = 2131361798;
    }

    public static final class styleable {
        public static final int[] SlidingMenu = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    }
}
