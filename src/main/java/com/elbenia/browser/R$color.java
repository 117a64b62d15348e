/*
 * Gives each color resource an integer ID, which code passes to Resources.getColor or a
 * color-taking XML reference to get the actual ARGB value. The field is not itself a color:
 * handing 2131165184 straight to View.setBackgroundColor paints whatever those bits mean as ARGB.
 * The IDs lie between 2131165184 (white, 0x7f070000) and 2131165351 (inner_guide_mask_color,
 * 0x7f0700a7). Related keys often sit in consecutive runs, but name order does not follow ID
 * order.
 */
package com.elbenia.browser;

/**
 * Every field is a static final int constant that Java copies into each reader at build time, so
 * renumbering here takes effect in a reader only after that reader is rebuilt.
 */
public final class R$color {
	/**
	 * The four adblock keys take consecutive IDs 2131165330 to 2131165333. This separator color is
	 * the last of them by ID, although it comes first by name.
	 */
	public static final int adblock_popup_window_separate_line_color = 2131165333;
	/** adblock_sp_text_color */
	public static final int adblock_sp_text_color = 2131165331;
	/** adblock_sp_text_color_alpha */
	public static final int adblock_sp_text_color_alpha = 2131165332;
	/** adblock_text_color */
	public static final int adblock_text_color = 2131165330;
	/** addon_title */
	public static final int addon_title = 2131165250;
	/** addr_text_color */
	public static final int addr_text_color = 2131165272;
	/** 应用宝Grid - ClassBar - text */
	public static final int app_center_class_color = 2131165229;
	/** 应用宝Sort - Loading - text */
	public static final int app_center_sort_loading = 2131165230;
	/** black */
	public static final int black = 2131165205;
	/**
	 * black_translucent (2131165185) and black (2131165205) are unrelated entries twenty apart.
	 * The shade each one resolves to lives in the resource table, not here.
	 */
	public static final int black_translucent = 2131165185;
	/** 空白页的颜色 */
	public static final int blank_page_text_color = 2131165213;
	/** 福利导航 - 行间隔(线) */
	public static final int blankpage_navigation_cols_color = 2131165220;
	/** 福利导航item字体的颜色 */
	public static final int blankpage_navigation_item_color = 2131165222;
	/** 福利导航 - 列间隔(线)  */
	public static final int blankpage_navigation_rows_color = 2131165219;
	/** 福利导航 - item标题 字体颜色 */
	public static final int blankpage_navigation_title_color = 2131165221;
	/**
	 * blue_progressbar, transparent_background, search_editor_selection_color and
	 * browser_container_color take 2131165190 to 2131165193 in a row. A progress bar uses this ID
	 * through getColor, not as a color value.
	 */
	public static final int blue_progressbar = 2131165190;
	/** bm_folder_list_color */
	public static final int bm_folder_list_color = 2131165217;
	/** bm_folder_list_title_color */
	public static final int bm_folder_list_title_color = 2131165218;
	/** bm_item_edit_title_color */
	public static final int bm_item_edit_title_color = 2131165214;
	/** bm_item_edit_title_selected_color */
	public static final int bm_item_edit_title_selected_color = 2131165215;
	/** bm_item_edit_url_color */
	public static final int bm_item_edit_url_color = 2131165216;
	/** bright_foreground_dark */
	public static final int bright_foreground_dark = 2131165196;
	/** Browser Container bg color */
	public static final int browser_container_color = 2131165193;
	/** circle_black */
	public static final int circle_black = 2131165274;
	/** circle_blue */
	public static final int circle_blue = 2131165275;
	/** circle_grey */
	public static final int circle_grey = 2131165273;
	/**
	 * cloud_text (2131165241) directly follows tp_title (2131165240), whose comment calls it the
	 * cloud title. They are separate keys, so changing one color leaves the other as it was.
	 */
	public static final int cloud_text = 2131165241;
	/** dark_gray */
	public static final int dark_gray = 2131165207;
	/** app listview_name color */
	public static final int deeppink = 2131165235;
	/** dialog_autofill_notsaveitem_bg_normal_color */
	public static final int dialog_autofill_notsaveitem_bg_normal_color = 2131165309;
	/** dialog_autofill_notsaveitem_bg_pressed_color */
	public static final int dialog_autofill_notsaveitem_bg_pressed_color = 2131165310;
	/** dialog_autofill_saveitem_bg_normal_color */
	public static final int dialog_autofill_saveitem_bg_normal_color = 2131165307;
	/** dialog_autofill_saveitem_bg_pressed_color */
	public static final int dialog_autofill_saveitem_bg_pressed_color = 2131165308;
	/** dialog_bg_color */
	public static final int dialog_bg_color = 2131165304;
	/** dialog_list_divider_color */
	public static final int dialog_list_divider_color = 2131165306;
	/** dialog_preference_background 偏好设置dialog_bg */
	public static final int dialog_preference_background = 2131165311;
	/** dialog_preference_divider */
	public static final int dialog_preference_divider = 2131165314;
	/** dialog_preference_message */
	public static final int dialog_preference_message = 2131165313;
	/** dialog_preference_negative_button_bg */
	public static final int dialog_preference_negative_button_bg = 2131165316;
	/** dialog_preference_negative_button_text */
	public static final int dialog_preference_negative_button_text = 2131165317;
	/** dialog_preference_posivite_button_bg */
	public static final int dialog_preference_posivite_button_bg = 2131165315;
	/** dialog_preference_title */
	public static final int dialog_preference_title = 2131165312;
	/**
	 * This key (2131165247) is outside the webview_error run at 2131165243 to 2131165245. Edits to
	 * those three do not reach a view that reads this one.
	 */
	public static final int download_error_tips_color = 2131165247;
	/** download_item_info */
	public static final int download_item_info = 2131165278;
	/** download_item_title */
	public static final int download_item_title = 2131165277;
	/** dsnd_device_list_offline_text */
	public static final int dsnd_device_list_offline_text = 2131165280;
	/** dsnd_device_list_online_text */
	public static final int dsnd_device_list_online_text = 2131165279;
	/** fake_shadow_end_color */
	public static final int fake_shadow_end_color = 2131165339;
	/** fake_shadow_start_color */
	public static final int fake_shadow_start_color = 2131165338;
	/** gesture_color */
	public static final int gesture_color = 2131165195;
	/** gray */
	public static final int gray = 2131165188;
	/** haha page 背景 */
	public static final int haha_bg_color = 2131165227;
	/** 历史记录 - Group view - Text color */
	public static final int history_group_text_color = 2131165224;
	/** 历史记录 - Search result - 背景 */
	public static final int history_search_result_bg_color = 2131165226;
	/** 历史记录 - Search result - 字体 */
	public static final int history_search_result_fg_color = 2131165225;
	/**
	 * 2131165351 minus the base 2131165184 is 167, or 0xa7, the largest offset of any color here.
	 */
	public static final int inner_guide_mask_color = 2131165351;
	/** light - gray */
	public static final int light_gray = 2131165206;
	/**
	 * Three separate divider keys exist: list_divider at 2131165283, quickdial_listview_divider at
	 * 2131165295 and dialog_list_divider_color at 2131165306. Each list picks up only the ID it is
	 * given.
	 */
	public static final int list_divider = 2131165283;
	/** m_menu_account_bar_color_bg */
	public static final int m_menu_account_bar_color_bg = 2131165276;
	/**
	 * The three m_menu keys are scattered: 2131165208 here, 2131165239 for the text and 2131165276
	 * for the account bar. They cannot be walked as one numeric block.
	 */
	public static final int m_menu_bottom_bg = 2131165208;
	public static final int m_menu_text = 2131165239;
	/**
	 * mul_bg_color, mul_tb_bg_color and mul_tb_bg_press_color are 2131165340 to 2131165342. The
	 * normal and pressed toolbar backgrounds are separate keys, so whatever draws the toolbar must
	 * choose between them for each state.
	 */
	public static final int mul_bg_color = 2131165340;
	public static final int mul_tb_bg_color = 2131165341;
	public static final int mul_tb_bg_press_color = 2131165342;
	/** 马甲包点击网页按钮后浮现的网址文字颜色 */
	public static final int mw_url_color = 2131165199;
	/** 锁屏戏 键盘按钮 默认背景颜色 */
	public static final int mx_input_kit_normal_bg_color = 2131165327;
	/** 锁屏戏 键盘按钮 背景按下颜色 */
	public static final int mx_input_kit_pressed_bg_color = 2131165328;
	/** 锁屏戏 键盘按钮 字体颜色  */
	public static final int mx_input_kit_text_color = 2131165329;
	/**
	 * Day and night variants are separate entries, as with this key at 2131165260 and its _night
	 * form at 2131165261. Switching modes means passing a different ID, because no field resolves
	 * to both.
	 */
	public static final int mxreader_item_brift = 2131165260;
	public static final int mxreader_item_brift_night = 2131165261;
	/** MxReader 列表内容标题 */
	public static final int mxreader_item_tilte = 2131165256;
	/**
	 * The read and unread title colors form two pairs: item_tilte 2131165256 with its night form
	 * 2131165257, and hasread 2131165258 with its night form 2131165259. Choosing among the four
	 * covers both the read state and the mode.
	 */
	public static final int mxreader_item_tilte_hasread = 2131165258;
	public static final int mxreader_item_tilte_hasread_night = 2131165259;
	public static final int mxreader_item_tilte_night = 2131165257;
	public static final int mxreader_item_time = 2131165262;
	public static final int mxreader_item_time_night = 2131165263;
	/** Load Text */
	public static final int mxreader_load_text = 2131165255;
	/**
	 * mxreader_news_icon_bg (2131165268) closes a run of fourteen consecutive mxreader IDs that
	 * begins with mxreader_load_text at 2131165255.
	 */
	public static final int mxreader_news_icon_bg = 2131165268;
	/** MxReader 正常模式列表背景颜色 */
	public static final int mxreader_news_list_bg = 2131165264;
	/** MxReader 夜间模式列表背景颜色 */
	public static final int mxreader_news_list_bg_night = 2131165266;
	/** MxReader 正常模式列表背景半透颜色 */
	public static final int mxreader_news_list_cover_bg = 2131165265;
	/** MxReader 夜间模式列表背景半透颜色 */
	public static final int mxreader_news_list_cover_bg_night = 2131165267;
	public static final int newsbites_no_favorite_item_text_color = 2131165326;
	/**
	 * night_mode_bg, night_mode_link and night_mode_text (2131165269 to 2131165271) follow the
	 * mxreader block directly. They are distinct from its _night entries, so changing one group
	 * leaves the other unchanged.
	 */
	public static final int night_mode_bg = 2131165269;
	public static final int night_mode_link = 2131165270;
	public static final int night_mode_text = 2131165271;
	/** parssword text view color */
	public static final int password_edit = 2131165203;
	/** password text color */
	public static final int password_text = 2131165202;
	/** pdialog_bg_color */
	public static final int pdialog_bg_color = 2131165305;
	/** Preference 背景颜色 */
	public static final int preference_bg = 2131165319;
	/** preference_cancel_text_color */
	public static final int preference_cancel_text_color = 2131165322;
	/** Preference Activity - Item - Text  */
	public static final int preference_item_normal = 2131165325;
	/** preference_item_pressed_bg */
	public static final int preference_item_pressed_bg = 2131165324;
	/** preference_item_text */
	public static final int preference_item_text = 2131165323;
	/** Preference Activity - Item - TextView 底部文字色 */
	public static final int preference_summary = 2131165320;
	/** Preference Activity  - Text */
	public static final int preference_title = 2131165318;
	/** qd_add_title_color */
	public static final int qd_add_title_color = 2131165246;
	/**
	 * qd_black, qd_item_title_color, qd_line_blue and qd_folder_shadow occupy 2131165300 to
	 * 2131165303. Other qd keys, such as qd_bottom_font_color at 2131165228, lie far from this
	 * run.
	 */
	public static final int qd_black = 2131165300;
	public static final int qd_bottom_font_color = 2131165228;
	/** empty view text color */
	public static final int qd_emptyview_text = 2131165237;
	public static final int qd_folder_shadow = 2131165303;
	public static final int qd_item_title_color = 2131165301;
	public static final int qd_line_blue = 2131165302;
	/** qr_bottom_background */
	public static final int qr_bottom_background = 2131165288;
	/** qr_bottom_btn_press */
	public static final int qr_bottom_btn_press = 2131165289;
	/** qr_info_bottom_btn_press */
	public static final int qr_info_bottom_btn_press = 2131165290;
	/** qr_info_text */
	public static final int qr_info_text = 2131165291;
	/** qr_info_text_line */
	public static final int qr_info_text_line = 2131165292;
	/** qr_info_text_warning */
	public static final int qr_info_text_warning = 2131165293;
	/** qr_possible_result_points */
	public static final int qr_possible_result_points = 2131165287;
	/** qr_result_view */
	public static final int qr_result_view = 2131165284;
	/** qr_viewfinder_corner */
	public static final int qr_viewfinder_corner = 2131165286;
	/** qr_viewfinder_mask */
	public static final int qr_viewfinder_mask = 2131165285;
	/** quickdial_add_toppanel_normal */
	public static final int quickdial_add_toppanel_normal = 2131165294;
	/**
	 * quickdial_item_text_color (2131165232) and quickdial_tab_line_bg (2131165233) sit apart from
	 * the quickdial stroke and solid keys at 2131165294 to 2131165299.
	 */
	public static final int quickdial_item_text_color = 2131165232;
	/** quickdial_listview_divider */
	public static final int quickdial_listview_divider = 2131165295;
	/** quickdial_solid_normal */
	public static final int quickdial_solid_normal = 2131165298;
	/** quickdial_solid_select */
	public static final int quickdial_solid_select = 2131165299;
	/** quickdial_stroke_normal */
	public static final int quickdial_stroke_normal = 2131165296;
	/** quickdial_stroke_select */
	public static final int quickdial_stroke_select = 2131165297;
	public static final int quickdial_tab_line_bg = 2131165233;
	/**
	 * readmode_bg_day, readmode_bg_night, readmode_bg_night_cover and readmode_load_text take
	 * 2131165251 to 2131165254. The night cover is a separate key from the night background.
	 */
	public static final int readmode_bg_day = 2131165251;
	public static final int readmode_bg_night = 2131165252;
	public static final int readmode_bg_night_cover = 2131165253;
	/** Load Text */
	public static final int readmode_load_text = 2131165254;
	/** stateful pressed item color  */
	public static final int salmon = 2131165236;
	public static final int search_editor_selection_color = 2131165192;
	/** Preference Activity - TitleBar 背景 */
	public static final int setting_header_bg = 2131165321;
	/** shortcut_activity_bg_color */
	public static final int shortcut_activity_bg_color = 2131165187;
	/** shortcut_activity_title_color */
	public static final int shortcut_activity_title_color = 2131165189;
	/**
	 * The download and use button texts are adjacent keys, 2131165248 and 2131165249, so each
	 * button state reads its own color.
	 */
	public static final int skin_center_btn_text_download = 2131165248;
	public static final int skin_center_btn_text_use = 2131165249;
	/** splash_version_name_color */
	public static final int splash_version_name_color = 2131165231;
	/** ssl_text_label */
	public static final int ssl_text_label = 2131165197;
	/** ssl_text_value */
	public static final int ssl_text_value = 2131165198;
	/** 选中的文字  */
	public static final int tabpanel_text_selected = 2131165281;
	/** 非选择文字  */
	public static final int tabpanel_text_unselected = 2131165282;
	/** 底部任务栏字体颜色(非激活) */
	public static final int task_bar_dark_text_color = 2131165336;
	/** 底部任务栏默认背景  */
	public static final int task_bar_default_background_color = 2131165334;
	/** 底部任务栏高亮背景颜色 */
	public static final int task_bar_highlight_color = 2131165337;
	/** 底部任务栏字体颜色(被激活) */
	public static final int task_bar_light_text_color = 2131165335;
	/** tb_btn_text */
	public static final int tb_btn_text = 2131165242;
	/** title_gray */
	public static final int title_gray = 2131165204;
	/**
	 * tomato, deeppink and salmon are named after colors, while their comments describe a use.
	 * Their IDs 2131165234 to 2131165236 are consecutive, with tomato first.
	 */
	public static final int tomato = 2131165234;
	public static final int tp_tab_text = 2131165238;
	/** cloud title*/
	public static final int tp_title = 2131165240;
	/**
	 * translut_color (2131165186) directly follows black_translucent (2131165185). The two names
	 * are spelled differently, and a reference must use the exact one.
	 */
	public static final int translut_color = 2131165186;
	/**
	 * transparent_background is only the key 2131165191. Any transparency comes from the value
	 * stored under it and read through getColor.
	 */
	public static final int transparent_background = 2131165191;
	/** tabWidget title and focus color */
	public static final int tv_ui = 2131165194;
	/** username_edit */
	public static final int username_edit = 2131165201;
	/** username_text */
	public static final int username_text = 2131165200;
	/** 天气的cityselection all background color */
	public static final int weather_cityselection_all_bg_color = 2131165343;
	/** 天气的cityselection background color */
	public static final int weather_cityselection_bg_color = 2131165344;
	/** 天 选择城市长按删除分隔线 */
	public static final int weather_cs_divider_color = 2131165346;
	/** 天气的选择城市 搜索城市背景 */
	public static final int weather_cs_searchlayout_bg_color = 2131165345;
	/** weather_data_color */
	public static final int weather_data_color = 2131165349;
	/** 天 选择城市长按删除分隔线 */
	public static final int weather_divider_color = 2131165348;
	/** weather_futrue_color */
	public static final int weather_futrue_color = 2131165350;
	/** 天气的选择城市 搜索城市字体颜色 */
	public static final int weather_search_city_text_color = 2131165347;
	/** webview error text color */
	public static final int webview_error_suggest_color = 2131165245;
	/**
	 * webview_error_title_color (2131165243) and webview_error_suggest_color (2131165245) share
	 * the same comment text, with this entry between them at 2131165244. weather_cs_divider_color
	 * (2131165346) and weather_divider_color (2131165348) likewise share one comment. Tell such
	 * entries apart by field name and ID, not by comment.
	 */
	public static final int webview_error_tips_color = 2131165244;
	/** webview error text color */
	public static final int webview_error_title_color = 2131165243;
	/** wg_date_color */
	public static final int wg_date_color = 2131165210;
	/** 小挂件界面得字体颜色 */
	public static final int wg_mgr_channel_item_title_color = 2131165212;
	/** 小挂件界面得字体颜色 */
	public static final int wg_mgr_list_count_color = 2131165211;
	/** rss item date & author color */
	public static final int wg_rss_weather_color = 2131165223;
	/** wg_text_color */
	public static final int wg_text_color = 2131165209;
	/** white */
	public static final int white = 2131165184;
}
