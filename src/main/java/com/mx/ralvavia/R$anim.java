/*
 * Holds integer IDs for the app's animation resources, one public static final int per name, for
 * code to pass wherever the platform expects an animation resource ID. Every constant shares the
 * upper half 0x7f04, which none of the other ID classes here uses. The low half counts up by one
 * in declaration order, from 0x0000 for addr_progress_anim to 0x0026 for up_from_bottom. So the 39
 * names map to 39 distinct values.
 */
package com.mx.ralvavia;

/**
 * Java copies each constant's value into any class that reads it when that class is compiled, so
 * changing a number here without rebuilding those readers leaves them holding the old one.
 */
public final class R$anim {
        public static final int addr_progress_anim = 0x7f040000;
        public static final int bottom_in = 0x7f040001;
        public static final int bottom_out = 0x7f040002;
        public static final int bottom_slide_scale_in = 0x7f040003;
        public static final int bottom_slide_scale_out = 0x7f040004;
        public static final int circle_loading = 0x7f040005;
        public static final int dialog_fade_in = 0x7f040006;
        public static final int dialog_fade_out = 0x7f040007;
        public static final int down_from_top = 0x7f040008;
        public static final int fade_in = 0x7f040009;
        public static final int fade_out = 0x7f04000a;
        public static final int find_dialog_enter = 0x7f04000b;
        public static final int find_dialog_exit = 0x7f04000c;
        public static final int fs_show_progress_bg_anim = 0x7f04000d;
        public static final int menu_popup_window_enter = 0x7f04000e;
        public static final int menu_popup_window_exit = 0x7f04000f;
        public static final int mw_delete_tip = 0x7f040010;
        public static final int reader_news_list_in = 0x7f040011;
        public static final int rss_readmode_loading = 0x7f040012;
        /**
         * From here to the zoom_out entry, names sharing this prefix take 0x7f040013 to 0x7f040025
         * in the same single run, so inserting one name anywhere above would shift every later
         * value by one.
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
        public static final int umeng_xp_cm_zoom_out = 0x7f040025;
        /**
         * Last and highest value: 0x26 is 38, so 0x7f040000 through 0x7f040026 give exactly the 39
         * entries.
         */
        public static final int up_from_bottom = 0x7f040026;
    }
