/*
 * Lists integer IDs for the app's colour resources, all under the upper half 0x7f07. The values
 * run from white at 0x7f070000 to inner_guide_mask_color at 0x7f0700a7, the highest. Declarations
 * are alphabetical, while values cluster by shared prefix. A prefix alone does not guarantee
 * adjacent numbers, and a pair of day and night or normal and pressed names is always two separate
 * constants.
 */
package com.mx.ralvavia;

/**
 * An ID here names a colour resource, not a colour. black is 0x7f070015, which says nothing about
 * the colour it resolves to, so the int must go through a resources lookup rather than be used as
 * a colour value directly.
 */
public final class R$color {
        /**
         * The four adblock entries are numbered in a different order from their names: text 0x92,
         * sp_text 0x93, sp_text alpha 0x94, popup separator 0x95.
         */
        public static final int adblock_popup_window_separate_line_color = 0x7f070095;
        public static final int adblock_sp_text_color = 0x7f070093;
        public static final int adblock_sp_text_color_alpha = 0x7f070094;
        public static final int adblock_text_color = 0x7f070092;
        public static final int addon_title = 0x7f070042;
        public static final int addr_text_color = 0x7f070058;
        public static final int app_center_class_color = 0x7f07002d;
        public static final int app_center_sort_loading = 0x7f07002e;
        /**
         * black 0x7f070015 sits between title_gray 0x14 and light_gray 0x16, with dark_gray
         * following at 0x17.
         */
        public static final int black = 0x7f070015;
        public static final int black_translucent = 0x7f070001;
        public static final int blank_page_text_color = 0x7f07001d;
        public static final int blankpage_navigation_cols_color = 0x7f070024;
        public static final int blankpage_navigation_item_color = 0x7f070026;
        public static final int blankpage_navigation_rows_color = 0x7f070023;
        public static final int blankpage_navigation_title_color = 0x7f070025;
        public static final int blue_progressbar = 0x7f070006;
        public static final int bm_folder_list_color = 0x7f070021;
        public static final int bm_folder_list_title_color = 0x7f070022;
        public static final int bm_item_edit_title_color = 0x7f07001e;
        public static final int bm_item_edit_title_selected_color = 0x7f07001f;
        public static final int bm_item_edit_url_color = 0x7f070020;
        public static final int bright_foreground_dark = 0x7f07000c;
        public static final int browser_container_color = 0x7f070009;
        /**
         * circle_grey is 0x59, circle_black 0x5a and circle_blue 0x5b, so the value order differs
         * from the order of declaration.
         */
        public static final int circle_black = 0x7f07005a;
        public static final int circle_blue = 0x7f07005b;
        public static final int circle_grey = 0x7f070059;
        public static final int cloud_text = 0x7f070039;
        public static final int dark_gray = 0x7f070017;
        public static final int deeppink = 0x7f070033;
        /**
         * The autofill items run save normal 0x7b, save pressed 0x7c, notsave normal 0x7d, notsave
         * pressed 0x7e, so within each of these two pairs the pressed ID is the normal ID plus
         * one.
         */
        public static final int dialog_autofill_notsaveitem_bg_normal_color = 0x7f07007d;
        public static final int dialog_autofill_notsaveitem_bg_pressed_color = 0x7f07007e;
        public static final int dialog_autofill_saveitem_bg_normal_color = 0x7f07007b;
        public static final int dialog_autofill_saveitem_bg_pressed_color = 0x7f07007c;
        public static final int dialog_bg_color = 0x7f070078;
        public static final int dialog_list_divider_color = 0x7f07007a;
        public static final int dialog_preference_background = 0x7f07007f;
        public static final int dialog_preference_divider = 0x7f070082;
        public static final int dialog_preference_message = 0x7f070081;
        public static final int dialog_preference_negative_button_bg = 0x7f070084;
        public static final int dialog_preference_negative_button_text = 0x7f070085;
        /**
         * The dialog_preference_ run goes background 0x7f, title 0x80, message 0x81, divider 0x82,
         * then the two button backgrounds at 0x83 and 0x84 and the negative text at 0x85.
         */
        public static final int dialog_preference_posivite_button_bg = 0x7f070083;
        public static final int dialog_preference_title = 0x7f070080;
        public static final int download_error_tips_color = 0x7f07003f;
        public static final int download_item_info = 0x7f07005e;
        public static final int download_item_title = 0x7f07005d;
        public static final int dsnd_device_list_offline_text = 0x7f070060;
        public static final int dsnd_device_list_online_text = 0x7f07005f;
        /**
         * fake_shadow_start_color 0x9a comes before fake_shadow_end_color 0x9b in value, the
         * reverse of their declaration order.
         */
        public static final int fake_shadow_end_color = 0x7f07009b;
        public static final int fake_shadow_start_color = 0x7f07009a;
        public static final int gesture_color = 0x7f07000b;
        public static final int gray = 0x7f070004;
        public static final int haha_bg_color = 0x7f07002b;
        public static final int history_group_text_color = 0x7f070028;
        public static final int history_search_result_bg_color = 0x7f07002a;
        public static final int history_search_result_fg_color = 0x7f070029;
        public static final int inner_guide_mask_color = 0x7f0700a7;
        public static final int light_gray = 0x7f070016;
        public static final int list_divider = 0x7f070063;
        public static final int m_menu_account_bar_color_bg = 0x7f07005c;
        public static final int m_menu_bottom_bg = 0x7f070018;
        public static final int m_menu_text = 0x7f070037;
        /**
         * mul_bg_color 0x9c, mul_tb_bg_color 0x9d and mul_tb_bg_press_color 0x9e are consecutive.
         */
        public static final int mul_bg_color = 0x7f07009c;
        public static final int mul_tb_bg_color = 0x7f07009d;
        public static final int mul_tb_bg_press_color = 0x7f07009e;
        public static final int mw_url_color = 0x7f07000f;
        public static final int mx_input_kit_normal_bg_color = 0x7f07008f;
        public static final int mx_input_kit_pressed_bg_color = 0x7f070090;
        public static final int mx_input_kit_text_color = 0x7f070091;
        /**
         * For most mxreader day and night pairs the night ID is the day ID plus one, e.g.
         * mxreader_item_tilte 0x48 and its night form 0x49. However, mxreader_news_list_bg is 0x50
         * and its night form 0x52, with the cover colour 0x51 between them.
         */
        public static final int mxreader_item_brift = 0x7f07004c;
        public static final int mxreader_item_brift_night = 0x7f07004d;
        public static final int mxreader_item_tilte = 0x7f070048;
        public static final int mxreader_item_tilte_hasread = 0x7f07004a;
        public static final int mxreader_item_tilte_hasread_night = 0x7f07004b;
        public static final int mxreader_item_tilte_night = 0x7f070049;
        public static final int mxreader_item_time = 0x7f07004e;
        public static final int mxreader_item_time_night = 0x7f07004f;
        public static final int mxreader_load_text = 0x7f070047;
        public static final int mxreader_news_icon_bg = 0x7f070054;
        public static final int mxreader_news_list_bg = 0x7f070050;
        public static final int mxreader_news_list_bg_night = 0x7f070052;
        public static final int mxreader_news_list_cover_bg = 0x7f070051;
        public static final int mxreader_news_list_cover_bg_night = 0x7f070053;
        public static final int newsbites_no_favorite_item_text_color = 0x7f07008e;
        /**
         * night_mode_bg, night_mode_link and night_mode_text take 0x55 to 0x57, right after the
         * mxreader block ends at 0x54.
         */
        public static final int night_mode_bg = 0x7f070055;
        public static final int night_mode_link = 0x7f070056;
        public static final int night_mode_text = 0x7f070057;
        public static final int password_edit = 0x7f070013;
        public static final int password_text = 0x7f070012;
        public static final int pdialog_bg_color = 0x7f070079;
        public static final int preference_bg = 0x7f070087;
        public static final int preference_cancel_text_color = 0x7f07008a;
        public static final int preference_item_normal = 0x7f07008d;
        public static final int preference_item_pressed_bg = 0x7f07008c;
        public static final int preference_item_text = 0x7f07008b;
        public static final int preference_summary = 0x7f070088;
        public static final int preference_title = 0x7f070086;
        /**
         * qd_add_title_color 0x3e and qd_bottom_font_color 0x2c lie far from the run qd_black 0x74
         * to qd_folder_shadow 0x77, so the shared prefix does not keep these IDs together.
         */
        public static final int qd_add_title_color = 0x7f07003e;
        public static final int qd_black = 0x7f070074;
        public static final int qd_bottom_font_color = 0x7f07002c;
        public static final int qd_emptyview_text = 0x7f070035;
        public static final int qd_folder_shadow = 0x7f070077;
        public static final int qd_item_title_color = 0x7f070075;
        public static final int qd_line_blue = 0x7f070076;
        /**
         * The qr_ entries run without interruption from qr_result_view at 0x64 to
         * qr_info_text_warning at 0x6d.
         */
        public static final int qr_bottom_background = 0x7f070068;
        public static final int qr_bottom_btn_press = 0x7f070069;
        public static final int qr_info_bottom_btn_press = 0x7f07006a;
        public static final int qr_info_text = 0x7f07006b;
        public static final int qr_info_text_line = 0x7f07006c;
        public static final int qr_info_text_warning = 0x7f07006d;
        public static final int qr_possible_result_points = 0x7f070067;
        public static final int qr_result_view = 0x7f070064;
        public static final int qr_viewfinder_corner = 0x7f070066;
        public static final int qr_viewfinder_mask = 0x7f070065;
        /**
         * The quickdial add panel 0x6e, list divider 0x6f, stroke normal and select 0x70 and 0x71,
         * and solid normal and select 0x72 and 0x73 continue directly after the qr run.
         * quickdial_item_text_color 0x30 and quickdial_tab_line_bg 0x31 sit much lower.
         */
        public static final int quickdial_add_toppanel_normal = 0x7f07006e;
        public static final int quickdial_item_text_color = 0x7f070030;
        public static final int quickdial_listview_divider = 0x7f07006f;
        public static final int quickdial_solid_normal = 0x7f070072;
        public static final int quickdial_solid_select = 0x7f070073;
        public static final int quickdial_stroke_normal = 0x7f070070;
        public static final int quickdial_stroke_select = 0x7f070071;
        public static final int quickdial_tab_line_bg = 0x7f070031;
        /**
         * readmode_bg_day 0x43, readmode_bg_night 0x44 and readmode_bg_night_cover 0x45 are three
         * separate IDs. readmode_load_text 0x46 follows, then mxreader_load_text at 0x47.
         */
        public static final int readmode_bg_day = 0x7f070043;
        public static final int readmode_bg_night = 0x7f070044;
        public static final int readmode_bg_night_cover = 0x7f070045;
        public static final int readmode_load_text = 0x7f070046;
        public static final int salmon = 0x7f070034;
        public static final int search_editor_selection_color = 0x7f070008;
        public static final int setting_header_bg = 0x7f070089;
        public static final int shortcut_activity_bg_color = 0x7f070003;
        public static final int shortcut_activity_title_color = 0x7f070005;
        public static final int skin_center_btn_text_download = 0x7f070040;
        public static final int skin_center_btn_text_use = 0x7f070041;
        public static final int splash_version_name_color = 0x7f07002f;
        public static final int ssl_text_label = 0x7f07000d;
        public static final int ssl_text_value = 0x7f07000e;
        public static final int tabpanel_text_selected = 0x7f070061;
        public static final int tabpanel_text_unselected = 0x7f070062;
        /**
         * The task_bar entries run default background 0x96, light text 0x97, dark text 0x98,
         * highlight 0x99.
         */
        public static final int task_bar_dark_text_color = 0x7f070098;
        public static final int task_bar_default_background_color = 0x7f070096;
        public static final int task_bar_highlight_color = 0x7f070099;
        public static final int task_bar_light_text_color = 0x7f070097;
        public static final int tb_btn_text = 0x7f07003a;
        public static final int title_gray = 0x7f070014;
        public static final int tomato = 0x7f070032;
        public static final int tp_tab_text = 0x7f070036;
        public static final int tp_title = 0x7f070038;
        public static final int translut_color = 0x7f070002;
        public static final int transparent_background = 0x7f070007;
        public static final int tv_ui = 0x7f07000a;
        public static final int username_edit = 0x7f070011;
        public static final int username_text = 0x7f070010;
        /**
         * The weather_ colours take 0x9f to 0xa6; inner_guide_mask_color at 0xa7 is the only
         * higher ID.
         */
        public static final int weather_cityselection_all_bg_color = 0x7f07009f;
        public static final int weather_cityselection_bg_color = 0x7f0700a0;
        public static final int weather_cs_divider_color = 0x7f0700a2;
        public static final int weather_cs_searchlayout_bg_color = 0x7f0700a1;
        public static final int weather_data_color = 0x7f0700a5;
        public static final int weather_divider_color = 0x7f0700a4;
        public static final int weather_futrue_color = 0x7f0700a6;
        public static final int weather_search_city_text_color = 0x7f0700a3;
        public static final int webview_error_suggest_color = 0x7f07003d;
        public static final int webview_error_tips_color = 0x7f07003c;
        public static final int webview_error_title_color = 0x7f07003b;
        /**
         * wg_text_color 0x19, wg_date_color 0x1a, wg_mgr_list_count_color 0x1b and
         * wg_mgr_channel_item_title_color 0x1c are consecutive. wg_rss_weather_color is 0x27,
         * after the blankpage navigation colours at 0x23 to 0x26.
         */
        public static final int wg_date_color = 0x7f07001a;
        public static final int wg_mgr_channel_item_title_color = 0x7f07001c;
        public static final int wg_mgr_list_count_color = 0x7f07001b;
        public static final int wg_rss_weather_color = 0x7f070027;
        public static final int wg_text_color = 0x7f070019;
        /**
         * Declared last, yet it holds the lowest ID, 0x7f070000.
         */
        public static final int white = 0x7f070000;
    }
