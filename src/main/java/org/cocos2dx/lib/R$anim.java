/*
 * Maps each animation name to a fixed int ID, with no logic, for other code to refer to by name.
 * Every ID shares the upper half 0x7f04. The lower half counts up by one per line in the
 * alphabetical order shown, from 0x0000 to 0x0026.
 */
package org.cocos2dx.lib;

/**
 * These are static final ints with constant initializers, so Java treats them as compile-time
 * constants and copies them into each class that reads them. A changed value here reaches those
 * classes only when they are recompiled; until then they keep the old ID.
 */
public final class R$anim {
    /**
     * This is the lowest ID in the set. bottom_in below it is 0x7f040001, exactly one higher, and
     * each later line adds one more.
     */
    public static final int addr_progress_anim=0x7f040000;//进度条动画
    public static final int bottom_in=0x7f040001;
    public static final int bottom_out=0x7f040002;
    public static final int bottom_slide_scale_in=0x7f040003;//底部要显示
    public static final int bottom_slide_scale_out=0x7f040004;// 底部要消失
    public static final int circle_loading=0x7f040005;//圆形进度条
    public static final int dialog_fade_in=0x7f040006;//dialog弹出
    public static final int dialog_fade_out=0x7f040007;//dialog消失
    public static final int down_from_top=0x7f040008;//从上往下进入屏幕
    public static final int fade_in=0x7f040009;//由透明转换到不透明
    public static final int fade_out=0x7f04000a;//由不透明转换成透明
    public static final int find_dialog_enter=0x7f04000b;//查找dialog的进入
    public static final int find_dialog_exit=0x7f04000c;//查找dialog的退出
    public static final int fs_show_progress_bg_anim=0x7f04000d;//显示进度条背景动画
    public static final int menu_popup_window_enter=0x7f04000e;//菜单的弹出
    public static final int menu_popup_window_exit=0x7f04000f;//菜单的收回
    public static final int mw_delete_tip=0x7f040010;//删除提示
    public static final int reader_news_list_in=0x7f040011;//新闻列表进入
    public static final int rss_readmode_loading=0x7f040012;//阅读模式加载
    /**
     * The umeng_xp_cm entries continue the same single-step run, 0x0013 through 0x0025. Only their
     * names set them apart; they have no separate range of values.
     */
    public static final int umeng_xp_cm_fade_in=0x7f040013;//弹出
    public static final int umeng_xp_cm_fade_out=0x7f040014;//消失
    public static final int umeng_xp_cm_progressbar=0x7f040015;//进度条
    public static final int umeng_xp_cm_ptf_slide_in_from_bottom=0x7f040016;//由底部往上移动进入
    public static final int umeng_xp_cm_ptf_slide_in_from_top=0x7f040017;//由上往下进入
    public static final int umeng_xp_cm_ptf_slide_out_to_bottom=0x7f040018;//由上往下退出
    public static final int umeng_xp_cm_ptf_slide_out_to_top=0x7f040019;//由下往上退出
    public static final int umeng_xp_cm_push_up_in=0x7f04001a;//由下向上
    public static final int umeng_xp_cm_push_up_out=0x7f04001b;
    public static final int umeng_xp_cm_slide_in_from_bottom=0x7f04001c;//由底部往上移动进入
    public static final int umeng_xp_cm_slide_in_from_left=0x7f04001d;//由左到右进入
    public static final int umeng_xp_cm_slide_in_from_right=0x7f04001e;// 由右到左进入
    public static final int umeng_xp_cm_slide_in_from_top=0x7f04001f;//由上往下进入
    public static final int umeng_xp_cm_slide_out_from_bottom=0x7f040020;//由下往上退出
    public static final int umeng_xp_cm_slide_out_from_left=0x7f040021;//由左往右退出
    public static final int umeng_xp_cm_slide_out_from_right=0x7f040022;//由右往左退出
    public static final int umeng_xp_cm_slide_out_from_top=0x7f040023;//由上往下退出
    public static final int umeng_xp_cm_zoom_in=0x7f040024;//放大
    public static final int umeng_xp_cm_zoom_out=0x7f040025;//缩小
    /**
     * This is the highest ID, 0x0026, so the 39 constants fill 0x0000 to 0x0026 with no gap and no
     * two names sharing a value.
     */
    public static final int up_from_bottom=0x7f040026;//从下往上移动
}
