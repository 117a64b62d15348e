/*
 * Records the IDs of integer resources. Resources.getInteger turns an ID into the stored value,
 * such as a duration or a column count, so each field is only the key. The 19 IDs run without a
 * gap from 2131492864 (0x7f0c0000) to 2131492882 (0x7f0c0012).
 */
package com.elbenia.browser;

/**
 * Constants here are copied into readers at build time, so a reader sees a renumbered ID only
 * after it is rebuilt.
 */
public final class R$integer {
	public static final int animate_deck_scroll_duration = 2131492869;
	public static final int animate_task_view_remove_duration = 2131492878;
	public static final int deck_alt_tab_key_delay = 2131492881;
	public static final int deck_svelte_level = 2131492882;
	/** 应用宝后退入场动画时间 */
	public static final int enter_from_app_transition_duration = 2131492871;
	/** 应用宝从home页面进入动画时间 */
	public static final int enter_from_home_transition_duration = 2131492872;
	/** 福利导航 - Filter animate duration (current views) */
	public static final int filter_animate_current_views_duration = 2131492867;
	/** 福利导航 - Filter animate duration (new views) */
	public static final int filter_animate_new_views_duration = 2131492868;
	/**
	 * ga_dispatchPeriod holds 2131492864, the lowest ID here. Its unit is not fixed by this class,
	 * and the reader defines it.
	 */
	public static final int ga_dispatchPeriod = 2131492864;
	public static final int max_deck_view_dim = 2131492870;
	/** 福利导航 - 横向列数 */
	public static final int navigation_landscape_cols = 2131492865;
	/** 福利导航 - 纵向列数 */
	public static final int navigation_portrait_cols = 2131492866;
	/**
	 * nav_bar_scrim_enter_duration (2131492880) sits between task_bar_dismiss_delay_seconds at
	 * 2131492879 and deck_alt_tab_key_delay at 2131492881.
	 */
	public static final int nav_bar_scrim_enter_duration = 2131492880;
	public static final int task_bar_dismiss_delay_seconds = 2131492879;
	/** 应用宝后退从应用进入动画时间 */
	public static final int task_enter_from_app_duration = 2131492873;
	/** 应用宝从home页面进入的第一个item动画时间 */
	public static final int task_enter_from_home_duration = 2131492874;
	/**
	 * The stagger delay (2131492875) is a separate key from task_enter_from_home_duration at
	 * 2131492874.
	 */
	public static final int task_enter_from_home_stagger_delay = 2131492875;
	/** 应用宝跳转到app动画退出时间 */
	public static final int task_exit_to_app_duration = 2131492876;
	/** 应用宝退回桌面动画时间 */
	public static final int task_exit_to_home_duration = 2131492877;
}
