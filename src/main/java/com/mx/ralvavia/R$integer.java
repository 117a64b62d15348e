/*
 * Holds integer IDs for the app's integer resources under the shared upper half 0x7f0c: nineteen
 * constants that fill 0x7f0c0000 to 0x7f0c0012 once each. Names mentioning a duration, delay or
 * level describe the stored resource, not these ints. animate_deck_scroll_duration is 0x7f0c0005,
 * a lookup key, and passing it directly as milliseconds would mean a span of over two billion.
 */
package com.mx.ralvavia;

public final class R$integer {
        public static final int animate_deck_scroll_duration = 0x7f0c0005;
        public static final int animate_task_view_remove_duration = 0x7f0c000e;
        public static final int deck_alt_tab_key_delay = 0x7f0c0011;
        public static final int deck_svelte_level = 0x7f0c0012;
        public static final int enter_from_app_transition_duration = 0x7f0c0007;
        public static final int enter_from_home_transition_duration = 0x7f0c0008;
        public static final int filter_animate_current_views_duration = 0x7f0c0003;
        public static final int filter_animate_new_views_duration = 0x7f0c0004;
        public static final int ga_dispatchPeriod = 0x7f0c0000;
        public static final int max_deck_view_dim = 0x7f0c0006;
        public static final int nav_bar_scrim_enter_duration = 0x7f0c0010;
        public static final int navigation_landscape_cols = 0x7f0c0001;
        public static final int navigation_portrait_cols = 0x7f0c0002;
        /**
         * The only name here that states a unit; its ID 0x7f0c000f follows the task_ and task-view
         * entries at 0x09 to 0x0e.
         */
        public static final int task_bar_dismiss_delay_seconds = 0x7f0c000f;
        public static final int task_enter_from_app_duration = 0x7f0c0009;
        public static final int task_enter_from_home_duration = 0x7f0c000a;
        public static final int task_enter_from_home_stagger_delay = 0x7f0c000b;
        public static final int task_exit_to_app_duration = 0x7f0c000c;
        public static final int task_exit_to_home_duration = 0x7f0c000d;
    }
