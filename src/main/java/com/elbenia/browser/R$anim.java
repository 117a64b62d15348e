/*
 * Maps animation resource names to the integer IDs the Android resource table gives them. Code
 * passes a field to AnimationUtils.loadAnimation or Activity.overridePendingTransition, and those
 * calls look up the animation by that ID. The 39 IDs run without a gap from 0x7f040000 to
 * 0x7f040026 and rise in the same order as the names, so all share the high bits 0x7f04 and the
 * low 16 bits count from 0 to 0x26.
 */
package com.elbenia.browser;

/**
 * Each field is a static final int constant, so Java copies its value into every class that reads
 * it. Changing a value here without rebuilding those readers leaves them holding the old ID.
 */
public final class R$anim {
	/** 福利导航地址栏的进度条动画 */
	public static final int addr_progress_anim = 0x7f040000;
	/** AutoFill Activity 底部出现动画效果 */
	public static final int bottom_in = 0x7f040001;
	/** AutoFill Activity 底部消失动画效果 */
	public static final int bottom_out = 0x7f040002;
	/** Preference 中显示菜单栏的动画 */
	public static final int bottom_slide_scale_in = 0x7f040003;
	/** Preference 中隐藏菜单栏的动画 */
	public static final int bottom_slide_scale_out = 0x7f040004;
	public static final int circle_loading = 0x7f040005;
	public static final int dialog_fade_in = 0x7f040006;
	public static final int dialog_fade_out = 0x7f040007;
	public static final int down_from_top = 0x7f040008;
	public static final int fade_in = 0x7f040009;
	public static final int fade_out = 0x7f04000a;
	public static final int find_dialog_enter = 0x7f04000b;
	public static final int find_dialog_exit = 0x7f04000c;
	/** 福利导航进度条时,内容区域的过渡动画  */
	public static final int fs_show_progress_bg_anim = 0x7f04000d;
	public static final int menu_popup_window_enter = 0x7f04000e;
	public static final int menu_popup_window_exit = 0x7f04000f;
	/** 删除快捷方式时,提示文字的动画 */
	public static final int mw_delete_tip = 0x7f040010;
	/** RSS阅读模式 新闻列表的进入动画 */
	public static final int reader_news_list_in = 0x7f040011;
	/** RSS阅读模式,loading动画 */
	public static final int rss_readmode_loading = 0x7f040012;
	/**
	 * This entry and the eighteen below it share one name prefix and take the nineteen consecutive
	 * IDs 0x7f040013 to 0x7f040025.
	 */
	public static final int umeng_xp_cm_fade_in = 0x7f040013;
	public static final int umeng_xp_cm_fade_out = 0x7f040014;
	public static final int umeng_xp_cm_progressbar = 0x7f040015;
	public static final int umeng_xp_cm_ptf_slide_in_from_bottom = 0x7f040016;
	public static final int umeng_xp_cm_ptf_slide_in_from_top = 0x7f040017;
	public static final int umeng_xp_cm_ptf_slide_out_to_bottom = 0x7f040018;
	public static final int umeng_xp_cm_ptf_slide_out_to_top = 0x7f040019;
	public static final int umeng_xp_cm_push_up_in = 0x7f04001a;
	public static final int umeng_xp_cm_push_up_out = 0x7f04001b;
	public static final int umeng_xp_cm_slide_in_from_bottom = 0x7f04001c;
	public static final int umeng_xp_cm_slide_in_from_left = 0x7f04001d;
	public static final int umeng_xp_cm_slide_in_from_right = 0x7f04001e;
	public static final int umeng_xp_cm_slide_in_from_top = 0x7f04001f;
	public static final int umeng_xp_cm_slide_out_from_bottom = 0x7f040020;
	public static final int umeng_xp_cm_slide_out_from_left = 0x7f040021;
	public static final int umeng_xp_cm_slide_out_from_right = 0x7f040022;
	public static final int umeng_xp_cm_slide_out_from_top = 0x7f040023;
	public static final int umeng_xp_cm_zoom_in = 0x7f040024;
	/**
	 * Worked example: 0x7f040025 minus the base 0x7f040000 is 0x25, or 37, so this is the 38th
	 * animation counting from one; up_from_bottom after it takes 0x26, the last ID.
	 */
	public static final int umeng_xp_cm_zoom_out = 0x7f040025;
	/** 后退到主界面去到事件栏的动画 */
	public static final int up_from_bottom = 0x7f040026;
}
