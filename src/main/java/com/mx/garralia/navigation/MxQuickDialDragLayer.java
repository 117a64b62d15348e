/*
 * Shows the home screen's quick-dial grid as a drag layer. It reads dial rows from QuickDialDb
 * into dataList, appends a synthetic "add" entry at the end, and binds each entry to an
 * MxQuickItemView child of the workspace's current DragCellLayout. Layout numbers live in the
 * AppConfig singleton: the constructor seeds them and initLayout finishes them, and initLayout
 * must run before any reload because it finds the workspace, the folder and the scroll view. Drag,
 * drop and folder callbacks move dials into and out of the MxQuickDialDragFolder overlay and save
 * positions, parent links and deletions to the database. Broadcasts, collapse, expand and close
 * callbacks, and configuration changes evict the bitmap cache and schedule reloads, while the
 * last-screen values 100000, 100001 and 100002 decide what taps, long presses and Back do.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.mx.garralia.DeviceInfo;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.addons.Addon;
import com.mx.garralia.addons.AddonLauncher;
import com.mx.garralia.addons.AddonManager;
import com.mx.garralia.addons.AddonRegistry;
import com.mx.garralia.history.HistoryManager;
import com.mx.garralia.imaging.ImageUtils;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.statistics.StatisticsReporter;
import com.mx.garralia.support.TagTracker;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.ResourceManager;
import com.mx.calnovan.DebugLog;
import com.mx.garralia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MxQuickDialDragLayer extends DragLayerLayout
		implements NavigationCallback,
		DropTarget,
		QuickDialListener,
		ActionReceiver {
	private final String logTag;
	private final long longRefreshDelay;
	private final long shortRefreshDelay;
	private LayoutInflater inflater;
	private MxQuickDialDragFolder folder;
	DragCellScrollView scrollView;
	View dragView;
	private List<QuickDialItemData> dataList;// 一级主页数据
	/**
	 * Icon bitmaps keyed by the decimal string of an item's rowId; decodeItemBitmap fills it, and
	 * onClose and the data-change broadcasts empty it.
	 */
	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * Set true by onCollapse and false by onClose.
	 */
	private boolean active;
	/**
	 * Only initLayout reads this: while it is true, initLayout schedules the first reload. onClose
	 * clears it.
	 */
	private boolean firstLoad;
	/**
	 * Scroll offset saved when the add activity is opened or the layer closes; reloadItems
	 * reapplies it after an add and then sets it back to zero.
	 */
	private int savedScrollY;
	private int savedItemCount;
	/**
	 * Set when the add item is tapped. While it is set, onExpand reloads and the updated and
	 * deleted broadcasts skip their reload message. reloadItems clears it after restoring the
	 * scroll.
	 */
	private boolean pendingAdd;
	/**
	 * Fallback colours: an item's weight is itemColors[rowId % length], and decodeItemBitmap
	 * paints that colour when a non-folder dial has no icon.
	 */
	private int[] itemColors;
	DragLayoutListener layoutListener;
	Handler handler;

	public MxQuickDialDragLayer(Context context, AttributeSet attrset,
								int defStyle) {
		super(context, attrset, defStyle);
		logTag = "MxQuickDialDragLayer ";
		longRefreshDelay = 1000L;
		shortRefreshDelay = 100L;
		inflater = null;
		folder = null;
		scrollView = null;
		dragView = null;
		dataList = null;
		bitmapCache = null;
		active = false;
		firstLoad = true;
		savedScrollY = 0;
		savedItemCount = 0;
		pendingAdd = false;
		itemColors = (new int[] { Color.parseColor("#7dd379"),
				Color.parseColor("#45b0e3"), Color.parseColor("#343434"),
				Color.parseColor("#ff4500"), Color.parseColor("#e51e1e"),
				Color.parseColor("#00a78d"), Color.parseColor("#0062dc"),
				Color.parseColor("#ff9000") });
		layoutListener = new LayerDragListener(this);
		handler = new LayerMessageHandler(this);
		// Values are read from the DragCellLayout styleable by index, and the second argument of
		// each getter is the fallback when the attribute is unset. They are copied into the
		// AppConfig singleton so that every cell layout reads the same sizes.
		TypedArray typedarray = context.obtainStyledAttributes(attrset,
				R.styleable.DragCellLayout, defStyle, 0);
		int defaultColumns = typedarray.getInt(6, 4);
		int cellWidth = typedarray.getDimensionPixelSize(1, 0);
		int iconSize = typedarray.getDimensionPixelSize(0, 8);
		int heightGap = typedarray.getDimensionPixelSize(4, 200);
		int widthGap = typedarray.getDimensionPixelSize(5, 300);
		int spacing = typedarray.getDimensionPixelSize(3, 20);
		int sideMargin = typedarray.getDimensionPixelSize(2, 20);
		AppConfig appconfig = AppConfig.getInstance();
		appconfig.setCellWidth(cellWidth);
		appconfig.setIconSize(iconSize);
		appconfig.setHeightGap(heightGap);
		appconfig.setWidthGap(widthGap);
		appconfig.setSideMargin(sideMargin);
		appconfig.setSpacing(spacing);
		appconfig.setDefaultColumns(defaultColumns);
		// Recycled only after every value has been read, since the TypedArray can't be used
		// afterwards.
		typedarray.recycle();
	}

	public MxQuickDialDragLayer(Context context, AttributeSet attrset) {
		this(context, attrset, 0);
	}

	/**
	 * Must run after the child views are inflated. It registers this layer for the broadcast
	 * actions handled in onReceiveAction, fits the column count to the screen and builds the
	 * bitmap cache. It then wires the workspace, folder and cell layout to this layer and, on the
	 * first load, schedules a reload after 100 ms.
	 */
	public final void initLayout() {
		StatisticsReporter.getInstance();
		StatisticsReporter.reportHomeShown();
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.user.database.changed", this);
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.user.quickdial.updated", this);
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.user.quickdial.deleted", this);
		LocalBroadcaster.getInstance().register("com.mx.garralia.RES_DOWNLOAD", this);
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.addon.PACKAGE_ADDED", this);
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.addon.PACKAGE_REMOVED", this);
		LocalBroadcaster.getInstance().register("com.mx.action.skin.changed", this);
		AppConfig appconfig = AppConfig.getInstance();
		// Columns are fitted to the shorter screen side, so the count is the same in either
		// orientation.
		Point point = getRealScreenSize(getContext());
		int shortSide;
		if (point.x < point.y)
			shortSide = point.x;
		else
			shortSide = point.y;
		(new StringBuilder("getScreenRealResolution:")).append(point.toString())
				.toString();
		DebugLog.debug();
		int sideMargin = appconfig.getSideMargin();
		int iconSize = appconfig.getIconSize();
		// Example: a short side of 720 px, a side margin of 20 and an icon size of 100 give (720 -
		// 40) / 100 = 6 columns.
		int columns = (shortSide - sideMargin * 2) / iconSize;
		int minColumns = appconfig.getMinColumns();
		// When too few icons fit, the icon shrinks so that minColumns icons plus minColumns + 1
		// spacings fill the short side, and the cell keeps its extra width beyond the icon. With a
		// short side of 480, spacing 20 and minColumns 4, the icon becomes (480 - 100) / 4 = 95.
		if (columns < minColumns) {
			int spacing = appconfig.getSpacing();
			int cellExtraWidth = appconfig.getCellWidth() - iconSize;
			int fittedIconSize = (shortSide - spacing * (minColumns + 1)) / minColumns;
			appconfig.setCellWidth(cellExtraWidth + fittedIconSize);
			appconfig.setIconSize(fittedIconSize);
			columns = minColumns;
		}
		appconfig.setColumns(columns);
		// 得到宽和高 用于适配列数
		(new StringBuilder("workspace:width:"))
				.append(getWidth()).append(" height:").append(getHeight())
				.append(" colums:").append(columns).toString();
		DebugLog.debug();
		// One eighth of the maximum heap is passed to BitmapLruCache as its size limit. The cache
		// is built only once, so later calls keep the existing cache and its entries.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		if (bitmapCache == null) {
			bitmapCache = new BitmapLruCache(this, cacheSize);
		}

		inflater = LayoutInflater.from(getContext());
		// workspace is an inherited field; reloadItems and updateLayoutHeight return early while
		// it is still null.
		workspace = (DragWorkspace) findViewById(R.id.quickdial_workspace);
		workspace.setDragLayer(this);
		workspace.setDragController(this);
		workspace.setOnLongClickListener(this);
		workspace.setDropHandler(this);
		// 初始化文件夹
		folder = null;
		// The folder is inflated without attaching and then added as a child of this layer, so it
		// sits over the grid.
		folder = (MxQuickDialDragFolder) inflater.inflate(
				R.layout.quick_dial_folder, this, false);
		addView(folder);

		folder.setOnClickListener(this);// 设置点击监听为本类
		// The folder takes no space until opened.
		folder.setVisibility(View.GONE);
		folder.setDragLayer(this);
		folder.setupViews();

		scrollView = (DragCellScrollView) findViewById(R.id.quick_dial_scroll_layout);
		DragCellLayout dragCellLayout = (DragCellLayout) findViewById(R.id.quick_dial_cell_layout);
		dragCellLayout.setDragLayer(this);
		dragCellLayout.setWorkspace(workspace);
		setDragListener(layoutListener);
		appconfig = AppConfig.getInstance();
		DeviceInfo.getInstance();
		// Tablets take their bottom margin from a different dimension resource.
		if (DeviceInfo.isTablet()) {
			appconfig.setBottomMargin(getResources()
					.getDimensionPixelSize(
							R.dimen.mx_browser_quickdial_bottom_margin_top10));

		} else {
			appconfig.setBottomMargin(getResources().getDimensionPixelSize(
					R.dimen.mx_browser_quickdial_bottom_margin));
		}
		android.content.res.Resources resources = getResources();
		// Any other orientation leaves the stored portrait flag as it was.
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DebugLog.debug();
			appconfig.setPortrait(false);
		} else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DebugLog.debug();
			appconfig.setPortrait(true);
		}
		if (firstLoad)
			// 首次进入时延迟100ms刷新数据
			refreshWithDelay(true, 100L);
		// Registering with QuickDialManager lets it call back through the QuickDialListener
		// methods; a RES_DOWNLOAD broadcast for "quickdial" registers again.
		QuickDialManager.getInstance().addListener(getContext(), this);
		updateBackground();
	}

	// 延迟刷新数据
	protected final void refreshWithDelay(boolean delay, long delayMillis) {
		// While a drag runs, nothing is scheduled, so the grid is never rebuilt under the dragged
		// view. Otherwise, delay false reloads at once on the calling thread, and delay true posts
		// a LayerUpdateRunnable bound to this layer after delayMillis.
		if (dragging) {
		} else if (!delay)
			reloadItems();
		else
			postDelayed(new LayerUpdateRunnable(this), delayMillis);
		DebugLog.debug();

	}

	/**
	 * Rebuilds the grid in place. It reloads the top-level rows, appends the add item and resizes
	 * the scroll content and grid. It then rebinds each existing child by index or creates one
	 * when missing, drops surplus children and restores the scroll offset, so views are matched to
	 * data only by position.
	 */
	final void reloadItems() {
		DebugLog.debug();
		if (workspace == null)
			return;
		// DataList索引增1。add键也要展示，故增1；
		if (dataList != null)
			dataList.clear();
		// 重新加载数据
		dataList = loadAllItems();
		// loadAllItems can hand back a partial or empty list on failure; the null check keeps the
		// add item appendable in every case.
		if (dataList == null)
			dataList = new ArrayList();
		updateColumnCount();
		// The add item is always last in dataList, and later code recognises it by its title
		// matching the quick_dial_add_item string.
		QuickDialItemData quickdialitemdata = new QuickDialItemData();
		quickdialitemdata.title = getResources().getString(
				R.string.quick_dial_add_item);
		quickdialitemdata.deleted = false;
		quickdialitemdata.url = "add";
		dataList.add(quickdialitemdata);// 增加"add"标识项
		// Read before resetScrollView and setGrid change the content size, so the old position can
		// be clamped afterwards.
		int oldScrollY = scrollView.getScrollY();// 刷新前的滚动偏移量
		int itemCount = dataList.size();
		AppConfig appconfig = AppConfig.getInstance();
		int rows = AppConfig.getInstance().getRowCount(itemCount, false);
		DragCellLayout dragcelllayout = workspace.getCurrentScreen();
		// Content height counts rows + 2 cells when the UI is locked and no drag runs, otherwise
		// rows + 1, with two cells as a floor. With 3 rows and a cell height of 100 that is 500 or
		// 400 plus the gap height; a single row gives 200 either way.
		int contentHeight;
		// lockUi 是否锁定gallery界面滑动
		if (BrowserSettings.getInstance().lockUi && !dragging)
			contentHeight = (rows >= 2 ? rows + 2 : 2) * dragcelllayout.getCellHeight()
					+ dragcelllayout.getGapHeight(rows);
		else
			contentHeight = (rows >= 2 ? rows + 1 : 2) * dragcelllayout.getCellHeight()
					+ dragcelllayout.getGapHeight(rows);
		// On phones the parent is an MxViewPager and its homeView is used; on tablets the parent
		// is the tablet home view itself. A detached layer adds no ad height.
		MxBrowserClientView homeview = null;
		DeviceInfo.getInstance();
		if (DeviceInfo.isTablet()) {
			if (getParent() != null)
				homeview = (MxBrowserHomeViewTablet10) getParent();
		} else if (getParent() != null)
			homeview = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;

		// A visible ad area adds its height so the last row can scroll clear of it.
		if (homeview != null) {
			MxBrowserActivity mxbrowseractivity = (MxBrowserActivity) homeview
					.getActivity();
			if (mxbrowseractivity.isAdContentVisible()) {
				contentHeight = mxbrowseractivity.getAdContentHeight() + contentHeight;
			}
		}
		// mScrollView icons滑屏 调高度
		resetScrollView(scrollView, contentHeight);
		// Row counts before and after setGrid are compared below to tell whether an added dial
		// opened a new row.
		int oldRows = dragcelllayout.getRows();
		dragcelllayout.setGrid(appconfig.getColumns(), rows);
		int newRows = dragcelllayout.getRows();
		(new StringBuilder(
				"MxQuickDialDragLayer  drop mDataList size:")).append(
				dataList.size()).append(" row:").append(rows).append(" column:")
				.append(appconfig.getColumns()).toString();
		DebugLog.debug();
		boolean noFolders = true;
		int index = 0;
		// Entry i of dataList maps to cell index i of the current screen, and the child at that
		// index is reused when present.
		do {
			if (index >= dataList.size())
				break;
			QuickDialItemData quickdialitemdata1 = dataList.get(index);
			int ai[] = dragcelllayout.getCellPosition(index);
			MxQuickItemView mxquickitemview = (MxQuickItemView) dragcelllayout
					.getChildAt(index);
			if (mxquickitemview == null) {
				mxquickitemview = (MxQuickItemView) createItemView(
						dragcelllayout, quickdialitemdata1, workspace);
				workspace.addItemAt(mxquickitemview, ai[0], ai[1]);

			} else {
				// A reused view gets every attribute set again, because the item now at this index
				// may be of a different kind from the one it showed before.
				mxquickitemview.setTitle(quickdialitemdata1.title);
				mxquickitemview.setTag(quickdialitemdata1);
				// 最后一项"+"标识为
				if (quickdialitemdata1.title.equals(getResources().getString(
						R.string.quick_dial_add_item))) {
					mxquickitemview.hideHighlight(false);
					mxquickitemview.setDropEnabled(false);
					mxquickitemview.setHighlighted(true);
					mxquickitemview.setDefaultIcon();

				} else {
					// Icons are looked up by the decimal rowId string, which is also the cache
					// key.
					Bitmap bitmap = loadBitmap((new StringBuilder()).append(
							quickdialitemdata1.rowId).toString());
					mxquickitemview.setIconBitmap(bitmap);
					mxquickitemview.hideHighlight(true);
					mxquickitemview.setDropEnabled(quickdialitemdata1.deletable);
					mxquickitemview.setHighlighted(false);
				}
				// Folders never accept drops onto themselves and redraw their composite icon in
				// the background.
				if (quickdialitemdata1.isFolder) {
					mxquickitemview.setFolder(true);
					mxquickitemview.setDropEnabled(false);
					mxquickitemview.updateFolderIconAsync();

				} else {
					mxquickitemview.setFolder(false);
				}
				// The cell coordinates are rewritten so a reused view moves to the cell of its
				// current index.
				DragCellLayout.LayoutParams layoutparams = (DragCellLayout.LayoutParams) mxquickitemview
						.getLayoutParams();
				int ai1[] = dragcelllayout.getCellPosition(index);
				layoutparams.cellX = ai1[0];
				layoutparams.cellY = ai1[1];
				mxquickitemview.setLayoutParams(layoutparams);

			}
			mxquickitemview.setOnClickListener(this);
			mxquickitemview.setMoving(false);
			// excludedView is an inherited field, and each pass stores the add item there.
			if (quickdialitemdata1.title.equals(getResources().getString(
					R.string.quick_dial_add_item)))
				excludedView = mxquickitemview;
			if (quickdialitemdata1.isFolder)
				noFolders = false;

			index++;
		} while (true);
		// Children past the end of dataList are removed from the back, leaving one child per item;
		// with 8 children and 6 items, children 7 and 6 are removed.
		int childIndex = dragcelllayout.getChildCount() - 1;
		while (childIndex >= dataList.size()) {
			dragcelllayout.removeViewAt(childIndex);
			childIndex--;
		}
		// With no folders left, the last screen is forced to 100000; otherwise the current value
		// is written back unchanged.
		if (noFolders)
			workspace.setLastScreen(100000);
		else
			workspace.setLastScreen(workspace.getLastScreen());
		if (dataList != null) {
			// After a return from the add activity, the saved offset is applied again. When the
			// new item opened a row, a LayerScrollToEndRunnable is posted after 100 ms.
			if (pendingAdd) {
				scrollView.scrollBy(0, savedScrollY);
				if (oldRows != newRows)
					postDelayed(new LayerScrollToEndRunnable(this), 100L);
				pendingAdd = false;
				savedScrollY = 0;
			} else {
				// Otherwise the previous offset is clamped to the new content. With content 1000,
				// view 800 and old offset 300, the sum 1100 exceeds the content, so 200 is used;
				// content no taller than the view gives 0. scrollBy applies the value relative to
				// wherever resetScrollView left the view.
				int i3 = scrollView.getContentHeight();
				int viewHeight = scrollView.getHeight();
				if (oldScrollY + viewHeight > i3) {
					if (i3 <= viewHeight)
						i3 = 0;
					else
						i3 -= viewHeight;
				} else {
					i3 = oldScrollY;
				}
				scrollView.scrollBy(scrollView.getScrollX(), i3);
			}
		}
		System.gc();
	}

	/**
	 * Resizes the scroll content and grid without touching item views. It uses the database row
	 * count plus one for the add item; if the query throws, the count stays 1, which gives a
	 * single row.
	 */
	public final void updateLayoutHeight() {
		if (workspace == null) {
			return;
		} else {
			updateColumnCount();
			Cursor cursor = null;

			int itemCount = 1;

			try {
				cursor = QuickDialDb.queryTopLevelByLanguage(DeviceInfo
						.getInstance().getLanguage());
				itemCount = cursor.getCount() + 1;
			} catch (Exception exception) {
				exception.printStackTrace();

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			AppConfig appconfig = AppConfig.getInstance();
			int rows = AppConfig.getInstance().getRowCount(itemCount, false);
			DragCellLayout dragcelllayout = workspace.getCurrentScreen();
			int contentHeight;
			// Same height rule as reloadItems: rows + 2 or rows + 1 cells, with at least two.
			if (BrowserSettings.getInstance().lockUi && !dragging)
				contentHeight = (rows < 2 ? 2 : rows + 2) * dragcelllayout.getCellHeight()
						+ dragcelllayout.getGapHeight(rows);
			else
				contentHeight = dragcelllayout.getCellHeight() * (rows >= 2 ? rows + 1 : 2)
						+ dragcelllayout.getGapHeight(rows);
			MxBrowserClientView homeview = null;
			DeviceInfo.getInstance();
			if (DeviceInfo.isTablet()) {
				if (getParent() != null)
					homeview = (MxBrowserHomeViewTablet10) getParent();
			} else if (getParent() != null)
				homeview = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
			if (homeview != null) {
				MxBrowserActivity mxbrowseractivity = (MxBrowserActivity) homeview
						.getActivity();
				if (mxbrowseractivity.isAdContentVisible()) {
					contentHeight += mxbrowseractivity.getAdContentHeight();

				}
			}
			// The offset is read before the resize, clamped the same way as in reloadItems, and
			// applied with scrollBy.
			int scrollY = scrollView.getScrollY();
			resetScrollView(scrollView, contentHeight);
			dragcelllayout.setGrid(appconfig.getColumns(), rows);
			int viewContentHeight = scrollView.getContentHeight();
			int viewHeight = scrollView.getHeight();
			if (scrollY + viewHeight > viewContentHeight) {
				if (viewContentHeight <= viewHeight)
					scrollY = 0;
				else
					scrollY = viewContentHeight - viewHeight;
			}
			scrollView.scrollBy(scrollView.getScrollX(), scrollY);
		}
	}

	/**
	 * Builds a new item view wired to this layer for drags, drops and long presses; reloadItems
	 * adds the click listener. Drop support follows the item's deletable flag and is then switched
	 * off for folders and for the add item.
	 */
	public final View createItemView(ViewGroup viewgroup,
									 QuickDialItemData itemdata, DragWorkspace dragworkspace) {
		MxQuickItemView mxquickitemview = (MxQuickItemView) inflater.inflate(
				R.layout.quick_dial_item, viewgroup, false);
		mxquickitemview.setDragLayer(this);
		mxquickitemview.setOwner(this);
		mxquickitemview.setListener(this);
		mxquickitemview.setDropHandler(this);
		mxquickitemview.setTitle(itemdata.title);
		mxquickitemview.setTag(itemdata);
		mxquickitemview.setWorkspace(dragworkspace);
		mxquickitemview.setDropEnabled(itemdata.deletable);
		if (itemdata.isFolder) {
			mxquickitemview.setFolder(true);
			mxquickitemview.setDropEnabled(false);
			mxquickitemview.updateFolderIconAsync();
			// Stored icon bytes are applied only to folders; decodeItemBitmap nulls icon after
			// decoding, so an item already decoded by loadBitmapForItem can arrive here with none.
			if (itemdata.icon != null)
				mxquickitemview.setIconBytes(itemdata.icon);
		}
		if (itemdata.title.equals(getResources().getString(
				R.string.quick_dial_add_item))) {
			mxquickitemview.hideHighlight(false);
			mxquickitemview.setDropEnabled(false);
			mxquickitemview.setHighlighted(true);
			mxquickitemview.setDefaultIcon();

		} else {
			// Every other item takes its bitmap from the cache, falling back to a database read by
			// rowId.
			Bitmap bitmap = loadBitmap((new StringBuilder()).append(
					itemdata.rowId).toString());
			mxquickitemview.setIconBitmap(bitmap);
		}
		mxquickitemview.setOnLongClickListener(this);
		return mxquickitemview;
	}
	// 加载顶层快速拨号条目，不包含文件夹内条目
	private List<QuickDialItemData> loadAllItems() {
		// An exception while reading ends the loop, and the rows read so far are still returned
		// and their positions saved.
		List<QuickDialItemData> list = new ArrayList();
		Cursor cursor = null;
		int i = 0;

		try {
			cursor = QuickDialDb.queryTopLevelByLanguage(DeviceInfo
					.getInstance().getLanguage());
			// moveToFirst on an empty cursor leaves it after the last row, so the loop ends at
			// once and an empty list is returned.
			cursor.moveToFirst();// 最顶层数据
			do {
				if (cursor.isAfterLast()) {// this method returns true if this
											// cursor is positioned after the
											// last entry, and false otherwise.
					// 查询到最后一条数据
					break;
				}

				QuickDialItemData quickdialitemdata = new QuickDialItemData();
				quickdialitemdata.rowId = cursor.getInt(cursor
						.getColumnIndex("_id"));// 返回_id这一columnindex所对应的值
				quickdialitemdata.deletable = cursor.getInt(cursor
						.getColumnIndex("deletable")) > 0;// 返回'delatable'这一columnindex所对应的值
				quickdialitemdata.deleted = cursor.getInt(cursor
						.getColumnIndex("deleted")) > 0;// 返回是否被删除，true则已被删除

				quickdialitemdata.screen = cursor.getString(cursor
						.getColumnIndex("screen"));
				quickdialitemdata.source = cursor.getInt(cursor
						.getColumnIndex("source"));// 返回数据源
				quickdialitemdata.url = cursor.getString(cursor
						.getColumnIndex("url"));// 返回地址链接
				quickdialitemdata.title = cursor.getString(cursor
						.getColumnIndex("title"));// 返回名称
				quickdialitemdata.quickdialId = cursor.getInt(cursor
						.getColumnIndex("quickdial_id"));
				quickdialitemdata.parentId = cursor.getString(cursor
						.getColumnIndex("parent_id"));// 返回父id
				quickdialitemdata.isFolder = cursor.getInt(cursor
						.getColumnIndex("is_folder")) > 0;// true则为文件夹
				quickdialitemdata.icon = cursor.getBlob(cursor
						.getColumnIndex("icon"));// 图标文件字节数组
				quickdialitemdata.iconUrl = cursor.getString(cursor
						.getColumnIndex("icon_url"));// 图标的Url链接
				quickdialitemdata.userModified = cursor.getInt(cursor
						.getColumnIndex("user_modified")) > 0;// 用户已修改
				quickdialitemdata.language = cursor.getString(cursor
						.getColumnIndex("language"));
				quickdialitemdata.flag = cursor.getInt(cursor
						.getColumnIndex("flag"));
				// Example: rowId 13 gives 13 % 8 = 5, the sixth colour.
				int j = quickdialitemdata.rowId % itemColors.length;
				quickdialitemdata.weight = itemColors[j];
				// The stored position is read and then replaced by the row's order in the cursor,
				// so the grid follows the query order and the database is brought in line below.
				quickdialitemdata.position = cursor.getInt(cursor
						.getColumnIndex("position"));
				quickdialitemdata.position = i;
				list.add(quickdialitemdata);
				// Warms the bitmap cache. The returned bitmap is not kept here, and decoding
				// clears the item's icon bytes.
				loadBitmapForItem(quickdialitemdata);
				cursor.moveToNext();// 移动到下一条数据
				i++;
			} while (true);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		// Writes the renumbered positions back, so stored positions run 0, 1, 2 and so on in query
		// order.
		QuickDialDb.updateQuickDialPositions((ArrayList) list);
		return list;
	}

	/**
	 * Reads the rows whose parent is the given folder id string the same way loadAllItems reads
	 * top-level rows, numbering positions from 0 and saving them. Callers use the list size to
	 * decide whether a folder stays, is dissolved or is deleted.
	 */
	public final java.util.List<QuickDialItemData> loadItemsInFolder(String s) {
		List<QuickDialItemData> list = new ArrayList();
		Cursor cursor = null;
		int i = 0;

		try {
			cursor = QuickDialDb.queryChildrenByParentId(s);
			cursor.moveToFirst();
			do {
				if (cursor.isAfterLast()) {
					break;
				}
				QuickDialItemData quickdialitemdata = new QuickDialItemData();
				quickdialitemdata.rowId = cursor.getInt(cursor
						.getColumnIndex("_id"));
				quickdialitemdata.deletable = cursor.getInt(cursor
						.getColumnIndex("deletable")) > 0;
				quickdialitemdata.deleted = cursor.getInt(cursor
						.getColumnIndex("deleted")) > 0;
				quickdialitemdata.screen = cursor.getString(cursor
						.getColumnIndex("screen"));
				quickdialitemdata.source = cursor.getInt(cursor
						.getColumnIndex("source"));
				quickdialitemdata.url = cursor.getString(cursor
						.getColumnIndex("url"));
				quickdialitemdata.title = cursor.getString(cursor
						.getColumnIndex("title"));
				quickdialitemdata.quickdialId = cursor.getInt(cursor
						.getColumnIndex("quickdial_id"));
				quickdialitemdata.parentId = cursor.getString(cursor
						.getColumnIndex("parent_id"));
				quickdialitemdata.isFolder = cursor.getInt(cursor
						.getColumnIndex("is_folder")) > 0;
				quickdialitemdata.icon = cursor.getBlob(cursor
						.getColumnIndex("icon"));
				quickdialitemdata.iconUrl = cursor.getString(cursor
						.getColumnIndex("icon_url"));
				quickdialitemdata.userModified = cursor.getInt(cursor
						.getColumnIndex("user_modified")) > 0;
				quickdialitemdata.language = cursor.getString(cursor
						.getColumnIndex("language"));
				quickdialitemdata.flag = cursor.getInt(cursor
						.getColumnIndex("flag"));
				int j = quickdialitemdata.rowId % itemColors.length;
				quickdialitemdata.weight = itemColors[j];
				quickdialitemdata.position = i;
				list.add(quickdialitemdata);
				loadBitmapForItem(quickdialitemdata);
				cursor.moveToNext();
				i++;
			} while (true);
			// Closing here and again in finally does no harm, because finally checks isClosed
			// first.
			cursor.close();
		} catch (Exception exception) {
			exception.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		QuickDialDb.updateQuickDialPositions((ArrayList) list);
		return list;
	}

	public final DragCellScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * Appends the dragged view as the last dial. The add item, which is the last child, is
	 * removed; the view takes its cell and its position is saved; then the add item goes into the
	 * next cell. Example: with 5 children i is 6, so the add item at index 4 is removed, the view
	 * goes to cell 4 and the add item to cell 5.
	 */
	@Override
	public final void prepareDrag(View view) {
		if (view == null || workspace == null)
			return;
		DragCellLayout dragcelllayout = workspace.getCurrentScreen();
		int i = dragcelllayout.getChildCount() + 1;
		(new StringBuilder(" drop addToLastPostion:")).append(i).toString();
		DebugLog.debug();
		// When the extra cell exceeds the grid capacity, the rows grow, the content height is
		// recomputed with the unlocked rule, and the view scrolls to the end after 100 ms.
		if (i > dragcelllayout.getCapacity()){
			int rows = AppConfig.getInstance().getRowCount(i, false);
			AppConfig.getInstance().setRows(rows);
			int contentHeight = (rows >= 2 ? rows + 1 : 2) * dragcelllayout.getCellHeight()
					+ dragcelllayout.getGapHeight(rows);
			resetScrollView(scrollView, contentHeight);
			dragcelllayout.setGrid(AppConfig.getInstance().getColumns(), rows);
			postDelayed(new LayerScrollToEndRunnable(this), 100L);
		}
		MxQuickItemView mxquickitemview = (MxQuickItemView) dragcelllayout.getChildAt(i - 2);
		dragcelllayout.removeView(mxquickitemview);
		QuickDialItemData quickdialitemdata = (QuickDialItemData) view.getTag();
		int ai[] = dragcelllayout.getCellPosition(i - 2);
		workspace.addItemAt(view, ai[0], ai[1]);
		view.setOnClickListener(this);
		((MxQuickItemView) view).setWorkspace(workspace);
		QuickDialDb.updatePosition(quickdialitemdata.rowId, i - 2);
		ai = dragcelllayout.getCellPosition(i - 1);
		workspace.addItemAt(mxquickitemview, ai[0], ai[1]);
		mxquickitemview.setOnClickListener(this);
		dropPending = true;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = true;
		// On Back the checks run in this order and the first match consumes the key; otherwise it
		// goes to the superclass.
		if (i == KeyEvent.KEYCODE_BACK) {
			if (folder != null && folder.getWorkspace() != null) {
				DragWorkspace dragworkspace = folder.getWorkspace();
				// Back while the folder workspace is at 100001 sets it to 100000 and closes the
				// folder through setScrollEnabled.
				if (dragworkspace.getLastScreen() == 100001) {
					dragworkspace.setLastScreen(100000);
					setScrollEnabled(true);
					return flag;
				}
				if (dragworkspace.getLastScreen() == 100000
						&& folder.getVisibility() == View.VISIBLE) {
					setScrollEnabled(true);
					return flag;
				}
				// Reached when the folder workspace matched neither earlier case: the main
				// workspace at 100001 resets both workspaces to 100000 without closing anything.
				if (workspace.getLastScreen() == 100001) {
					workspace.setLastScreen(100000);
					if (dragworkspace != null)
						dragworkspace.setLastScreen(100000);
					return flag;
				}
				// With the main workspace at 100000 or 100002, Back closes a visible folder unless
				// it is already closing.
				if ((workspace.getLastScreen() == 100000
						|| workspace.getLastScreen() == 100002)
						&& canStartDrag() && !folder.isClosing()) {
					setScrollEnabled(true);
					return flag;
				}
			} else if (workspace != null && workspace.getLastScreen() == 100001) {
				workspace.setLastScreen(100000);
				return flag;
			}
		}
		(new StringBuilder("onKeyDown:keyCode:")).append(i).toString();
		DebugLog.debug();
		flag = super.onKeyDown(i, keyevent);
		return flag;
	}

	@Override
	protected void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (workspace != null)
			workspace.setLastScreen(100000);
		// The folder's cells are emptied and it is hidden, because the reload below rebuilds only
		// the main grid.
		if (folder != null) {
			folder.getWorkspace().getCurrentScreen().removeAllViews();
			folder.getWorkspace().setLastScreen(100000);
			folder.setVisibility(View.GONE);
		}
		workspace.setLastScreen(100000);
		// Reloads at once, unless a drag is running.
		refreshWithDelay(false, 0);
	}

	@Override
	public final DragWorkspace getWorkspace() {
		return workspace;
	}

	@Override
	public void onClick(View view) {
		if (dragging)
			return;
		Intent intent;
		QuickDialItemData quickdialitemdata;
		MxBrowserClientView homeview;
		MxBrowserActivity mxbrowseractivity;
		MxQuickItemView mxquickitemview;
		// Apart from quick_dial_add_button, every id falls to the default branch, which acts only
		// on MxQuickItemView.
		switch (view.getId()) {

		default:
			if (view instanceof MxQuickItemView) {
				DeviceInfo.getInstance();
				if (DeviceInfo.isTablet()) {
					homeview = (MxBrowserHomeViewTablet10) getParent();
					mxbrowseractivity = (MxBrowserActivity) homeview.getActivity();
				} else {
					homeview = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
					mxbrowseractivity = (MxBrowserActivity) homeview.getActivity();
				}
				mxquickitemview = (MxQuickItemView) view;
				// A folder opens its overlay, and dragView keeps it so later drop and cancel
				// callbacks can update or dissolve it.
				if (mxquickitemview.isFolder()) {
					// When every child except the last is a folder, the workspace is reset to
					// 100000 first.
					if (allItemsSettled())
						workspace.setLastScreen(100000);
					dragView = view;
					folder.openFolder(view);
					break;
				}
				int k = getPageOf(view);
				if (mxquickitemview.isAddItem()) {
					if (k == 100001)
						((DragCellLayout) view.getParent()).setState(100000);
					// The pending state and saved scroll offset let reloadItems restore the view
					// when the add activity returns.
					pendingAdd = true;
					savedItemCount = dataList.size();
					savedScrollY = scrollView.getScrollY();
					intent = new Intent(mxbrowseractivity,
							QuickDialAddActivity.class);
					intent.setAction("com.mx.quickdial.ADD_QUICKDIAL");
					mxbrowseractivity.startActivity(intent);
					StatisticsManager.getInstance()
							.collectUiByButton(14, 1);
					StatisticsReporter.getInstance();
					StatisticsReporter.reportAddClicked();
					break;
				}
				if (k != 100001) {
					quickdialitemdata = (QuickDialItemData) mxquickitemview
							.getTag();
					if (quickdialitemdata.url != null
							&& quickdialitemdata.url.length() != 0) {
						TagTracker.getInstance().recordClick(
								quickdialitemdata.url);
						if (quickdialitemdata.source == 6) {
							String s = quickdialitemdata.url;
							if (!TextUtils.isEmpty(s)) {
								AddonLauncher addonlauncher = AddonRegistry
										.getLauncher(s);
								if (addonlauncher != null)
									addonlauncher.launch(getContext(), null);
							}
						} else if (quickdialitemdata.url.equalsIgnoreCase(
								"mx://apps"))
							mxbrowseractivity.loadUrl("mx://apps", true);
						else if (quickdialitemdata.screen == null || !"fullh".equals(quickdialitemdata.screen) && !"fullv".equals(quickdialitemdata.screen))
							homeview.openNewUrl(
									quickdialitemdata.url);
						else {
							intent = new Intent(mxbrowseractivity, MxFullscreenWebviewActivity.class);
							intent.putExtra("url", quickdialitemdata.url);
							intent.putExtra("orientation", quickdialitemdata.screen);
							mxbrowseractivity.startActivity(intent);
						}
						// The click is counted under the dial's title.
						String s2 = quickdialitemdata.title;
						StatisticsManager.getInstance()
								.collectEventCount(7, s2);
						StatisticsManager.getInstance().collectWebSort(s2,
								quickdialitemdata.url);
						StatisticsReporter.getInstance();
						String s3 = (new StringBuilder(
								"quick_dialog_item_")).append(s2).toString();
						StatisticsReporter.reportItemClicked();
					}
				} else {
					// In edit mode a tap opens the dial's edit form.
					quickdialitemdata = (QuickDialItemData) mxquickitemview
							.getTag();
					intent = new Intent(mxbrowseractivity,
							QuickDialAddActivity.class);
					intent.setAction("com.mx.quickdial.EDIT_QUICKDIAL");
					intent.putExtra("title", quickdialitemdata.title);
					intent.putExtra("url", quickdialitemdata.url);
					intent.putExtra("id", quickdialitemdata.rowId);
					mxbrowseractivity.startActivity(intent);
				}
			}
			break;

		// The separate add button only leaves the 100001 state.
		case R.id.quick_dial_add_button:
			if (getPageOf(view) == 100001)
				((DragCellLayout) view.getParent()).setState(100000);
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		float f = 0.0F;
		// A long press on an item is handled through its parent, whose tag must be a DragInfo.
		if (!(view instanceof DragCellLayout))
			view = (View) view.getParent();
		DragInfo draginfo = (DragInfo) view.getTag();
		if (draginfo.getItem() != null) {
			MxBrowserClientView homeview;
			DeviceInfo.getInstance();
			if (DeviceInfo.isTablet())
				homeview = (MxBrowserHomeViewTablet10) getParent();
			else
				homeview = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
			homeview.getActivity();
			int ai[] = new int[2];
			homeview.getLocationOnScreen(ai);
			int ai1[] = new int[2];
			getLocationOnScreen(ai1);
			(new StringBuilder("MxQuickDialDragLayer  home:top:")).append(
					ai[1]).append(" loc:").append(ai1[1]).toString();
			DebugLog.debug();
			// parentTop and bottomHeight are inherited fields. parentTop is the layer's distance
			// below the home view on screen; for example, 300 - 100 = 200.
			parentTop = ai1[1] - ai[1];
			MxBrowserClientView homeview1;
			DeviceInfo.getInstance();
			if (DeviceInfo.isTablet())
				homeview1 = (MxBrowserHomeViewTablet10) getParent();
			else
				homeview1 = ((MxBrowserHomeView.MxViewPager) getParent()).homeView;
			MxBrowserActivity mxbrowseractivity = (MxBrowserActivity) homeview1.getActivity();
			// bottomHeight is the bottom content height in layout mode 1 and minus parentTop in
			// any other mode, or zero when no bottom content shows, plus the ad height when the ad
			// is visible.
			if (mxbrowseractivity.isBottomContentVisible()) {
				if (mxbrowseractivity.getMainFrame().layoutMode == 1)
					f = 0.0F + mxbrowseractivity.getBottomContentHeight();
				else
					f = 0.0F - parentTop;
			}
			if (mxbrowseractivity.isAdContentVisible())
				bottomHeight = f + mxbrowseractivity.getAdContentHeight();
			else
				bottomHeight = f;
			// The last child, the add item, can't be dragged. Any other main-grid item switches
			// the workspace to 100001 and starts the drag. An item inside the folder first saves
			// the folder name.
			if (view.getParent() == workspace) {
				DragWorkspace dragworkspace = workspace;
				DragCellLayout dragcelllayout = workspace.getCurrentScreen();
				if (dragcelllayout.getCellIndex(draginfo.cell) + 1 != dragcelllayout
						.getChildCount()) {
					dragworkspace.setLastScreen(100001);
					workspace.beginDrag(draginfo);
				}
			} else if (view.getParent() == folder.getWorkspace()) {
				DragWorkspace dragworkspace1 = folder.getWorkspace();
				folder.updateFolderName(dragView);
				dragworkspace1.setLastScreen(100001);
				folder.getWorkspace().beginDrag(draginfo);
			}
		}
		// Always consumes the long press, even when no drag starts.
		return true;
	}

	@Override
	protected final boolean shouldStartDrag(MotionEvent motionevent) {
		boolean flag;
		int x = (int) motionevent.getX();
		int y = (int) motionevent.getY();
		// While the folder is open, a touch outside it resets the folder workspace, closes the
		// folder unless it is already closing, and returns true. A touch inside it returns false.
		if (canStartDrag() && folder != null) {
			// 触点是否落在文件夹区域内
			boolean inFolder;
			Rect folderRect = new Rect();
			folder.getHitRect(folderRect);
			inFolder = folderRect.contains(x, y);
			if (!inFolder) {
				folder.getWorkspace().setLastScreen(100000);
				if (!isDropPending())
					setScrollEnabled(true);
				flag = true;
			} else {
				// 触点是否落在文件夹名称编辑框内，编辑框坐标相对其父布局
				boolean inNameEdit = false;
				// The edit box's hit rect is shifted by its parent's left and top before the test;
				// an edit box at left 10 inside a parent at left 40 is tested from 50.
				View nameEdit = folder.getFolderNameEdit();
				if (nameEdit != null) {
					View parent = (View) nameEdit.getParent();
					Rect parentRect = new Rect();
					parent.getHitRect(parentRect);
					Rect editRect = new Rect();
					nameEdit.getHitRect(editRect);
					editRect.left += parentRect.left;
					editRect.top += parentRect.top;
					editRect.bottom += parentRect.top;
					editRect.right += parentRect.left;
					inNameEdit = editRect.contains(x, y);
				}
				// A touch in the folder outside the name box commits any name edit in progress to
				// the folder view.
				if (!inNameEdit) {
					if (folder.isEditing())
						folder.updateFolderName(dragView);
					(new StringBuilder(
							"MxQuickDialDragLayer handdown: not FolderLayout NameEdit:x"))
							.append(x).append(" y:").append(y).toString();
					DebugLog.debug();
					flag = false;
				} else {
					DebugLog.debug();
					flag = false;
				}
			}
		} else {
			// With the folder closed, no drag starts here, and a touch that misses every item view
			// also resets the workspace to 100000.
			DragItem draggableitem = findDropTargetAt(this, x, y);
			if (draggableitem != null && (draggableitem instanceof MxQuickItemView)) {
				(new StringBuilder(
						"MxQuickDialDragLayer  childView:"))
						.append(draggableitem.getClass().getSimpleName()).toString();
				DebugLog.debug();
				flag = false;
			} else {
				workspace.setLastScreen(100000);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Stores the drop's layout params, index and accept flag in inherited fields, clears the
	 * dragged view, and opens the folder overlay for the given view, which becomes dragView.
	 */
	@Override
	public final void placeView(View view,
			com.mx.garralia.navigation.DragCellLayout.LayoutParams layoutparams,
			int i, boolean flag) {
		acceptingDrops = flag;
		clearDraggedView();
		cellLayoutParams = layoutparams;
		lastIndex = i;
		dragView = view;
		folder.openFolder(view);
	}

	/**
	 * Only closes the folder, passing the flag through; Back and folder dissolution pass true, and
	 * the reset paths pass false.
	 */
	@Override
	public final void setScrollEnabled(boolean flag) {
		if (folder != null)
			folder.closeFolder(flag);
	}

	/**
	 * When a drag ends without a drop while dragView is a folder, the folder's children are
	 * counted again. One child left dissolves the folder into that dial, more than one redraws the
	 * icon, and none closes the folder and deletes its row.
	 */
	@Override
	public final void onDragCancel() {
		DebugLog.debug();
		if (dragView != null && dragView instanceof MxQuickItemView) {
			MxQuickItemView mxquickitemview = (MxQuickItemView) dragView;
			QuickDialItemData quickdialitemdata = (QuickDialItemData) mxquickitemview.getTag();
			if (mxquickitemview.isFolder()) {
				List<QuickDialItemData> lis = loadItemsInFolder(String
						.valueOf(quickdialitemdata.rowId));
				if (lis.size() == 1)
					deleteFolderItem(lis.get(0));
				else if (lis.size() > 1)
					mxquickitemview.updateFolderIcon();
				else {
					folder.closeFolder(true);
					QuickDialDb.deleteById(quickdialitemdata.rowId, true);
				}
			}
		}
	}

	// 文件夹只剩一项时，将该项移回主页并删除文件夹
	private void deleteFolderItem(QuickDialItemData qd) {
		String s = (new StringBuilder("drop deleteFolder:"))
				.append(qd.title).toString();
		DebugLog.debug();
		folder.closeFolder(true);
		String folderId = qd.parentId;
		// parentId must be copied into folderId before it is cleared here, because folderId names the
		// folder row deleted at the end.
		qd.parentId = null;
		// The folder view's index in the grid becomes the remaining dial's position, so the dial
		// appears where the folder was.
		int folderIndex = workspace.getCurrentScreen().indexOfChild(
				dragView);
		(new StringBuilder(
				"MxQuickDialDragLayer drop deleFolder folderIndex=")).append(folderIndex)
				.append(" rowId:").append(qd.rowId).toString();
		DebugLog.debug();
		// The folder's own view is reused for the dial by retagging it and restoring its title,
		// icon, listeners and drop state.
		MxQuickItemView mxquickitemview = (MxQuickItemView) dragView;
		mxquickitemview.setTag(qd);
		mxquickitemview.setFolder(false);
		mxquickitemview.hideHighlight(true);
		mxquickitemview.setTitle(qd.title);
		mxquickitemview.setDropEnabled(qd.deletable);
		mxquickitemview.setListener(this);
		mxquickitemview.setOnLongClickListener(this);
		Bitmap bitmap = loadBitmap((new StringBuilder())
				.append(qd.rowId).toString());
		if (bitmap != null)
			mxquickitemview.setIconBitmap(bitmap);
		mxquickitemview.onDragStateChanged(workspace
				.getLastScreen());
		clearDragFlag();
		dragView = null;
		folder.clearDragSource();
		qd.position = folderIndex;
		QuickDialDb.updatePosition(qd.rowId, folderIndex);
		QuickDialDb.clearParentId(qd.rowId);
		// Long.valueOf throws when the child's former parent id is not a decimal number.
		QuickDialDb.deleteById(Long.valueOf(folderId).longValue(), true);
	}

	/**
	 * Handles a dial dropped on the delete target. It deletes the row, shows a toast, counts the
	 * event, uninstalls addon entries and marks the data modified, then updates an open folder
	 * held in dragView.
	 */
	@Override
	public final void onDrop(View view) {
		DebugLog.debug();
		QuickDialItemData quickdialitemdata = (QuickDialItemData) view.getTag();
		String title = quickdialitemdata.title;
		int source = quickdialitemdata.source;
		int rowId = quickdialitemdata.rowId;
		int quickdialId = quickdialitemdata.quickdialId;
		// The second deleteById argument is true only for a non-folder whose source is not 1 or
		// whose quickdialId is negative. For example, source 1 with quickdialId 5 passes false,
		// source 3 passes true, and a folder always passes false.
		int i = source == 1 && quickdialId >= 0 ? 1 : 0;
		int result = QuickDialDb.deleteById(rowId, (quickdialitemdata.isFolder ? 1 : i) == 0);
		// Any non-zero result counts as success for the toast, but the animation below needs a
		// positive one.
		String message = getResources().getString(R.string.quick_dial_delete_fail);
		if (result != 0)
			message = getResources().getString(
					R.string.quick_dial_delete_success);
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		StatisticsManager.getInstance()
				.collectUiByButton(15, 2);
		if (source == 1)
			StatisticsManager.getInstance()
					.collectEventCount(10, title);

		// For source 6 the url is the key passed to AddonManager, so deleting such a dial
		// uninstalls that addon.
		if (quickdialitemdata.source == 6) {
			String s2 = quickdialitemdata.url;
			if (!TextUtils.isEmpty(s2)) {
				Addon addon = AddonManager.getInstance().getAddon(s2);
				if (addon != null)
					addon.uninstall();
			}
		}
		QuickDialManager.getInstance();
		QuickDialManager.markModified();
		if (result > 0)
			((MxQuickItemView) view).playEnterAnimation();
		workspace.dragLocked = true;
		// When dragView is the open folder, its remaining child count decides what follows. More
		// than one redraws the icon, exactly one closes the folder and sets dropPending, and none
		// closes it and reloads at once.
		if (dragView != null && (dragView instanceof MxQuickItemView) && canStartDrag()) {
			MxQuickItemView mxquickitemview = (MxQuickItemView) dragView;
			QuickDialItemData quickdialitemdata1 = (QuickDialItemData) mxquickitemview
					.getTag();
			if (quickdialitemdata1.isFolder) {
				int size = loadItemsInFolder(String
						.valueOf(quickdialitemdata1.rowId)).size();
				if (size > 1)
					mxquickitemview.updateFolderIconAsync();
				else if (size == 1) {
					folder.closeFolder(true);
					dragView = null;
					dropPending = true;
				} else {
					folder.closeFolder(true);
					dragView = null;
					refreshWithDelay(false, 0L);
				}
			}
		}
		DebugLog.debug();
	}

	/**
	 * Handles a dial dragged out of the open folder by clearing its parent id in the database,
	 * then keeping, dissolving or deleting the folder by its remaining child count. When one child
	 * is left, deleteFolderItem turns the folder view into that child and the dragged view is
	 * removed from its cell layout.
	 */
	@Override
	public final void onDropCompletedFolder(View view) {
		DebugLog.debug();
		if (view == null || !(view instanceof MxQuickItemView))
			return;
		QuickDialItemData quickdialitemdata = (QuickDialItemData) view
				.getTag();
		String s = (new StringBuilder(
				"MxQuickDialDragLayer  drop onDragOutRefreshFolder:"))
				.append(quickdialitemdata.title).append(" postion=")
				.append(quickdialitemdata.position).toString();
		DebugLog.debug();
		QuickDialDb.clearParentId(quickdialitemdata.rowId);
		if (dragView != null && (dragView instanceof MxQuickItemView)) {
			MxQuickItemView mxquickitemview = (MxQuickItemView) dragView;
			QuickDialItemData quickdialitemdata1 = (QuickDialItemData) dragView
					.getTag();
			if (quickdialitemdata1.isFolder) {
				List<QuickDialItemData> list = loadItemsInFolder(String
						.valueOf(quickdialitemdata1.rowId));
				int i = list.size();
				if (i > 1)
					mxquickitemview.updateFolderIconAsync();
				else if (i == 1) {
					deleteFolderItem(list.get(0));
					ViewParent viewparent = view.getParent();
					if (viewparent instanceof DragCellLayout) {
						((DragCellLayout) viewparent).removeView(view);
					}

				} else {
					folder.closeFolder(true);
					dragView = null;
					QuickDialDb.deleteById(quickdialitemdata1.rowId, true);
					dropPending = true;
				}
			}
		}
	}

	/**
	 * True only while the folder overlay is visible; the rest of this class uses it as the
	 * folder-open test.
	 */
	@Override
	public final boolean canStartDrag() {
		return folder != null && folder.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reports whether the folder is closing, and reports true when there is no folder.
	 */
	@Override
	public final boolean isDropPending() {
		boolean flag;
		if (folder != null)
			flag = folder.isClosing();
		else
			flag = true;
		return flag;
	}

	public final void clearDragFlag() {
		if (acceptingDrops)
			acceptingDrops = false;
	}

	/**
	 * Saves a batch of new positions on the background executor, away from the calling thread.
	 */
	@Override
	public final void applyIndexMap(Map<Object, Integer> map) {
		BackgroundExecutor.getInstance();
		BackgroundExecutor.execute(
				new DialItemsSaveRunnable(this, map));
	}

	/**
	 * The in-memory position changes at once, and the database write runs later on the background
	 * executor.
	 */
	@Override
	public final void setChildIndex(Object obj, int i) {
		QuickDialItemData quickdialitemdata = (QuickDialItemData) obj;
		quickdialitemdata.position = i;
		BackgroundExecutor.getInstance();
		BackgroundExecutor.execute(new DialItemSaveRunnable(this,
				quickdialitemdata));
	}

	/**
	 * Looks up the cache by the rowId string. On a miss the row is fetched by id, coloured and
	 * decoded, which also caches it. A key that is not a decimal integer throws
	 * NumberFormatException, and a missing row yields null.
	 */
	public final Bitmap loadBitmap(String s) {
		Bitmap bitmap = bitmapCache.get(s);
		if (bitmap == null) {
			int i = Integer.valueOf(s).intValue();
			QuickDialItemData quickdialitemdata = QuickDialDb.getById(i);
			if (quickdialitemdata != null) {
				int j = quickdialitemdata.rowId % itemColors.length;
				quickdialitemdata.weight = itemColors[j];
			}
			bitmap = decodeItemBitmap(quickdialitemdata);
		}
		return bitmap;
	}

	/**
	 * Items with a null url are skipped and return null.
	 */
	private Bitmap loadBitmapForItem(QuickDialItemData quickdialitemdata) {
		Bitmap bitmap = null;
		if (quickdialitemdata != null && quickdialitemdata.url != null) {
			bitmap = bitmapCache.get((new StringBuilder()).append(
					quickdialitemdata.rowId).toString());
			if (bitmap == null) {
				int i = quickdialitemdata.rowId % itemColors.length;
				quickdialitemdata.weight = itemColors[i];
				bitmap = decodeItemBitmap(quickdialitemdata);
			}
		}
		return bitmap;
	}

	/**
	 * Decodes stored icon bytes at the icon size. Without them, a non-folder gets a square in its
	 * weight colour, while a folder gets null and nothing is cached. The result gets rounded
	 * corners and is cached under the rowId string.
	 */
	private Bitmap decodeItemBitmap(QuickDialItemData quickdialitemdata) {
		Bitmap bitmap;
		bitmap = null;
		if (quickdialitemdata == null)
			return bitmap;
		if (quickdialitemdata.icon != null) {
			Bitmap bitmap2 = ImageUtils.decodeBitmap(quickdialitemdata.icon,
					AppConfig.getInstance().getIconSize(), AppConfig.getInstance()
							.getIconSize());
			int i = AppConfig.getInstance().getIconSize();
			AppConfig.getInstance().getIconSize();
			bitmap = ImageUtils
					.resizeBitmap(bitmap2, i);
			// The icon bytes are dropped once decoded, so later reads depend on the cache or a
			// fresh database row.
			quickdialitemdata.icon = null;
		} else {
			bitmap = null;
		}
		if (!quickdialitemdata.isFolder && bitmap == null)
			bitmap = ImageUtils.createColorBitmap(quickdialitemdata.weight,
					AppConfig.getInstance().getIconSize(), AppConfig
							.getInstance().getIconSize());
		if (bitmap != null) {
			bitmap = ImageUtils.roundCorners(bitmap,
					(float) AppConfig.getInstance().getCornerRadius());
			if (bitmap != null) {
				bitmapCache.put((new StringBuilder()).append(
						quickdialitemdata.rowId).toString(), bitmap);

			}
		}
		return bitmap;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}

	/**
	 * When updateColumnCount returns false, only the heights are recomputed; otherwise the whole
	 * grid reloads at once. Any drag or open folder is then reset.
	 */
	@Override
	public final void onCollapse() {
		active = true;
		if (!updateColumnCount()) {
			updateLayoutHeight();
		} else {

			refreshWithDelay(false, 0L);
		}
		resetDragState();
		DebugLog.debug();
	}

	@Override
	public final void onExpand() {
		DebugLog.debug();
		resetDragState();
		// A pending add reloads after 100 ms; the reload clears the add state.
		if (pendingAdd) {
			refreshWithDelay(true, 100L);
		} else {
			updateLayoutHeight();
		}
	}

	/**
	 * Ends a running drag and asks refreshWithDelay for a reload after 1000 ms, then resets the
	 * workspace and folder. It saves the scroll offset and item count and empties the bitmap
	 * cache, so icons are decoded again on the next load.
	 */
	@Override
	public final void onClose() {
		DebugLog.debug();
		active = false;
		firstLoad = false;
		BrowserSettings.sEnabled = false;
		if (dragging) {
			endDrag();
			refreshWithDelay(true, 1000L);

		}
		if (workspace != null) {
			workspace.setLastScreen(100000);
		}
		if (canStartDrag()) {
			if (folder != null)
				folder.getWorkspace().setLastScreen(100000);
			setScrollEnabled(false);
		}
		savedScrollY = scrollView.getScrollY();
		if (dataList != null)
			savedItemCount = dataList.size();
		bitmapCache.evictAll();
	}

	/**
	 * Ends any drag, resets the workspace to 100000 and, when the folder is open, resets its
	 * workspace and closes it.
	 */
	private void resetDragState() {
		endDrag();
		if (workspace != null)
			workspace.setLastScreen(100000);
		if (canStartDrag()) {
			if (folder != null)
				folder.getWorkspace().setLastScreen(100000);
			setScrollEnabled(false);
		}
	}

	@Override
	public final void onRefresh() {
		DebugLog.debug();
	}

	/**
	 * Runs the same reset as onClose without saving state or scheduling a reload, and always
	 * returns false.
	 */
	@Override
	public final boolean handleAction(int i) {
		DebugLog.debug();
		BrowserSettings.sEnabled = false;
		if (dragging) {
			endDrag();
		}
		if (workspace != null) {
			workspace.setLastScreen(100000);
		}
		if (canStartDrag()) {
			if (folder != null)
				folder.getWorkspace().setLastScreen(100000);
			setScrollEnabled(false);
		}
		return false;
	}

	/**
	 * Returns true when every child except the last is a folder, and also when the screen holds
	 * one child or none; the first non-folder returns false. With the children folder, dial and
	 * add item it returns false.
	 */
	final boolean allItemsSettled() {
		int i = workspace.getCurrentScreen().getChildCount() - 1;
		int j = 0;
		do {
			if (j >= i) {
				return true;
			}
			MxQuickItemView mxquickitemview = (MxQuickItemView) workspace
					.getCurrentScreen().getChildAt(j);
			if (!mxquickitemview.isFolder())
				return false;
			j++;
		} while (true);
	}

	/**
	 * A RES_DOWNLOAD for "quickdial" registers again with QuickDialManager. Database changes and
	 * addon package events evict the cache and send message 103. Updates of type "qd" refresh
	 * history, evict the cache and send 101 unless an add is pending. Deletions remove each URL
	 * from history and the database, then send 101 unless an add is pending. Skin changes redraw
	 * the background.
	 */
	@Override
	public void onReceiveAction(Context context, Intent intent) {
		String s = intent.getAction();
		(new StringBuilder("MxQuickDialDragLayer  updateData quickdial received action="))
				.append(s).toString();
		DebugLog.debug();
		if (s.equals("com.mx.garralia.RES_DOWNLOAD")) {
			String resource = intent.getStringExtra("resource");
			if (resource != null && resource.length() > 0 && resource.trim().equals("quickdial"))
				QuickDialManager.getInstance().addListener(context,
						this);
		} else if (s.equals("com.mx.garralia.user.database.changed")) {
			DebugLog.info();
			bitmapCache.evictAll();
			handler.sendEmptyMessage(103);
		} else if (s.equals("com.mx.garralia.user.quickdial.updated"))
			if ("qd".equals(intent.getStringExtra("type"))) {
				HistoryManager.refresh();
				bitmapCache.evictAll();
				if (!pendingAdd)
					handler.sendEmptyMessage(101);
			}
		// This starts a second chain, so an action handled above is checked again here but matches
		// none of these names.
		if ("com.mx.garralia.user.quickdial.deleted".equals(s)) {
			ArrayList arraylist = intent
					.getCharSequenceArrayListExtra("extra_quickdial_deleted_urls");
			String s1;
			// The loop's update clause deletes the dial by URL after the body removes it from
			// history, so each URL leaves history first and the database second.
			for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); QuickDialDb
					.deleteByUrl(s1)) {
				s1 = (new StringBuilder("")).append(iterator.next()).toString();
				HistoryManager.removeUrl(s1);
			}

			if (!pendingAdd)
				handler.sendEmptyMessage(101);
		} else if (s.equals("com.mx.garralia.addon.PACKAGE_ADDED")) {
			String packageName = intent.getStringExtra("package");
			(new StringBuilder("MxQuickDialDragLayer homeview receives add action:"))
					.append(packageName).toString();
			DebugLog.info();
			AddonLauncher addonlauncher = AddonRegistry.getLauncher(packageName);
			// Only packages with a registered launcher change the database: an existing entry is
			// updated, and otherwise a new one is inserted from the launcher's info.
			if (addonlauncher != null) {
				if (QuickDialDb.existsUrl(packageName)) {// 快速拨号中是否包含某项目的ID，如果包含，那就更新之
					QuickDialDb.updateAddonEntry(packageName);
				} else if (QuickDialDb.insertAddon(addonlauncher.getInfo().getId(),
						addonlauncher.getInfo().getTitle(),
						addonlauncher.getInfo().getUrl()) != -1L)
					DebugLog.info();
			}

			if (handler != null) {
				bitmapCache.evictAll();
				handler.sendEmptyMessage(103);
			}

		} else if (s.equals("com.mx.garralia.addon.PACKAGE_REMOVED")) {
			DebugLog.info();
			if (handler != null) {
				bitmapCache.evictAll();
				handler.sendEmptyMessage(103);
			}

		} else if ("com.mx.action.skin.changed".equals(intent.getAction()))
			updateBackground();
	}

	@Override
	public void updateQuickDial() {
	}

	// 根据当前皮肤设置背景
	private void updateBackground() {
		// The default skin uses the app's own drawable; otherwise the id is resolved through
		// ResourceManager so that the skin's resources supply the image.
		if (BrowserSettings.getInstance().defaultSkin) {
			ImageUtils.setBackground(getResources(), R.drawable.home_default_background, this);
		} else {
			ImageUtils.setBackground(ResourceManager.getInstance().getResources(),
					ResourceManager.getInstance().getResourceId(R.drawable.home_skin_background), this);
		}
		if (folder != null) {
			MxQuickDialDragFolder.noOp();
		}
	}

}
