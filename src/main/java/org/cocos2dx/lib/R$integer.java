/*
 * Gives each integer resource name a fixed int ID under the upper half 0x7f0c. The 19 values fill
 * 0x0000 to 0x0012 once each. Declaration order has no effect in Java, so max_deck_view_dim
 * sitting after the navigation entries changes nothing.
 */
package org.cocos2dx.lib;

public final class R$integer {
    /**
     * Each name ending in duration or delay holds an ID, not an amount of time. This one is
     * 0x7f0c0005, which is 2131492869 as a decimal int.
     */
    public static final int animate_deck_scroll_duration = 0x7f0c0005;//卡片堆滚动动画持续时间
    public static final int animate_task_view_remove_duration = 0x7f0c000e;//动画的任务视图删除持续时间
    public static final int deck_alt_tab_key_delay = 0x7f0c0011;//卡片堆Alt+Tab键的延迟
    public static final int deck_svelte_level = 0x7f0c0012;//卡片堆svelte级别
    public static final int enter_from_app_transition_duration = 0x7f0c0007;//从应用程序进入的转换持续时间
    public static final int enter_from_home_transition_duration = 0x7f0c0008;//从主页进入的转换持续时间
    public static final int filter_animate_current_views_duration = 0x7f0c0003;//当前的过滤动画的持续时间
    public static final int filter_animate_new_views_duration = 0x7f0c0004;//过滤生成新的视图动画持续时间
    public static final int ga_dispatchPeriod = 0x7f0c0000;//GA分发周期
    public static final int navigation_landscape_cols = 0x7f0c0001;//导航横屏列数
    public static final int navigation_portrait_cols = 0x7f0c0002;//导航竖屏列数
    public static final int max_deck_view_dim = 0x7f0c0006;//卡片堆视图最大暗度
    public static final int nav_bar_scrim_enter_duration = 0x7f0c0010;//导航栏遮罩进入持续时间
    /**
     * The seconds suffix is the same: the field holds 0x7f0c000f, not a count of seconds.
     */
    public static final int task_bar_dismiss_delay_seconds = 0x7f0c000f;//任务栏解散延迟秒
    public static final int task_enter_from_app_duration = 0x7f0c0009;//任务来自应用程序持续时间
    public static final int task_enter_from_home_duration = 0x7f0c000a;//从主页进入任务的持续时间
    public static final int task_enter_from_home_stagger_delay = 0x7f0c000b;//从主页进入任务的错开延迟
    public static final int task_exit_to_app_duration = 0x7f0c000c;//任务退出到应用程序的持续时间
    public static final int task_exit_to_home_duration = 0x7f0c000d;//任务退出到主页的持续时间
}
