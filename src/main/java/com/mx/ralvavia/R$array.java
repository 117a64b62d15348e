/*
 * Maps the app's array resource names to integer IDs, all under the shared upper half 0x7f0d.
 * Unlike the animation IDs, these values do not follow declaration order. The 37 constants fill
 * 0x7f0d0000 to 0x7f0d0024 with no gap and no repeat, but scattered. For example, add_to_choices
 * is listed first yet is 0x7f0d0015, while pref_text_size_choices holds 0x7f0d0000.
 */
package com.mx.ralvavia;

public final class R$array {
        
        public static final int add_to_choices = 0x7f0d0015;
        public static final int browser_screen_orientation_choices = 0x7f0d000e;
        public static final int browser_screen_orientation_values = 0x7f0d000f;
        public static final int columnlist = 0x7f0d001d;
        public static final int country_code = 0x7f0d0024;
        public static final int country_code_country_names = 0x7f0d0016;
        public static final int country_code_country_shorts = 0x7f0d0017;
        public static final int country_code_country_tel_codes = 0x7f0d0018;
        public static final int immersive_mode_support_devices = 0x7f0d0021;
        public static final int osArches = 0x7f0d0022;
        public static final int pref_autofill_options = 0x7f0d0023;
        public static final int pref_default_hide_underline_choices = 0x7f0d0007;
        public static final int pref_default_hide_underline_values = 0x7f0d0008;
        public static final int pref_default_text_encoding_choices = 0x7f0d0004;
        public static final int pref_default_text_encoding_values = 0x7f0d0005;
        public static final int pref_default_zoom_choices = 0x7f0d0006;
        public static final int pref_default_zoom_values = 0x7f0d0009;
        public static final int pref_flash_controls_choices = 0x7f0d000a;
        public static final int pref_flash_controls_values = 0x7f0d000b;
        public static final int pref_gesture_setting_choices = 0x7f0d0013;
        public static final int pref_gesture_setting_values = 0x7f0d0014;
        public static final int pref_open_link_choices = 0x7f0d000c;
        public static final int pref_open_link_values = 0x7f0d000d;
        /**
         * Within this pair the order flips: pref_sync_values is 0x7f0d0002 and pref_sync_choices
         * 0x7f0d0003. Elsewhere pref_text_size_values is choices plus one and pref_ua_values is
         * choices plus two, so no fixed offset links a choices ID to its values ID.
         */
        public static final int pref_sync_choices = 0x7f0d0003;
        public static final int pref_sync_values = 0x7f0d0002;
        public static final int pref_text_size_choices = 0x7f0d0000;
        public static final int pref_text_size_values = 0x7f0d0001;
        public static final int pref_ua_choices = 0x7f0d0010;
        public static final int pref_ua_values = 0x7f0d0012;
        public static final int rowlist = 0x7f0d001c;
        public static final int stylenamelist = 0x7f0d001a;
        public static final int stylepreviewlist = 0x7f0d0019;
        public static final int styletypelist = 0x7f0d001b;
        public static final int ua_selection_choices = 0x7f0d0011;

        /**
         * These three, set apart by a blank line, take 0x7f0d001e to 0x7f0d0020, between
         * columnlist at 0x001d and immersive_mode_support_devices at 0x0021.
         */
        public static final int layoutidlist = 0x7f0d001e;
        public static final int minWidth = 0x7f0d001f;
        public static final int minHeight = 0x7f0d0020;
    }
