/*
 * Lists the integer IDs of custom XML attributes that views and preferences in this package can
 * declare in layouts and styles. At run time a view reads them through
 * Context.obtainStyledAttributes, which returns the values stored under these IDs. All values lie
 * between 2130771968 (0x7f010000) and 2130772051, so their high bits 0x7f01 mark them as attribute
 * IDs of this package. The fields are listed by name, not by ID, so neighbours in the file need
 * not be neighbours in number.
 */
package com.elbenia.browser;

/**
 * The constants are compile-time values, so a class reading one keeps the number it was built with
 * until it is rebuilt.
 */
public final class R$attr {
	/**
	 * Two similar keys exist: adapterViewBackground is 2130772034 and ptrAdapterViewBackground is
	 * 2130771984. A value written under one name is not seen by a view that reads the other.
	 */
	public static final int adapterViewBackground = 2130772034;
	public static final int allowSingleTap = 2130772032;
	/** animateOnClick */
	public static final int animateOnClick = 2130772033;
	/** bottomOffset */
	public static final int bottomOffset = 2130772030;
	public static final int cellHeight = 2130772046;
	public static final int cellWidth = 2130772045;
	public static final int checkableOn = 2130771992;
	/** 侧滑菜单开关滑动内容 left|right */
	public static final int content = 2130772029;
	public static final int dialogIcon = 2130772024;
	public static final int dialogMessage = 2130772023;
	public static final int dialogTitle = 2130772022;
	/** 侧滑菜单开关方向 left|right */
	public static final int direction = 2130772027;
	public static final int disableMessage = 2130771996;
	public static final int disableTitle = 2130771995;
	public static final int enableMessage = 2130771994;
	public static final int enableTitle = 2130771993;
	/** 最大API版本号 */
	public static final int endAPI = 2130771988;
	/**
	 * excludeAPIs is 2130771989, right after endAPI at 2130771988 and sinceAPI at 2130771987. The
	 * three are separate attributes, so a view gets each one as its own entry of the typed array
	 * it reads.
	 */
	public static final int excludeAPIs = 2130771989;
	public static final int eventsInterceptionEnabled = 2130772009;
	public static final int fadeDuration = 2130772004;
	/** fadeEnabled */
	public static final int fadeEnabled = 2130772010;
	public static final int fadeOffset = 2130772003;
	public static final int folder_draw_icon_margin = 2130772040;
	public static final int folder_draw_icon_padding = 2130772041;
	/** 单个文件夹图标的列数 */
	public static final int folder_icon_column_count = 2130772039;
	/** 单个文件夹显示图标的行数 */
	public static final int folder_icon_row_count = 2130772038;
	public static final int gestureColor = 2130772001;
	/**
	 * gestureOverlayViewStyle at 2130771999 starts a run of thirteen consecutive IDs that ends
	 * with orientation at 2130772011. These IDs belong to this package and are separate from the
	 * android.R.attr entries with similar names.
	 */
	public static final int gestureOverlayViewStyle = 2130771999;
	public static final int gestureStrokeAngleThreshold = 2130772008;
	public static final int gestureStrokeLengthThreshold = 2130772006;
	public static final int gestureStrokeSquarenessThreshold = 2130772007;
	public static final int gestureStrokeType = 2130772005;
	public static final int gestureStrokeWidth = 2130772000;
	/** handle */
	public static final int handle = 2130772028;
	public static final int headerBackground = 2130772035;
	/** headerTextColor */
	public static final int headerTextColor = 2130772036;
	public static final int icon = 2130772016;
	/**
	 * This id is a custom attribute, 2130772012, and not the framework android:id. Setting one of
	 * them in XML leaves the other unset.
	 */
	public static final int id = 2130772012;
	public static final int layer_padding_left_landscape = 2130772049;
	public static final int layer_padding_left_portrait = 2130772050;
	public static final int layer_padding_top_landscape = 2130772047;
	public static final int layer_padding_top_portrait = 2130772048;
	/** Deck view中小列的数目 */
	public static final int layer_small_columns = 2130772051;
	/** 模式, dropfile,condition */
	public static final int mode = 2130772037;
	public static final int name = 2130772014;
	public static final int negativeButtonText = 2130772026;
	public static final int orientation = 2130772011;
	public static final int positiveButtonText = 2130772025;
	/**
	 * The nineteen ptr-prefixed attributes fill exactly 2130771968 to 2130771986, the lowest IDs
	 * in this class. Each must be referenced by its own exact name.
	 */
	public static final int ptrAdapterViewBackground = 2130771984;
	/** ptrAnimationStyle */
	public static final int ptrAnimationStyle = 2130771980;
	public static final int ptrDrawable = 2130771974;
	public static final int ptrDrawableBottom = 2130771986;
	public static final int ptrDrawableEnd = 2130771976;
	public static final int ptrDrawableStart = 2130771975;
	public static final int ptrDrawableTop = 2130771985;
	public static final int ptrHeaderBackground = 2130771969;
	public static final int ptrHeaderSubTextColor = 2130771971;
	public static final int ptrHeaderTextAppearance = 2130771978;
	public static final int ptrHeaderTextColor = 2130771970;
	public static final int ptrListViewExtrasEnabled = 2130771982;
	public static final int ptrMode = 2130771972;
	public static final int ptrOverScroll = 2130771977;
	public static final int ptrRefreshableViewBackground = 2130771968;
	public static final int ptrRotateDrawableWhilePulling = 2130771983;
	public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
	public static final int ptrShowIndicator = 2130771973;
	public static final int ptrSubHeaderTextAppearance = 2130771979;
	public static final int qd_folder_cell_left = 2130772043;
	public static final int qd_folder_cell_top = 2130772042;
	public static final int qd_folder_title_height = 2130772044;
	/**
	 * sid, sname, stitle, sicon and surl take the consecutive IDs 2130772017 to 2130772021, just
	 * after icon at 2130772016. The s-prefixed forms are distinct attributes from id, name, title
	 * and icon.
	 */
	public static final int sicon = 2130772020;
	public static final int sid = 2130772017;
	/** 最小API版本号 */
	public static final int sinceAPI = 2130771987;
	public static final int sname = 2130772018;
	public static final int stitle = 2130772019;
	public static final int strokes = 2130772015;
	/** 是否在包的描述中支持该安装包 */
	public static final int supportDeviceTypes = 2130771990;
	/**
	 * supportOsArches (2130771991) directly follows supportDeviceTypes (2130771990). An attribute
	 * ID only names a key in XML, so the accepted values come from what the layout or style writes
	 * under it.
	 */
	public static final int supportOsArches = 2130771991;
	public static final int surl = 2130772021;
	public static final int tipOnDisable = 2130771998;
	public static final int tipOnEnable = 2130771997;
	public static final int title = 2130772013;
	/** topOffset */
	public static final int topOffset = 2130772031;
	/**
	 * uncertainGestureColor (2130772002) sits right after gestureColor (2130772001). They are two
	 * separate keys, each set on its own.
	 */
	public static final int uncertainGestureColor = 2130772002;
}
