/*
 * Gives each custom attribute name an integer ID under the upper half 0x7f01: 84 constants
 * covering 0x7f010000 to 0x7f010053, each value used once. Declarations run alphabetically, but
 * values are handed out in runs of names that share a prefix or stem. As a result, neighbours in
 * the file are mostly not neighbours in number. Each int is a key to look an attribute up by, not
 * the attribute's value.
 */
package com.mx.ralvavia;

/**
 * The fields are compile-time constants that reading classes copy in when they are compiled, so
 * any renumbering needs those readers rebuilt as well.
 */
public final class R$attr {
        
        /**
         * adapterViewBackground (0x7f010042) and ptrAdapterViewBackground (0x7f010010) are
         * separate IDs. So are headerBackground and ptrHeaderBackground, and headerTextColor and
         * ptrHeaderTextColor, so neither name in a pair can stand in for the other.
         */
        public static final int adapterViewBackground = 0x7f010042;
        
        public static final int allowSingleTap = 0x7f010040;
        
        public static final int animateOnClick = 0x7f010041;
        
        public static final int bottomOffset = 0x7f01003e;
        
        public static final int cellHeight = 0x7f01004e;
        
        public static final int cellWidth = 0x7f01004d;
        
        public static final int checkableOn = 0x7f010018;
        
        public static final int content = 0x7f01003d;
        
        public static final int dialogIcon = 0x7f010038;
        
        public static final int dialogMessage = 0x7f010037;
        
        public static final int dialogTitle = 0x7f010036;
        
        public static final int direction = 0x7f01003b;
        
        public static final int disableMessage = 0x7f01001c;
        
        public static final int disableTitle = 0x7f01001b;
        
        public static final int enableMessage = 0x7f01001a;
        
        public static final int enableTitle = 0x7f010019;
        
        /**
         * sinceAPI, endAPI, excludeAPIs, supportDeviceTypes and supportOsArches take the
         * consecutive run 0x7f010013 to 0x7f010017, right after the last ptr entry.
         */
        public static final int endAPI = 0x7f010014;
        
        public static final int eventsInterceptionEnabled = 0x7f010029;
        
        public static final int excludeAPIs = 0x7f010015;
        
        public static final int fadeDuration = 0x7f010024;
        
        public static final int fadeEnabled = 0x7f01002a;
        
        public static final int fadeOffset = 0x7f010023;
        
        public static final int folder_draw_icon_margin = 0x7f010048;
        
        public static final int folder_draw_icon_padding = 0x7f010049;
        
        public static final int folder_icon_column_count = 0x7f010047;
        
        public static final int folder_icon_row_count = 0x7f010046;
        
        /**
         * gestureOverlayViewStyle at 0x1f opens a run to 0x2a that also holds the other gesture
         * names, uncertainGestureColor, fadeOffset, fadeDuration, eventsInterceptionEnabled and
         * fadeEnabled.
         */
        public static final int gestureColor = 0x7f010021;
        
        public static final int gestureOverlayViewStyle = 0x7f01001f;
        
        public static final int gestureStrokeAngleThreshold = 0x7f010028;
        
        public static final int gestureStrokeLengthThreshold = 0x7f010026;
        
        public static final int gestureStrokeSquarenessThreshold = 0x7f010027;
        
        public static final int gestureStrokeType = 0x7f010025;
        
        public static final int gestureStrokeWidth = 0x7f010020;
        
        public static final int handle = 0x7f01003c;
        
        public static final int headerBackground = 0x7f010043;
        
        public static final int headerTextColor = 0x7f010044;
        
        public static final int icon = 0x7f010030;
        
        public static final int id = 0x7f01002c;
        
        public static final int layer_padding_left_landscape = 0x7f010051;
        
        public static final int layer_padding_left_portrait = 0x7f010052;
        
        public static final int layer_padding_top_landscape = 0x7f01004f;
        
        public static final int layer_padding_top_portrait = 0x7f010050;
        
        public static final int layer_small_columns = 0x7f010053;
        
        public static final int mode = 0x7f010045;
        
        public static final int name = 0x7f01002e;
        
        public static final int negativeButtonText = 0x7f01003a;
        
        public static final int orientation = 0x7f01002b;
        
        public static final int positiveButtonText = 0x7f010039;
        
        /**
         * The ptr-prefixed names take exactly the lowest nineteen values, 0x7f010000 to
         * 0x7f010012, starting with ptrRefreshableViewBackground at 0x7f010000.
         */
        public static final int ptrAdapterViewBackground = 0x7f010010;
        
        public static final int ptrAnimationStyle = 0x7f01000c;
        
        public static final int ptrDrawable = 0x7f010006;
        
        public static final int ptrDrawableBottom = 0x7f010012;
        
        public static final int ptrDrawableEnd = 0x7f010008;
        
        public static final int ptrDrawableStart = 0x7f010007;
        
        public static final int ptrDrawableTop = 0x7f010011;
        
        public static final int ptrHeaderBackground = 0x7f010001;
        
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        
        public static final int ptrHeaderTextColor = 0x7f010002;
        
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        
        public static final int ptrMode = 0x7f010004;
        
        public static final int ptrOverScroll = 0x7f010009;
        
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        
        public static final int ptrShowIndicator = 0x7f010005;
        
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        
        /**
         * qd_folder_cell_top 0x4a, qd_folder_cell_left 0x4b and qd_folder_title_height 0x4c follow
         * straight after the four folder_ entries at 0x46 to 0x49.
         */
        public static final int qd_folder_cell_left = 0x7f01004b;
        
        public static final int qd_folder_cell_top = 0x7f01004a;
        
        public static final int qd_folder_title_height = 0x7f01004c;
        
        public static final int sicon = 0x7f010034;
        
        /**
         * sid, sname, stitle, sicon and surl run 0x7f010031 to 0x7f010035, one past icon at 0x30.
         * Despite the shared stems, they are distinct from id 0x2c, title 0x2d and name 0x2e.
         */
        public static final int sid = 0x7f010031;
        
        public static final int sinceAPI = 0x7f010013;
        
        public static final int sname = 0x7f010032;
        
        public static final int stitle = 0x7f010033;
        
        public static final int strokes = 0x7f01002f;
        
        public static final int supportDeviceTypes = 0x7f010016;
        
        public static final int supportOsArches = 0x7f010017;
        
        public static final int surl = 0x7f010035;
        
        public static final int tipOnDisable = 0x7f01001e;
        
        public static final int tipOnEnable = 0x7f01001d;
        
        public static final int title = 0x7f01002d;
        
        public static final int topOffset = 0x7f01003f;
        
        /**
         * Declared last but numbered 0x7f010022, inside the gesture run; the highest ID,
         * 0x7f010053, belongs to layer_small_columns.
         */
        public static final int uncertainGestureColor = 0x7f010022;
    }
