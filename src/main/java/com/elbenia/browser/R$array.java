/*
 * Holds the integer IDs of array resources. The arrays themselves are fetched by passing an ID to
 * Resources.getStringArray, getIntArray or obtainTypedArray, so a field here is only the key. The
 * 37 IDs cover 2131558400 to 2131558436 with none skipped or repeated, that is 0x7f0d0000 to
 * 0x7f0d0024. Fields are listed by name, while the numbers follow a different order.
 */
package com.elbenia.browser;

/**
 * As with the other resource ID classes, these static final int constants are copied into every
 * class that reads them, so a changed value reaches a reader only when it is rebuilt.
 */
public final class R$array {
	public static final int add_to_choices = 2131558421;
	public static final int browser_screen_orientation_choices = 2131558414;
	public static final int browser_screen_orientation_values = 2131558415;
	public static final int columnlist = 2131558429;
	public static final int country_code = 2131558436;
	public static final int country_code_country_names = 2131558422;
	public static final int country_code_country_shorts = 2131558423;
	public static final int country_code_country_tel_codes = 2131558424;
	public static final int immersive_mode_support_devices = 2131558433;
	public static final int layoutidlist = 2131558430;
	public static final int minHeight = 2131558432;
	public static final int minWidth = 2131558431;
	public static final int osArches = 2131558434;
	public static final int pref_autofill_options = 2131558435;
	public static final int pref_default_hide_underline_choices = 2131558407;
	public static final int pref_default_hide_underline_values = 2131558408;
	public static final int pref_default_text_encoding_choices = 2131558404;
	public static final int pref_default_text_encoding_values = 2131558405;
	public static final int pref_default_zoom_choices = 2131558406;
	public static final int pref_default_zoom_values = 2131558409;
	public static final int pref_flash_controls_choices = 2131558410;
	public static final int pref_flash_controls_values = 2131558411;
	public static final int pref_gesture_setting_choices = 2131558419;
	public static final int pref_gesture_setting_values = 2131558420;
	public static final int pref_open_link_choices = 2131558412;
	public static final int pref_open_link_values = 2131558413;
	/**
	 * Name order and ID order differ here: pref_sync_values is 2131558402, one below this entry at
	 * 2131558403. Code must not derive a values ID from a choices ID by adding 1.
	 */
	public static final int pref_sync_choices = 2131558403;
	public static final int pref_sync_values = 2131558402;
	public static final int pref_text_size_choices = 2131558400;
	public static final int pref_text_size_values = 2131558401;
	/**
	 * pref_ua_choices (2131558416) and pref_ua_values (2131558418) are two apart because
	 * ua_selection_choices takes 2131558417. The two arrays are paired only by their names, and
	 * nothing here makes their lengths match.
	 */
	public static final int pref_ua_choices = 2131558416;
	public static final int pref_ua_values = 2131558418;
	public static final int rowlist = 2131558428;
	public static final int stylenamelist = 2131558426;
	public static final int stylepreviewlist = 2131558425;
	public static final int styletypelist = 2131558427;
	public static final int ua_selection_choices = 2131558417;
}
