/*
 * Maps each color name to an int ID under the shared upper half 0x7f07, with no logic, only
 * constants that other code uses by name. The 168 values cover 0x0000 to 0x00a7 with each value
 * used once. Their order follows neither the alphabetical listing nor one fixed rule per feature.
 * Related colors must therefore be reached through their names, not by adding an offset to a
 * neighbour's ID.
 */
package org.cocos2dx.lib;

/**
 * Every field is a compile-time constant, so a value changed here reaches a referencing class only
 * when that class is recompiled. A stale copy would still carry the old ID.
 */
public final class R$color {
    /**
     * The four adblock colors form one block, 0x0092 to 0x0095. In the listing their values appear
     * as 0x0095, 0x0093, 0x0094, 0x0092, out of step with the names' order.
     */
    public static final int adblock_popup_window_separate_line_color=0x7f070095;//广告管理设置   弹出窗口上的横条
    public static final int adblock_sp_text_color=0x7f070093;//广告管理设置  字体颜色
    public static final int adblock_sp_text_color_alpha=0x7f070094;//广告管理设置  字体透明
    public static final int adblock_text_color=0x7f070092;//广告管理设置   字体颜色
    public static final int addon_title=0x7f070042;//插件的标题
    public static final int addr_text_color=0x7f070058;//地址 标题颜色
    public static final int app_center_class_color=0x7f07002d;//apk中心的分类颜色
    public static final int app_center_sort_loading=0x7f07002e;//apk中心的排序和loading的颜色
    /**
     * black is 0x0015, while white (0x0000, listed last) holds the lowest ID in the whole table.
     */
    public static final int black=0x7f070015;//黑色
    public static final int black_translucent=0x7f070001;//黑色半透明
    public static final int blank_page_text_color=0x7f07001d;//空白页面上的字体颜色
    public static final int blankpage_navigation_cols_color=0x7f070024;//空白页导航的列颜色
    public static final int blankpage_navigation_item_color=0x7f070026;//空白页的导航项目颜色
    public static final int blankpage_navigation_rows_color=0x7f070023;//空白页的导航行颜色
    public static final int blankpage_navigation_title_color=0x7f070025;//空白页导航标题颜色
    public static final int blue_progressbar=0x7f070006;//蓝色进度条
    public static final int bm_folder_list_color=0x7f070021;//收藏夹列表颜色
    public static final int bm_folder_list_title_color=0x7f070022;//文件夹列表标题颜色
    public static final int bm_item_edit_title_color=0x7f07001e;//收藏夹列表项目编辑栏 标题颜色
    public static final int bm_item_edit_title_selected_color=0x7f07001f;//收藏夹列表项目选择颜色
    public static final int bm_item_edit_url_color=0x7f070020;//收藏夹中编辑界面的URL
    public static final int bright_foreground_dark=0x7f07000c;//明亮前景色之暗
    public static final int browser_container_color=0x7f070009;//浏览器容器颜色
    /**
     * circle_grey (0x0059) is lower than circle_black (0x005a) and circle_blue (0x005b). Even
     * within this group of three, the listing order does not match the value order.
     */
    public static final int circle_black=0x7f07005a;//圆圈黑色
    public static final int circle_blue=0x7f07005b;//圆圈蓝色
    public static final int circle_grey=0x7f070059;//圆圈颜色灰色
    public static final int cloud_text=0x7f070039;//云端文字颜色
    public static final int dark_gray=0x7f070017;//深灰色
    public static final int deeppink=0x7f070033;//深粉色
    /**
     * The four autofill item colors are 0x007b to 0x007e, with save items first: saveitem normal
     * 0x007b and pressed 0x007c, then notsaveitem normal 0x007d and pressed 0x007e. Within each
     * pair, pressed is normal plus one.
     */
    public static final int dialog_autofill_notsaveitem_bg_normal_color=0x7f07007d;//自动填充对话框未保存子条目背景正常颜色
    public static final int dialog_autofill_notsaveitem_bg_pressed_color=0x7f07007e;//自动填充对话未保存子条目背景压按颜色
    public static final int dialog_autofill_saveitem_bg_normal_color=0x7f07007b;//自动填充表单存的颜色子条背景
    public static final int dialog_autofill_saveitem_bg_pressed_color=0x7f07007c;//自动填充表单保存的子条目的背景颜色压按
    public static final int dialog_bg_color=0x7f070078;//对话框背景颜色
    public static final int dialog_list_divider_color=0x7f07007a;//对话框列表分隔线的颜色
    /**
     * The dialog_preference block spans 0x007f to 0x0085 as background, title, message and
     * divider. Then come the positive button background at 0x0083 and the negative button
     * background 0x0084 and text 0x0085.
     */
    public static final int dialog_preference_background=0x7f07007f;//首选项对话框背景
    public static final int dialog_preference_divider=0x7f070082;//对话框首选项分隔符
    public static final int dialog_preference_message=0x7f070081;//首选项对话框的信息
    public static final int dialog_preference_negative_button_bg=0x7f070084;//对话框优选的否定按钮背景
    public static final int dialog_preference_negative_button_text=0x7f070085;//首选项对话框否定按钮文本
    /**
     * The name is spelled posivite and must be referenced exactly that way. It is the only
     * positive-button color in the dialog_preference block.
     */
    public static final int dialog_preference_posivite_button_bg=0x7f070083;//首选项对话框肯定按钮背景
    public static final int dialog_preference_title=0x7f070080;//对话框首选项的标题
    public static final int download_error_tips_color=0x7f07003f;//下载错误提示颜色
    public static final int download_item_info=0x7f07005e;//下载项信息颜色
    public static final int download_item_title=0x7f07005d;//下载项标题颜色
    public static final int dsnd_device_list_offline_text=0x7f070060;//设备列表中设备离线显示的字体
    public static final int dsnd_device_list_online_text=0x7f07005f;//dsnd设备列表中的在线显示文字
    /**
     * fake_shadow_start_color (0x009a) is lower than fake_shadow_end_color (0x009b), the reverse
     * of their listing order.
     */
    public static final int fake_shadow_end_color=0x7f07009b;//假的阴影结束颜色
    public static final int fake_shadow_start_color=0x7f07009a;//假的阴影开始颜色
    public static final int gesture_color=0x7f07000b;//手势颜色
    public static final int gray=0x7f070004;//灰色
    public static final int haha_bg_color=0x7f07002b;//背景颜色
    public static final int history_group_text_color=0x7f070028;//历史分组的文字颜色
    public static final int history_search_result_bg_color=0x7f07002a;//历史记录搜索结果背景颜色
    public static final int history_search_result_fg_color=0x7f070029;//历史搜索结果前景颜色
    /**
     * inner_guide_mask_color holds 0x00a7, the highest ID in the table, one past the last weather
     * color.
     */
    public static final int inner_guide_mask_color=0x7f0700a7;//内部引导遮罩颜色
    public static final int light_gray=0x7f070016;//淡灰色
    public static final int list_divider=0x7f070063;//列表分割符
    public static final int m_menu_account_bar_color_bg=0x7f07005c;//菜单账户栏背景颜色
    public static final int m_menu_bottom_bg=0x7f070018;//底部的背景颜色
    public static final int m_menu_text=0x7f070037;//菜单文字颜色
    /**
     * mul_bg_color, mul_tb_bg_color and mul_tb_bg_press_color are 0x009c, 0x009d and 0x009e, in
     * listing order.
     */
    public static final int mul_bg_color=0x7f07009c;
    public static final int mul_tb_bg_color=0x7f07009d;
    public static final int mul_tb_bg_press_color=0x7f07009e;
    public static final int mw_url_color=0x7f07000f;//网址颜色
    public static final int mx_input_kit_normal_bg_color=0x7f07008f;//标准背景颜色输入工具
    public static final int mx_input_kit_pressed_bg_color=0x7f070090;//压按背景颜色输入工具
    public static final int mx_input_kit_text_color=0x7f070091;//文字颜色输入工具
    /**
     * For these reader item colors the day form comes first and the night form follows. The pairs
     * are title 0x0048/0x0049, read title 0x004a/0x004b, brift 0x004c/0x004d and time
     * 0x004e/0x004f, so here the night ID is the day ID plus one.
     */
    public static final int mxreader_item_brift=0x7f07004c;//阅读器条目简介颜色
    public static final int mxreader_item_brift_night=0x7f07004d;//夜间模式阅读器条目简介颜色
    public static final int mxreader_item_tilte=0x7f070048;//阅读器条目标题颜色
    public static final int mxreader_item_tilte_hasread=0x7f07004a;//新闻已阅读的标题
    public static final int mxreader_item_tilte_hasread_night=0x7f07004b;//夜间模式已阅读的标题
    public static final int mxreader_item_tilte_night=0x7f070049;//夜间模式条目标题颜色
    public static final int mxreader_item_time=0x7f07004e;//条目时间颜色
    public static final int mxreader_item_time_night=0x7f07004f;//夜间模式条目时间颜色
    public static final int mxreader_load_text=0x7f070047;//加载文字颜色
    public static final int mxreader_news_icon_bg=0x7f070054;//新闻图标背景
    /**
     * The news list colors break that pattern. Background 0x0050 and cover 0x0051 come first, then
     * their night forms at 0x0052 and 0x0053, so the night offset here is two, not one.
     */
    public static final int mxreader_news_list_bg=0x7f070050;//新闻列表背景
    public static final int mxreader_news_list_bg_night=0x7f070052;//新闻列表夜间背景
    public static final int mxreader_news_list_cover_bg=0x7f070051;//新闻列表遮罩背景
    public static final int mxreader_news_list_cover_bg_night=0x7f070053;//夜间模式新闻列表遮罩背景
    public static final int newsbites_no_favorite_item_text_color=0x7f07008e;//无收藏项时的文字颜色
    /**
     * night_mode_bg, night_mode_link and night_mode_text take 0x0055 to 0x0057, a separate block
     * from the reader night colors above.
     */
    public static final int night_mode_bg=0x7f070055;//夜间模式背景
    public static final int night_mode_link=0x7f070056;//夜间模式链接颜色
    public static final int night_mode_text=0x7f070057;//夜间模式文字
    public static final int password_edit=0x7f070013;//编辑密码
    public static final int password_text=0x7f070012;//密码的文字
    public static final int pdialog_bg_color=0x7f070079;//对话框颜色
    public static final int preference_bg=0x7f070087;//设置的背景颜色
    public static final int preference_cancel_text_color=0x7f07008a;//设置取消的字体颜色
    public static final int preference_item_normal=0x7f07008d;//设置项目的正常状态
    public static final int preference_item_pressed_bg=0x7f07008c;//设置项按下时的背景
    public static final int preference_item_text=0x7f07008b;//设置项文本
    public static final int preference_summary=0x7f070088;//设置摘要
    public static final int preference_title=0x7f070086;//设置页面上的标题颜色
    public static final int qd_add_title_color=0x7f07003e;//快速添加标题颜色
    /**
     * qd_black (0x0074) to qd_folder_shadow (0x0077) directly follow the quickdial stroke and
     * solid block. qd_add_title_color, qd_bottom_font_color and qd_emptyview_text sit much lower,
     * at 0x003e, 0x002c and 0x0035.
     */
    public static final int qd_black=0x7f070074;//快速拨号黑色
    public static final int qd_bottom_font_color=0x7f07002c;//快速拨号底页字体颜色
    public static final int qd_emptyview_text=0x7f070035;//快速拨号空视图文字
    public static final int qd_folder_shadow=0x7f070077;//快速拨号文件夹阴影
    public static final int qd_item_title_color=0x7f070075;//快速拨号项目标题颜色
    public static final int qd_line_blue=0x7f070076;//快速拨号蓝色线条
    public static final int qr_bottom_background=0x7f070068;//扫描二维码底部的颜色
    public static final int qr_bottom_btn_press=0x7f070069;//扫描二维码底部按钮按下时的颜色
    public static final int qr_info_bottom_btn_press=0x7f07006a;//二维码信息底部按钮按下时的颜色
    public static final int qr_info_text=0x7f07006b;//二维码信息文本
    public static final int qr_info_text_line=0x7f07006c;//二维码信息文字分隔线
    public static final int qr_info_text_warning=0x7f07006d;//二维码信息的警告文字
    public static final int qr_possible_result_points=0x7f070067;//二维码可能结果点
    /**
     * The qr colors fill 0x0064 to 0x006d. Result view 0x0064, viewfinder mask 0x0065 and
     * viewfinder corner 0x0066 come first, then possible result points 0x0067, then the bottom and
     * info colors.
     */
    public static final int qr_result_view=0x7f070064;//二维码结果视图
    public static final int qr_viewfinder_corner=0x7f070066;//二维码取景框角
    public static final int qr_viewfinder_mask=0x7f070065;//二维码取景框遮罩
    public static final int quickdial_add_toppanel_normal=0x7f07006e;//快速拨打添加顶板正常
    public static final int quickdial_item_text_color=0x7f070030;//快速拨打项目文本颜色
    public static final int quickdial_listview_divider=0x7f07006f;//listview的分隔符快速拨号
    /**
     * Stroke colors precede solid ones: stroke normal 0x0070, stroke select 0x0071, solid normal
     * 0x0072, solid select 0x0073. Normal and select therefore alternate within each kind.
     */
    public static final int quickdial_solid_normal=0x7f070072;//快速拨打实体的正常情况
    public static final int quickdial_solid_select=0x7f070073;//快速拨打实体的选定
    public static final int quickdial_stroke_normal=0x7f070070;//快速拨打描边正常颜色
    public static final int quickdial_stroke_select=0x7f070071;//快速拨打描边选中颜色
    public static final int quickdial_tab_line_bg=0x7f070031;//快速拨号标签线背景
    public static final int readmode_bg_day=0x7f070043;//阅读模式日间背景
    public static final int readmode_bg_night=0x7f070044;//阅读模式夜间背景
    public static final int readmode_bg_night_cover=0x7f070045;//夜间阅读模式封面
    public static final int readmode_load_text=0x7f070046;//阅读模式加载文字
    public static final int salmon=0x7f070034;//鲑红色
    public static final int search_editor_selection_color=0x7f070008;//搜索的编辑块选择颜色
    public static final int setting_header_bg=0x7f070089;//设置头底色
    public static final int shortcut_activity_bg_color=0x7f070003;//快捷方式界面背景颜色
    public static final int shortcut_activity_title_color=0x7f070005;//快捷操作的标题颜色
    public static final int skin_center_btn_text_download=0x7f070040;//皮肤中心按钮文本下载
    public static final int skin_center_btn_text_use=0x7f070041;//皮肤按钮使用中心的文本颜色
    public static final int splash_version_name_color=0x7f07002f;//启动页版本名称颜色
    public static final int ssl_text_label=0x7f07000d;//SSL文本标签
    public static final int ssl_text_value=0x7f07000e;//SSL文本值
    public static final int tabpanel_text_selected=0x7f070061;//标签面板文字选择
    public static final int tabpanel_text_unselected=0x7f070062;//标签面板文字未选中颜色
    public static final int task_bar_dark_text_color=0x7f070098;//任务栏深文本的颜色
    /**
     * Task bar colors fill 0x0096 to 0x0099: default background first, then light text 0x0097,
     * dark text 0x0098 and highlight 0x0099.
     */
    public static final int task_bar_default_background_color=0x7f070096;//任务栏默认背景颜色
    public static final int task_bar_highlight_color=0x7f070099;//任务栏突出颜色
    public static final int task_bar_light_text_color=0x7f070097;//任务栏浅色文本颜色
    public static final int tb_btn_text=0x7f07003a;//工具条按钮
    public static final int title_gray=0x7f070014;//标题灰色
    public static final int tomato=0x7f070032;//番茄红
    public static final int tp_tab_text=0x7f070036;//tp标签文字颜色
    public static final int tp_title=0x7f070038;//tp标题颜色
    public static final int translut_color=0x7f070002;//半透明颜色
    public static final int transparent_background=0x7f070007;//透明背景颜色
    public static final int tv_ui=0x7f07000a;
    public static final int username_edit=0x7f070011;//用户名编辑
    public static final int username_text=0x7f070010;//用户名
    /**
     * The eight weather colors take 0x009f to 0x00a6, just below the top of the table. The
     * all-background is at 0x009f and the futrue color at 0x00a6.
     */
    public static final int weather_cityselection_all_bg_color=0x7f07009f;//天气城市选择整体背景颜色
    public static final int weather_cityselection_bg_color=0x7f0700a0;//天气的城市选择
    public static final int weather_cs_divider_color=0x7f0700a2;//天气城市选择分割线颜色
    public static final int weather_cs_searchlayout_bg_color=0x7f0700a1;//天气布局背景颜色搜索
    public static final int weather_data_color=0x7f0700a5;//天气数据颜色
    public static final int weather_divider_color=0x7f0700a4;//天气分割颜色
    public static final int weather_futrue_color=0x7f0700a6;//天气未来的颜色
    public static final int weather_search_city_text_color=0x7f0700a3;//天气搜索城市文本
    public static final int webview_error_suggest_color=0x7f07003d;//网页错误建议颜色
    public static final int webview_error_tips_color=0x7f07003c;//网页错误提示颜色
    public static final int webview_error_title_color=0x7f07003b;//网页错误标题颜色
    public static final int wg_date_color=0x7f07001a;//wg日期颜色
    public static final int wg_mgr_channel_item_title_color=0x7f07001c;//wg管理 频道项目标题颜色
    public static final int wg_mgr_list_count_color=0x7f07001b;//wg管理列表计数颜色
    public static final int wg_rss_weather_color=0x7f070027;//wg rss天气颜色
    public static final int wg_text_color=0x7f070019;//wg文本颜色
    public static final int white=0x7f070000;//白色
}
