/*
 * String codes naming game lists, used when list downloads queue icon and image fetches and when
 * pages are reloaded. The category lists use codes 11 to 15, and the ranking lists use 21 to 23.
 */
package com.calsano.mge;

final class GameListType {
    public static final String NONE = "-1";
    public static final String MY = "0";
    public static final String GENIUS = "1";
    public static final String TOP = "2";
    public static final String NEW = "3";
    public static final String BANNER = "4";
    public static final String FAVORITE = "5";
    public static final String BANNER_CATEGORY = "6";
    public static final String CASUAL_CATEGORY = "11";
    public static final String HARDCORE_CATEGORY = "12";
    public static final String NEW_CATEGORY = "13";
    public static final String CONSOLE_CATEGORY = "14";
    public static final String ONLINE_CATEGORY = "15";
    public static final String NEW_RANKING = "21";
    public static final String ONLINE_RANKING = "22";
    public static final String CONSOLE_RANKING = "23";
}
