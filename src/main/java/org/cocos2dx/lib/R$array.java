/*
 * Holds one int ID per array name under the shared upper half 0x7f04's sibling prefix 0x7f0d, with
 * no behaviour of its own. Unlike the animation IDs, the lower halves do not follow the
 * alphabetical order of the names. Even so, the 37 values cover 0x0000 to 0x0024 with none
 * repeated.
 */
package org.cocos2dx.lib;

/**
 * All fields are compile-time constants, so code that reads them holds its own copy of each value
 * until it is recompiled.
 */
public final class R$array {
    public static final int add_to_choices=0x7f0d0015;//快捷方式设置选项
    public static final int browser_screen_orientation_choices=0x7f0d000e;//屏幕方向选择
    public static final int browser_screen_orientation_values=0x7f0d000f;//屏幕方向数值
    public static final int columnlist=0x7f0d001d;//列数
    /**
     * country_code at 0x0024 is a different ID from the three adjacent country_code_country_*
     * arrays at 0x0016 to 0x0018.
     */
    public static final int country_code=0x7f0d0024;//国家代码
    public static final int country_code_country_names=0x7f0d0016;//国家名字
    public static final int country_code_country_shorts=0x7f0d0017;//国家缩写
    public static final int country_code_country_tel_codes=0x7f0d0018;//国家电话代码
    public static final int immersive_mode_support_devices=0x7f0d0021;//沉浸模式支持设备
    public static final int layoutidlist=0x7f0d001e;//layout号码
    public static final int minHeight=0x7f0d0020;//最小高度
    public static final int minWidth=0x7f0d001f;//最小宽度
    public static final int osArches=0x7f0d0022;//操作系统体系结构
    public static final int pref_autofill_options=0x7f0d0023;//自动填充选项
    public static final int pref_default_hide_underline_choices=0x7f0d0007;//是否隐藏下划线选项
    public static final int pref_default_hide_underline_values=0x7f0d0008;//是否隐藏下划线的值
    public static final int pref_default_text_encoding_choices=0x7f0d0004;//文本编码选择
    public static final int pref_default_text_encoding_values=0x7f0d0005;//文本编码值
    public static final int pref_default_zoom_choices=0x7f0d0006;//默认缩放选项
    public static final int pref_default_zoom_values=0x7f0d0009;//默认缩放值
    public static final int pref_flash_controls_choices=0x7f0d000a;//Flash控制选项
    public static final int pref_flash_controls_values=0x7f0d000b;//Flash控制值
    public static final int pref_gesture_setting_choices=0x7f0d0013;//手势设置选项
    public static final int pref_gesture_setting_values=0x7f0d0014;//手势设置值
    public static final int pref_open_link_choices=0x7f0d000c;//打开链接选项
    public static final int pref_open_link_values=0x7f0d000d;//打开链接的值
    /**
     * A choices array and its values array do not sit at a fixed distance from each other, so each
     * must be reached by its own name. Here values (0x0002) is below choices (0x0003), while the
     * text size pair at 0x0000/0x0001 runs the other way and the zoom pair is 0x0006/0x0009.
     */
    public static final int pref_sync_choices=0x7f0d0003;//同步选择
    public static final int pref_sync_values=0x7f0d0002;//同步值
    public static final int pref_text_size_choices=0x7f0d0000;//字体大小选择
    public static final int pref_text_size_values=0x7f0d0001;//字体大小值
    /**
     * pref_ua_choices (0x0010) and pref_ua_values (0x0012) are split by ua_selection_choices at
     * 0x0011. Stepping from one of these IDs to the next therefore lands on a different array.
     */
    public static final int pref_ua_choices=0x7f0d0010;//浏览器UA
    public static final int pref_ua_values=0x7f0d0012;//浏览器 UA的值
    public static final int rowlist=0x7f0d001c;//行数
    public static final int stylenamelist=0x7f0d001a;//样式名字列表
    public static final int stylepreviewlist=0x7f0d0019;//样式预览列表
    public static final int styletypelist=0x7f0d001b;//样式类型列表
    public static final int ua_selection_choices=0x7f0d0011;//自定义UA选项
}
