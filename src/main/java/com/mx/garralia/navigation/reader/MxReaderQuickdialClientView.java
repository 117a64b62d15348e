/*
 * Shows subscribed reader sections as a drag-reorderable grid of rounded icon tiles and keeps the
 * grid in step with subscription changes. loadItem reads section rows from ReaderSectionStore into
 * the items map and then messages the handler. Icons are resolved from drawable names into
 * iconResIds on a background thread. They are turned into resized, corner-rounded bitmaps and
 * cached by resource id. Local broadcasts reach onReceiveAction, which edits the shared
 * subscribedSectionIds list and hands new sections to a scheduled task. The navigation callbacks
 * start and stop the reader manager and post delayed handler messages, while orientation and
 * measure changes recompute the column width.
 */
package com.mx.garralia.navigation.reader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.navigation.DragGridView;
import com.mx.garralia.navigation.NavigationCallback;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.ReaderTracking;
import com.mx.garralia.statistics.StatisticsReporter;
import com.mx.garralia.util.AppUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.ResourceManager;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MxReaderQuickdialClientView extends DragGridView implements NavigationCallback, ActionReceiver {
    /**
     * Static, so every instance of the view shares it, and loader threads and the broadcast
     * handler both touch it. The synchronized wrapper makes single calls atomic, but compound
     * steps such as contains-then-add need an explicit lock on the list itself.
     */
    static List<String> subscribedSectionIds = Collections.synchronizedList(new ArrayList<String>());
    // Section id to the drawable resource id of its icon
    static HashMap<String, Integer> iconResIds = new HashMap<String, Integer>();
    // data receiving handler
    Handler handler;
    QuickdialAdapter adapter;
    /**
     * Holds rounded icon bitmaps keyed by the string form of their drawable resource id. They are
     * resized to itemWidth, so the cache is emptied whenever that width can change and also on
     * close, out-of-memory errors and every subscribe or quickdial update broadcast.
     */
    LruCache<String, Bitmap> bitmapCache;
    // Data Structure for storing information of channel items
    HashMap<String, QuickdialItem> items;
    ReaderListener listener;
    /**
     * Set true by onCollapse and false by onClose.
     */
    public boolean active;
    /**
     * The 20 set by the constructors only holds until initView replaces it with the
     * reader_item_radius dimension.
     */
    float roundRadius;
    /**
     * Width that icons are scaled to. It starts as the quickdial_item_width dimension and is
     * replaced by the computed column width in updateColumnWidth.
     */
    public int itemWidth;
    public int itemSpacing;
    /**
     * Either 2 or 3, chosen in initView by device class. Portrait layout uses it directly, and
     * landscape uses it only to reserve spacing.
     */
    private int columnCount;
    /**
     * Holds -1 until initView reads the real orientation. onCollapse compares against it to catch
     * a rotation that onConfigurationChanged did not record.
     */
    private int lastOrientation;
    private ReaderObserver observer;

    /**
     * The fields are set before initView because initView starts the icon loader thread and builds
     * the adapter and listeners around this view. Receivers are registered only after the view is
     * fully built.
     */
    public MxReaderQuickdialClientView(Context context) {
        super(context);
        handler = new QuickdialHandler(this);
        items = new HashMap<String, QuickdialItem>();
        observer = new QuickdialObserver(this);
        columnCount = 2;
        itemWidth = 0;
        itemSpacing = 0;
        active = false;
        lastOrientation = -1;
        roundRadius = 20.0F;

        initView();

        registerReceivers();
    }

    /**
     * Performs the same setup as the single-argument constructor, for inflation from XML with
     * attributes.
     */
    public MxReaderQuickdialClientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new QuickdialHandler(this);
        items = new HashMap<String, QuickdialItem>();
        observer = new QuickdialObserver(this);
        columnCount = 2;
        active = false;
        roundRadius = 20.0F;
        itemWidth = 0;
        itemSpacing = 0;
        lastOrientation = -1;

        initView();

        registerReceivers();
    }

    private void initView() {
        roundRadius = getContext().getResources().getDimensionPixelSize(R.dimen.reader_item_radius);
        setItemHeight((int) roundRadius);
        itemSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.reader_item_spacing);
        itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.quickdial_item_width);
        AppConfig.getInstance();
        // Tablets and large-screen phones get three columns, other phones two.
        if (!AppConfig.isTablet()) {
            AppConfig.getInstance();
            if (!AppConfig.isLargeScreen()) {
                columnCount = 2;
            } else {
                columnCount = 3;
            }
        } else {
            columnCount = 3;
        }
        // A sixteenth of the heap: a 256 MB heap gives a cache limit of 16 MB worth.
        int catchSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        // Created before the loader thread starts and before the adapter is set, since
        // loadRoundDrawable both reads and fills it.
        bitmapCache = new QuickdialBitmapCache(this, catchSize);

        loadIcons();

        setDragListener(new QuickdialDragListener(this));
        setOnItemClickListener(new QuickdialItemClickListener(this));

        adapter = new QuickdialAdapter(this);
        setAdapter(adapter);

        updateBackground();

        // Recorded so that onCollapse can tell whether the device rotated in the meantime.
        lastOrientation = getResources().getConfiguration().orientation;
        DebugLog.trace();
    }

    /** Applies this grid's column width over the one its host set. */
    public final void setupView() {
        updateColumnWidth();
    }

    public final void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    /**
     * Starts IconLoader on a new plain thread on each call, so the work runs off the calling
     * thread. Nothing here joins or cancels that thread.
     */
    final void loadIcons() {
        new Thread(new IconLoader(this)).start();
    }

    /**
     * Builds the section-to-drawable map in three passes: the built-in ReaderContext ids paired by
     * index with iconNames (so iconNames needs at least as many entries), the bookmark entry, then
     * every top-level section (parent "0") whose icon_url column names a drawable. getIdentifier
     * gives 0 for an unknown name, which getIconDrawable treats as no icon. A later put replaces
     * an earlier one for the same id.
     */
    void loadIconResIds() {
        for (int i = 0; i < ReaderContext.sectionIds.length; i++) {
            iconResIds.put(ReaderContext.sectionIds[i],
                    getContext().getResources()
                    .getIdentifier(ReaderContext.iconNames[i], "drawable", getContext().getPackageName()));
        }
        iconResIds.put("reader_bookmark",
                getContext().getResources()
                .getIdentifier("rss_bookmark", "drawable", getContext().getPackageName()));
        Cursor cursor = ReaderSectionStore.querySectionsByParent("0", false);
        while (cursor.moveToNext()) {
            String sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
            String iconName = cursor.getString(cursor.getColumnIndex("icon_url"));
            iconResIds.put(sectionId,
                    getContext().getResources()
                    .getIdentifier(iconName, "drawable", getContext().getPackageName()));
        }
        cursor.close();
    }

    /**
     * Reads one section row and merges it into items. A subscribed section updates its stored item
     * in place and marks the icon changed only when the blob length differs. For example, a stored
     * iconSize of 2048 with a new 2048-byte blob leaves it alone, but a 3072-byte blob sets
     * iconChanged and iconSize 3072. Any other section gets a fresh item that is always marked
     * changed.
     */
    void loadItem(String sectionId) {
        long startTime = System.currentTimeMillis();
        Cursor cursor = ReaderSectionStore.querySectionById(sectionId);
        if (cursor != null && cursor.moveToFirst()) {
            byte[] iconData = cursor.getBlob(cursor.getColumnIndex("show_img"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String showTitle = cursor.getString(cursor.getColumnIndex("show_title"));
            String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
            QuickdialItem item = new QuickdialItem(this, sectionId);
            // An already subscribed section reuses the object held in items, or the new one while
            // items has none for it yet (the id was added by a subscribe broadcast).
            if (subscribedSectionIds.contains(sectionId)) {
                if (items.containsKey(sectionId))
                    item = items.get(sectionId);
                item.iconData = iconData;
                item.title = title;
                item.showTitle = showTitle;
                // The icon changed when the stored image has a different size
                if (iconData != null && item.iconSize != iconData.length) {
                    // mutate() gives this drawable its own state, so later changes to the stored
                    // previous icon do not spill onto other drawables from the same source.
                    if (item.icon != null) {
                        item.previousIcon = (BitmapDrawable) item.icon.mutate();
                    }
                    item.iconChanged = true;
                    item.iconSize = iconData.length;
                }
                item.parentId = parentId;
            } else {
                item.iconData = iconData;
                item.title = title;
                item.showTitle = showTitle;
                if (iconData != null) {
                    item.iconSize = iconData.length;
                }
                item.parentId = parentId;
                item.iconChanged = true;
                // A load begun before the section was unsubscribed does not put it back: the
                // status is read again under the lock that the unsubscribing removal takes.
                synchronized (subscribedSectionIds) {
                    Cursor now = ReaderSectionStore.querySectionById(sectionId);
                    if (now.moveToFirst() && now.getInt(now.getColumnIndex("status")) == 1) {
                        subscribedSectionIds.add(sectionId);
                    }
                    now.close();
                }
            }
            // Decoding is skipped while iconSize is 0, that is until some row for this item has
            // carried a non-null blob.
            if (item.iconSize != 0) {
                item.icon = AppUtils.decodeDrawable(item.iconData);
            }
            item.unreadCount = unreadCount;
            item.position = position;
            items.put(sectionId, item);
        }
        cursor.close();
        // Posted even when no row matched, so the handler runs after every load attempt.
        handler.sendEmptyMessage(1);
        String log = "load icon cost time(ms)=" + (System.currentTimeMillis() - startTime);
        DebugLog.timing();
    }

    /**
     * Builds a standalone item from the section row without storing it in items. The icon uses the
     * section's own id when ReaderHelper.isReaderTable accepts it, and otherwise the parent id, so
     * a child section shows its parent's drawable. If no row matches, the item keeps only its id.
     */
    QuickdialItem createItem(String sectionId) {
        QuickdialItem item = new QuickdialItem(this, sectionId);
        Cursor cursor = ReaderSectionStore.querySectionById(sectionId);
        if (cursor.moveToFirst()) {
            String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            if (ReaderHelper.isReaderTable(sectionId)) {
                item.icon = getIconDrawable(sectionId);
            } else {
                item.icon = getIconDrawable(parentId);
            }
            item.parentId = parentId;
            item.position = position;
            item.title = title;
        }
        cursor.close();
        return item;
    }

    /**
     * Returns null for a null id, an id missing from iconResIds, or one mapped to 0. Otherwise it
     * returns a bitmap rounded to itemWidth, taken from or added to the cache.
     */
    private BitmapDrawable getIconDrawable(String sectionId) {
        String log = "parentId=" + sectionId + ",flag=" + iconResIds.get(sectionId);
        DebugLog.trace();
        if (sectionId != null) {
            Integer resId = iconResIds.get(sectionId);
            if (resId != null && resId != 0) {
                return loadRoundDrawable(resId, roundRadius);
            }
        }
        return null;
    }

    /**
     * Each action string must match, character for character, a branch in onReceiveAction.
     */
    private void registerReceivers() {
        LocalBroadcaster.getInstance().registerReceiver("com.mx.action.skin.changed", this);
        LocalBroadcaster.getInstance().registerReceiver("com.gau.go.golauncherex.gowidget.reader.subscribe", this);
        LocalBroadcaster.getInstance().registerReceiver("com.mx.garralia.user.quickdial.updated", this);
    }

    /**
     * Closes anything open, frees the cached bitmaps and stops the reader manager. onCollapse sets
     * active and starts the manager again, and the cache refills as icons are requested.
     */
    @Override
    public final void onClose() {
        active = false;
        closeIfOpen();
        bitmapCache.evictAll();
        ReaderManager.getInstance(getContext()).stop();
        DebugLog.trace();
    }

    /**
     * Evicts and recomputes the column width only when the orientation differs from the recorded
     * one, because cached bitmaps were sized for the old width. It then starts the reader manager,
     * reports entry and view statistics, posts message 1 after 500 ms and adds the observer.
     */
    @Override
    public final void onCollapse() {
        if (lastOrientation != getResources().getConfiguration().orientation) {
            bitmapCache.evictAll();
            updateColumnWidth();
            lastOrientation = getResources().getConfiguration().orientation;
        }
        active = true;
        ReaderManager.getInstance(getContext()).start();
        StatisticsReporter.reportEnter();
        StatisticsReporter.reportView();
        handler.sendEmptyMessageDelayed(1, 500L);
        ReaderManager.getInstance(getContext()).addObserver(observer);
        DebugLog.trace();
    }

    @Override
    public final void onExpand() {
        DebugLog.trace();
        // Message 4 is posted with a one-second delay.
        handler.sendEmptyMessageDelayed(4, 1000L);
    }

    /**
     * A skin change only repaints the background. A subscribe list drops the cache, then handles
     * each entry in turn. For ["12", "-7"], id 12 takes the next ReaderContext position, is added
     * once and queued as a top-inserted SectionUpdate, while 7 is removed from
     * subscribedSectionIds. The list is then shared with ReaderTracking, message 1 is posted and
     * the updates go to SubscribeRunnable. A quickdial update of type "rss" drops the cache and
     * posts message 4.
     */
    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String action = intent.getAction();
        String log = "onReceiveAction action=" + action;
        DebugLog.debug();
        if ("com.mx.action.skin.changed".equals(action)) {
            updateBackground();
        } else if (action.equals("com.gau.go.golauncherex.gowidget.reader.subscribe")) {
            bitmapCache.evictAll();
            String subscribeList[] = intent.getStringArrayExtra("subscribeList");
            // An empty array does nothing, not even the handler message, and the array itself is
            // dereferenced without a null check.
            if (subscribeList.length > 0) {
                // This local list shadows the items field; it holds only the updates passed to
                // SubscribeRunnable.
                List<SectionUpdate> items = Collections.synchronizedList(new ArrayList<SectionUpdate>());
                for (int i = 0; i < subscribeList.length; i++) {
                    String sectionId = subscribeList[i];
                    // A leading "-" marks an unsubscribed section
                    if (sectionId.startsWith("-")) {
                        String section = sectionId.substring(1);
                        for (int index = 0; index < subscribedSectionIds.size(); index++) {
                            String tmpLog = "tmp=" + subscribedSectionIds.get(index) + ",sectionId=" + section;
                            DebugLog.trace();
                            if (!subscribedSectionIds.get(index).equals(section)) {
                                continue;
                            }
                            subscribedSectionIds.remove(index);
                        }

                    } else {
                        int position = ReaderContext.nextPosition();
                        SectionUpdate update = new SectionUpdate();
                        update.updateTime = 0;
                        update.position = position;
                        update.sectionId = subscribeList[i];
                        update.insertMode = "top";
                        update.subscribed = true;
                        // The contains check keeps the shared list free of duplicates when an id
                        // is subscribed twice, but an update record is queued either way.
                        if (!subscribedSectionIds.contains(update.sectionId)) {
                            subscribedSectionIds.add(update.sectionId);
                        }
                        items.add(update);
                    }
                }

                // Assigns the same list object, so later edits to subscribedSectionIds are visible
                // through ReaderTracking as well.
                ReaderTracking.subscribedSectionIds = subscribedSectionIds;
                handler.sendEmptyMessage(1);
                TaskScheduler.getInstance().execute(new SubscribeRunnable(this, items));
            }
        } else if ("com.mx.garralia.user.quickdial.updated".equals(action)) {
            bitmapCache.evictAll();
            String type = intent.getStringExtra("type");
            if ("rss".equals(type)) {
                handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Night mode uses the app's own default background. Otherwise the skin background comes from
     * ResourceManager, which is why a skin change broadcast calls this method again.
     */
    private void updateBackground() {
        if (BrowserSettings.getInstance().nightMode) {
            AppUtils.setThemedBackground(getResources(), R.drawable.home_default_background, this);
        } else {
            AppUtils.setThemedBackground(ResourceManager.getInstance().getResources(), ResourceManager
                    .getInstance().getDrawable(R.drawable.home_skin_background), this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recording the orientation here keeps the next onCollapse from evicting and recomputing a
        // second time.
        lastOrientation = getResources().getConfiguration().orientation;
        bitmapCache.evictAll();
        closeIfOpen();
        updateColumnWidth();
    }

    @Override
    public final void onRefresh() {
        DebugLog.timing();
        // Message 3 is posted after one second.
        handler.sendEmptyMessageDelayed(3, 1000L);
    }

    /**
     * Back is consumed only when something is open, which it then closes; otherwise back goes on
     * to the superclass. Menu closes anything open but is still passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isOpen()) {
                closeIfOpen();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            closeIfOpen();
        }

        return super.onKeyDown(keyCode, event);
    }

    final void closeIfOpen() {
        if (isOpen()) {
            dismiss();
        }
    }

    @Override
    public final boolean handleAction(int commandId) {
        String log = "handle command id :" + commandId;
        DebugLog.debug();
        closeIfOpen();

        return false;
    }

    /**
     * Looks the bitmap up by resId first. On a miss, applyRoundBitmap rounds the drawable and
     * caches it under that same resId. Out of memory empties the whole cache and leaves the view
     * unchanged; other exceptions are only logged.
     */
    void setRoundIcon(View view, int resId, float roundSize) {
        try {
            Bitmap bitmap = getCachedBitmap(String.valueOf(resId));
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                applyRoundBitmap(view, (BitmapDrawable) getContext().getResources().getDrawable(resId), roundSize,
                        resId);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmapCache.evictAll();
            DebugLog.trace();
        } catch (Exception ex) {
            ex.printStackTrace();
            String log = "setRoundBitmap: exception:" + ex.getMessage();
            DebugLog.trace();
        }
    }

    /**
     * Passes 0 as the resource id, so the result is applied but never cached.
     */
    void applyRoundBitmap(View view, BitmapDrawable drawable, float roundSize) {
        applyRoundBitmap(view, drawable, roundSize, 0);
    }

    /**
     * Scales the drawable's bitmap to itemWidth, rounds its corners by roundSize and sets the
     * result as the ImageView image, or as the background for other views. The bitmap is cached
     * under backgroundResId only when that id is non-zero and the bitmap was actually applied to a
     * non-null view.
     */
    final void applyRoundBitmap(View view, BitmapDrawable drawable, float roundSize, int backgroundResId) {
        if (drawable != null) {
            try {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    Bitmap circularBitmap = AppUtils.resizeBitmap(bitmap, itemWidth);
                    if (circularBitmap != null) {
                        circularBitmap = AppUtils.roundCorners(circularBitmap, roundSize);
                    }

                    if (view != null && circularBitmap != null) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(circularBitmap);
                        } else {
                            view.setBackgroundDrawable(new BitmapDrawable(circularBitmap));
                        }

                        if (backgroundResId != 0) {
                            bitmapCache.put(String.valueOf(backgroundResId), circularBitmap);
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmapCache.evictAll();
                DebugLog.trace();
            } catch (Exception ex) {
                ex.printStackTrace();
                String log = "setRoundBitmap: exception:" + ex.getMessage();
                DebugLog.trace();
            }
        }
    }

    /**
     * Follows the same resize-and-round path as applyRoundBitmap but returns a drawable instead of
     * applying it, caching whenever rounding succeeds. It returns null when the resource yields no
     * bitmap, when resizing or rounding gives null, or after a caught error; an OutOfMemoryError
     * also empties the cache.
     */
    final BitmapDrawable loadRoundDrawable(int backgroundResId, float roundSize) {
        BitmapDrawable toDrawable = null;
        try {
            Bitmap bitmap = getCachedBitmap(String.valueOf(backgroundResId));
            if (bitmap != null) {
                toDrawable = new BitmapDrawable(bitmap);
            } else {
                BitmapDrawable sourceDrawable = (BitmapDrawable) getContext().getResources().getDrawable(
                        backgroundResId);
                Bitmap circularBitmap = sourceDrawable.getBitmap();
                if (circularBitmap != null) {
                    circularBitmap = AppUtils.resizeBitmap(circularBitmap, itemWidth);
                    if (circularBitmap != null) {
                        circularBitmap = AppUtils.roundCorners(circularBitmap, roundSize);
                    }
                    if (circularBitmap != null) {
                        toDrawable = new BitmapDrawable(circularBitmap);
                        bitmapCache.put(String.valueOf(backgroundResId), circularBitmap);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmapCache.evictAll();
            String log = "setRoundBitmap: outof memory" + e.getMessage();
            DebugLog.trace();
        } catch (Exception ex) {
            ex.printStackTrace();
            String log = "setRoundBitmap: exception:" + ex.getMessage();
            DebugLog.trace();
        }
        return toDrawable;
    }

    final Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, then the column width is recomputed on every measure
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateColumnWidth();
    }

    /**
     * Derives the column width from the whole screen size rather than the view's measured width,
     * applies the same padding on both sides and stores the result in itemWidth for later icon
     * scaling. An orientation that is neither landscape nor portrait leaves padding and width
     * unchanged.
     */
    private void updateColumnWidth() {
        int horizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.reader_padding_horizontal);
        int columnspacing = getContext().getResources().getDimensionPixelSize(R.dimen.quickdial_horizontal_spacing);
        int verticalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.reader_padding_vertical);

        Point screen = AppUtils.getScreenSize(getContext());
        final int width = screen.x;
        final int height = screen.y;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape takes the longer side and first counts how many default-width items fit,
            // then spreads the width over that many columns. With 1920 px, columnCount 2, spacing
            // 20, padding 30 and item width 300: (1920-40-60)/300 = 6 columns, then
            // (1920-100-60)/6 = 293 px.
            int widthPixels = width >= height ? width : height;
            int itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.quickdial_item_width);
            int columnCount = (widthPixels - this.columnCount * columnspacing - horizontalPadding * 2) / itemWidth;
            itemWidth = (widthPixels - (columnCount - 1) * columnspacing - horizontalPadding * 2) / columnCount;
            String log = "MxReaderQuickdialClientViewwidth=" + width + ",height=" + height + ",grid space="
                    + columnspacing + ",item width=" + itemWidth + ",num=" + this.columnCount;
            DebugLog.debug();
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            setColumnWidth(itemWidth);
            this.itemWidth = itemWidth;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait takes the shorter side and uses the fixed columnCount. For 1080 px, spacing
            // 20, padding 30 and 2 columns: (1080-20-60)/2 = 500 px.
            int widthPixels = width < height ? width : height;
            int itemWidth = (widthPixels - (this.columnCount - 1) * columnspacing - horizontalPadding * 2)
                    / this.columnCount;
            String log = "MxReaderQuickdialClientViewwidth=" + width + ",height=" + height + ",grid space="
                    + columnspacing + ",item width=" + itemWidth + ",num=" + columnCount;
            DebugLog.debug();
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            setColumnWidth(itemWidth);
            this.itemWidth = itemWidth;
        }
    }
}
