/*
 * Runs the full-screen multi-window overlay: show adds a translucent container to the window
 * manager and fades it in, refreshWindows turns each client view group into a SnapshotEntry for
 * the deck, and hide fades it out. Thumbnails live in two tiers, a byte-sized memory LRU and a
 * disk cache. loadWindowView checks memory and then starts a ThumbLoadTask; readThumbnailFromDisk
 * fills memory from disk, and writeThumbnailToDisk stores PNGs under a hash of the resolved group
 * id. captureView and scaleThumbnail make those bitmaps from live views. A skin-change broadcast
 * wipes and reopens both caches and restarts a background reload thread.
 */
package com.mx.garralia.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mx.garralia.AppConfig;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.multiwindow.baseui.DeckChildView;
import com.mx.garralia.multiwindow.baseui.DeckView;
import com.mx.garralia.multiwindow.baseui.DeckViewConfig;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.widget.MxInnerGuidePage;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.ClientView;
import com.mx.braretro.ClientViewGroup;
import com.mx.braretro.ClientViewGroupManager;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.UrlUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class MultiWindowController implements ActionReceiver
{
  Context context;
  ClientViewGroupManager<?> clientViews;
  LayoutInflater inflater;
  WindowManager windowManager;
  Handler handler;
  WindowListener listener;
  private DeckViewConfig displayConfig;
  /**
   * Stays -1 until show records the configuration orientation; handleOrientationChange compares
   * against it.
   */
  private int orientation = -1;
  /**
   * Starts true, set by pause and cleared by resume, so resume rebuilds the views only on the
   * first call after a pause or after construction.
   */
  private boolean resumed = true;
  Runnable delayedLoadTask = null;
  Runnable delayedRefreshTask = null;
  private Runnable skinReloadTask = new BgSnapshotTask(this);
  private Thread skinThread = null;
  /**
   * Reset to 5000 by onReceiveAction before each reload thread starts.
   */
  int skinDelay = 5000;
  private final int showDuration = 150;
  private final int hideDuration = 150;
  private final int stateNormal = 1;
  private final int stateLoading = 2;
  MxInnerGuidePage guidePage = null;
  boolean showing = false;
  /**
   * Window type copied into the overlay's layout params by show.
   */
  int windowType = 1000;
  MultiWindowViewContainer container = null;
  WindowManager.LayoutParams layoutParams;
  DeckView<SnapshotEntry> deckView;
  MultiWindowToolBar toolBar = null;
  /**
   * Set by resume, orientation changes and markLayoutChanged, and cleared by show; while false,
   * the current entry may be bound with no bitmap, and a current home page schedules a delayed
   * load.
   */
  boolean layoutChanged = false;
  /**
   * Index in windows of the entry whose viewHash equals currentHashCode, or -1 when none matches.
   */
  int currentIndex = -1;
  /**
   * Hash of the current client view group, set through setCurrentHashCode and matched against each
   * entry's viewHash.
   */
  int currentHashCode;
  ArrayList<SnapshotEntry> windows = null;
  LruCache<String, Bitmap> thumbnailCache = null;
  DiskCache thumbnailDiskCache = null;
  private float density = 1.0F;

  static Bitmap scaleForThumbnail(MultiWindowController paramMultiWindowController, Bitmap paramBitmap)
  {
    return paramMultiWindowController.scaleThumbnail(paramBitmap);
  }

  static Bitmap loadThumbnailFromDisk(MultiWindowController paramMultiWindowController, SnapshotEntry paramSnapshotEntry)
  {
    return paramMultiWindowController.readThumbnailFromDisk(paramSnapshotEntry);
  }

  /**
   * Stores the bitmap as a PNG at quality 100 under the hashed group-id key. It does nothing when
   * the bitmap or the disk cache is null, and any exception is printed, not thrown.
   */
  static void writeThumbnailToDisk(MultiWindowController paramMultiWindowController, SnapshotEntry paramSnapshotEntry, Bitmap paramBitmap)
  {
    try
    {
      if ((paramBitmap != null) && (paramMultiWindowController.thumbnailDiskCache != null))
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
        byte[] pngBytes = localByteArrayOutputStream.toByteArray();
        // Both home URLs resolve to group id "1", so they share one thumbnail.
        String key = resolveGroupId(paramSnapshotEntry.url, paramSnapshotEntry.groupId);
        CacheEditor localCacheEditor = paramMultiWindowController.thumbnailDiskCache.edit(UrlUtils.toHashKey(key.getBytes()));
        OutputStream localOutputStream = null;
        try
        {
          localOutputStream = localCacheEditor.newOutputStream();
          localOutputStream.write(pngBytes);
          localOutputStream.flush();
          // Commits only after every byte is written and flushed; on an IOException the edit is
          // aborted instead.
          localCacheEditor.commit();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          localCacheEditor.abort();
        }
        finally
        {
          if (localOutputStream != null)
            localOutputStream.close();
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  static Runnable clearDelayedRefreshTask(MultiWindowController paramMultiWindowController)
  {
    paramMultiWindowController.delayedRefreshTask = null;
    return null;
  }

  static Runnable clearDelayedLoadTask(MultiWindowController paramMultiWindowController)
  {
    paramMultiWindowController.delayedLoadTask = null;
    return null;
  }

  /**
   * Starts a thumbnail load for every DeckChildView now attached to the deck and skips other child
   * types; loadWindowView returns at once once a weak reference has been cleared.
   */
  static void loadVisibleWindowViews(MultiWindowController paramMultiWindowController)
  {
    DebugLog.debug();
    if (paramMultiWindowController.deckView != null)
    {
      for (int i = 0; i < paramMultiWindowController.deckView.getChildCount(); i++)
      {
        if ((paramMultiWindowController.deckView.getChildAt(i) instanceof DeckChildView))
        {
          DeckChildView localDeckChildView = (DeckChildView)paramMultiWindowController.deckView.getChildAt(i);
          paramMultiWindowController.loadWindowView((SnapshotEntry)localDeckChildView.getKey(), new WeakReference<DeckChildView<SnapshotEntry>>(localDeckChildView));
        }
      }
    }
  }

  static boolean markLayoutChanged(MultiWindowController paramMultiWindowController)
  {
    paramMultiWindowController.layoutChanged = true;
    return true;
  }

  /**
   * Hides the overlay at once by setting the window alpha to 0, then posts HideContainerTask to
   * run later on the handler.
   */
  static void fadeOutContainer(MultiWindowController paramMultiWindowController)
  {
    if (paramMultiWindowController.container != null)
    {
      paramMultiWindowController.layoutParams.alpha = 0.0F;
      paramMultiWindowController.windowManager.updateViewLayout(paramMultiWindowController.container, paramMultiWindowController.layoutParams);
      paramMultiWindowController.handler.post(new HideContainerTask(paramMultiWindowController));
    }
  }

  /**
   * Resources and caches use the application context, while the window manager and inflater come
   * from the context passed in.
   */
  public MultiWindowController(Context paramContext, ClientViewGroupManager<?> paramClientViewGroupManager)
  {
    this.context = paramContext.getApplicationContext();
    this.density = this.context.getResources().getDisplayMetrics().density;
    this.windowManager = ((WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE));
    this.inflater = LayoutInflater.from(paramContext);
    this.clientViews = paramClientViewGroupManager;
    // DeckViewConfig must be initialised before getInstance, whose values scaleThumbnail uses when
    // no deck exists.
    DeckViewConfig.init(this.context);
    this.displayConfig = DeckViewConfig.getInstance();
    // The memory cache budget is one eighth of the maximum heap, in bytes; e.g. a 256 MB heap
    // gives 32 MB of thumbnails.
    // (divided before the cast: a heap of 2 GB or more does not fit an int)
    int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 8);
    this.thumbnailCache = new BitmapLruCache(this, cacheSize);
    // ThumbCacheCleaner runs on the background executor, so thumbnailDiskCache stays null until it
    // has reopened the disk cache.
    clearThumbnails();
    if (this.handler == null)
      this.handler = new SnapshotHandler(this);
    // Skin-change broadcasts arrive in onReceiveAction.
    LocalBroadcaster.getInstance().register("com.mx.action.skin.changed", this);
  }

  public final boolean isShowing()
  {
    return this.showing;
  }

  /**
   * Only logs when a container already exists or the overlay is showing. Otherwise it records the
   * orientation and sets up a full-screen, top-left, non-touch-modal translucent window. It then
   * builds views, wires listeners, starts the fade-in and fills the deck, and adds the container
   * to the window manager last.
   */
  public final void show()
  {
    DebugLog.info();
    if ((this.container == null) && (!this.showing))
    {
      this.orientation = this.context.getResources().getConfiguration().orientation;
      this.showing = true;
      this.layoutChanged = false;
      this.layoutParams = new WindowManager.LayoutParams();
      this.layoutParams.type = this.windowType;
      // SDK 10 and above also add FLAG_HARDWARE_ACCELERATED.
      this.layoutParams.format = PixelFormat.TRANSLUCENT;
      int flags;
      if (Build.VERSION.SDK_INT >= 10)
        flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      else
        flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      this.layoutParams.flags = flags;
      this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
      this.layoutParams.x = 0;
      this.layoutParams.y = 0;
      this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      buildViews();
      bindListeners();
      Runnable localRunnable = new NoOpTask(this);
      if (this.container == null)
      {
        localRunnable.run();
      }
      else
      {
        // Fades alpha from 0 to 1 over showDuration (150) and runs the NoOpTask when the animation
        // ends.
        ObjectAnimator localAnimator = ObjectAnimator.ofFloat(this.container, "alpha", new float[] { 0.0F, 1.0F });
        localAnimator.setDuration(this.showDuration);
        localAnimator.addUpdateListener(new NoOpAnimListener(this));
        localAnimator.addListener(new RunOnAnimationEnd(this, localRunnable));
        localAnimator.start();
      }
      // refreshWindows needs the deck and toolbar that buildViews made, so it runs after it.
      refreshWindows();
      this.windowManager.addView(this.container, this.layoutParams);
    }
    else
    {
      DebugLog.info();
    }
  }

  /**
   * Creates the container once and reuses it; later calls clear its children and make a new deck
   * and toolbar. The deck fills the container and the toolbar is pinned to its bottom. While the
   * inner_guide_page_show setting is false, a guide page is added on top with two highlighted
   * target rectangles.
   */
  private void buildViews()
  {
    if (this.container == null)
    {
      this.container = new MultiWindowViewContainer(this.inflater.getContext());
      this.container.setBackgroundResource(R.color.mul_bg_color);
    }
    else
    {
      this.container.removeAllViews();
      this.deckView = null;
      this.toolBar = null;
    }
    this.deckView = new DeckView<>(this.container.getContext());
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.container.addView(this.deckView, localLayoutParams);
    this.toolBar = ((MultiWindowToolBar)this.inflater.inflate(R.layout.multiwindow_toolbar, null));
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.container.addView(this.toolBar, localLayoutParams1);
    this.toolBar.init();
    if (!BrowserSettings.getInstance().getBoolean2("inner_guide_page_show", false))
    {
      // The guide page is created once; on a rebuild the existing one is dismissed and then added
      // to the cleared container again.
      if (this.guidePage == null)
        this.guidePage = new MxInnerGuidePage(this.inflater.getContext(), true, new GuideDismissListener(this));
      else
        this.guidePage.dismiss();
      FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      this.container.addView(this.guidePage, localLayoutParams2);
      ImageView localImageView1 = new ImageView(this.inflater.getContext());
      localImageView1.setImageResource(R.drawable.mw_guide_new);
      Point localPoint = AppUtils.getScreenSize(this.inflater.getContext());
      // A new ImageView has not been laid out and reports height 0, so on a 1080-wide screen the
      // top i is 540 and the bottom j, 1.5 times i, is 810.
      int i = (int)((localPoint.x - localImageView1.getHeight()) / 2.0D);
      int j = i / 2 + i;
      Rect localRect1 = new Rect(0, i, localPoint.x, j);
      ImageView localImageView2 = new ImageView(this.inflater.getContext());
      localImageView2.setImageResource(R.drawable.mw_guide_close);
      Rect localRect2;
      // The second target rises above the first by a quarter of its height for Chinese and by half
      // otherwise, and reaches the right screen edge; with the rectangle above its top is 473 or
      // 405 and its bottom is 540.
      if (AppConfig.language.contains("zh"))
        localRect2 = new Rect(localRect1.left - (int)((localPoint.x - localRect1.right - localRect1.left) / 2.0D), localRect1.top - (int)((localRect1.bottom - localRect1.top) / 4.0D), localPoint.x, localRect1.top);
      else
        localRect2 = new Rect(localRect1.left - (int)((localPoint.x - localRect1.right - localRect1.left) / 2.0D), localRect1.top - (int)((localRect1.bottom - localRect1.top) / 2.0D), localPoint.x, localRect1.top);
      this.guidePage.setThirdTarget(localImageView2, localRect2);
      this.guidePage.setSecondTarget(localImageView1, localRect1);
      this.guidePage.show();
      String str = "multi window rect:" + localRect1.toString();
      DebugLog.info();
    }
  }

  private void bindListeners()
  {
    this.deckView.setCallbacks(new DeckCallbacks(this));
    this.container.setActionListener(new GuideActions(this));
    this.toolBar.setToolBarListener(new GuideShowListener(this));
  }

  /**
   * Rebuilds windows from the client view groups and finds the current entry by group hash. It
   * then posts RestoreDeckTask if a current entry was found, a one-second DelayedRefreshTask on
   * SDK 10 and below, and a one-second DelayedLoadTask when the current tab is a home page and the
   * layout has not changed.
   */
  void refreshWindows()
  {
    this.currentIndex = -1;
    int i = 0;
    if (this.clientViews != null)
    {
      String str0 = "client view number is " + this.clientViews.getGroupCount() + ",currentIndex=" + this.clientViews.getCurrentIndex();
      DebugLog.info();
      if (this.windows == null)
        this.windows = new ArrayList<>();
      else
        this.windows.clear();
      for (int k = 0; k < this.clientViews.getGroupCount(); k++)
      {
        ClientViewGroup localClientViewGroup = this.clientViews.getGroupAt(k);
        ClientView localClientView = localClientViewGroup.getCurrentClientView();
        SnapshotEntry localSnapshotEntry = new SnapshotEntry(this);
        // Groups whose current view is not an MxBrowserClientView get no entry, so windows can be
        // shorter than the group count.
        if ((localClientView instanceof MxBrowserClientView))
        {
          localSnapshotEntry.url = ((MxBrowserClientView)localClientView).getUrl();
          String title = ((MxBrowserClientView)localClientView).getTitle();
          localSnapshotEntry.title = title;
          // The title falls back to the URL when it is empty, or when a web view's title equals
          // the string resource web_page_untitled.
          if (TextUtils.isEmpty(localSnapshotEntry.title))
            localSnapshotEntry.title = ((MxBrowserClientView)localClientView).getUrl();
          else if (((localClientView instanceof MxWebClientView)) && (title.equals(this.context.getResources().getString(R.string.web_page_untitled))))
            localSnapshotEntry.title = ((MxBrowserClientView)localClientView).getUrl();
          localSnapshotEntry.viewHash = localClientViewGroup.hashCode();
          String str2 = "add item title:" + title;
          DebugLog.info();
          if (localSnapshotEntry.viewHash == this.currentHashCode)
          {
            // The size before the add is the index this entry takes.
            this.currentIndex = this.windows.size();
            if ((isHomePage(localSnapshotEntry.url)) && (!this.layoutChanged))
              i = 1;
          }
          localSnapshotEntry.groupId = localClientViewGroup.getGroupId();
          this.windows.add(localSnapshotEntry);
        }
      }
      this.toolBar.setWindowCount(this.windows.size());
    }
    else
    {
      this.toolBar.setWindowCount(0);
    }
    if (this.currentIndex != -1)
      this.deckView.postDelayed(new RestoreDeckTask(this), 0L);
    if (Build.VERSION.SDK_INT <= 10)
    {
      // A pending task is removed before the new one is posted, so repeated refreshes leave only
      // one scheduled; the delayed load below works the same way.
      if (this.delayedRefreshTask != null)
      {
        this.deckView.removeCallbacks(this.delayedRefreshTask);
        this.delayedRefreshTask = null;
      }
      this.delayedRefreshTask = new DelayedRefreshTask(this);
      this.deckView.postDelayed(this.delayedRefreshTask, 1000L);
    }
    if (i != 0)
    {
      if (this.delayedLoadTask != null)
      {
        this.deckView.removeCallbacks(this.delayedLoadTask);
        this.delayedLoadTask = null;
      }
      this.delayedLoadTask = new DelayedLoadTask(this);
      this.deckView.postDelayed(this.delayedLoadTask, 1000L);
    }
  }

  /**
   * Empties and reopens both thumbnail caches off the calling thread through ThumbCacheCleaner.
   */
  final void clearThumbnails()
  {
    BackgroundExecutor.init();
    BackgroundExecutor.execute(new ThumbCacheCleaner(this));
  }

  /**
   * True only for the two exact home URLs; null gives false.
   */
  static boolean isHomePage(String url)
  {
    return (url != null) && ((url.equals("portal.example/?browser")) || (url.equals("mx://blank")));
  }

  /**
   * Both home URLs map to group id "1" so they share one cache key; any other URL, null included,
   * keeps the given group id.
   */
  static String resolveGroupId(String url, String groupId)
  {
    if ((url != null) && ((url.equals("portal.example/?browser")) || (url.equals("mx://blank"))))
      groupId = "1";
    return groupId;
  }

  /**
   * Does nothing for a cleared view reference or an invalid entry. A memory hit for an entry other
   * than the current one is bound, and no task starts. Otherwise a memory hit is bound, or the
   * current entry is bound with no bitmap while the layout is unchanged. A ThumbLoadTask is then
   * started for the entry.
   */
  final void loadWindowView(SnapshotEntry paramSnapshotEntry, WeakReference<DeckChildView<SnapshotEntry>> paramWeakReference)
  {
    if ((paramWeakReference.get() == null) || (!paramSnapshotEntry.valid))
      return;
    String key = resolveGroupId(paramSnapshotEntry.url, paramSnapshotEntry.groupId);
    // Memory is keyed by the resolved group id itself, the disk cache by its hash.
    Bitmap localBitmap = this.thumbnailCache.get(key);
    if ((localBitmap != null) && (paramSnapshotEntry.viewHash != this.currentHashCode) && (paramSnapshotEntry.valid))
    {
      paramWeakReference.get().bindThumbnail(paramSnapshotEntry, localBitmap, paramSnapshotEntry.title);
    }
    else
    {
      String str2 = "MultiWindowPage loadWindowViewData:" + paramSnapshotEntry.url + " lru hasnot bmp groupId:" + paramSnapshotEntry.groupId + " hashCode" + paramSnapshotEntry.viewHash;
      DebugLog.debug();
      if ((localBitmap != null) && (paramSnapshotEntry.valid))
      {
        paramWeakReference.get().bindThumbnail(paramSnapshotEntry, localBitmap, paramSnapshotEntry.title);
      }
      else if ((paramSnapshotEntry.viewHash == this.currentHashCode) && (!this.layoutChanged))
      {
        paramWeakReference.get().bindThumbnail(paramSnapshotEntry, null, paramSnapshotEntry.title);
      }
      String str3 = "MultiWindowPage loadWindowViewData startAsyncTask: " + paramSnapshotEntry.toString();
      DebugLog.debug();
      if (paramSnapshotEntry.valid)
      {
        paramSnapshotEntry.loadTask = new ThumbLoadTask(this, paramWeakReference, paramSnapshotEntry);
        // SDK 10 and below call plain execute; later versions name the thread-pool executor,
        // because plain execute there runs tasks one at a time.
        if (Build.VERSION.SDK_INT <= 10)
          paramSnapshotEntry.loadTask.execute(new String[] { "" });
        else
          paramSnapshotEntry.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
      }
    }
  }

  /**
   * Returns null when the disk cache is null or closed, the key is absent, or reading fails.
   */
  private Bitmap readThumbnailFromDisk(SnapshotEntry paramSnapshotEntry)
  {
    Bitmap localBitmap = null;
    String key = resolveGroupId(paramSnapshotEntry.url, paramSnapshotEntry.groupId);
    CacheSnapshot localCacheSnapshot;
    try
    {
      if ((this.thumbnailDiskCache == null) || (this.thumbnailDiskCache.isClosed()))
        return localBitmap;
      localCacheSnapshot = this.thumbnailDiskCache.get(UrlUtils.toHashKey(key.getBytes()));
      if (localCacheSnapshot == null)
        return localBitmap;
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
      return localBitmap;
    }
    InputStream localInputStream = null;
    try
    {
      localInputStream = localCacheSnapshot.getStream();
      localBitmap = BitmapFactory.decodeStream(localInputStream);
      // A decoded disk hit is also put in the memory cache under the unhashed key, so the next
      // lookup skips the disk.
      this.thumbnailCache.put(key, localBitmap);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
          // a failed close ends the read and drops any pending error
          return localBitmap;
        }
      }
    }
    return localBitmap;
  }

  /**
   * Captures a client view and passes the result through scaleThumbnail. A web view is drawn into
   * a square RGB_565 bitmap whose side is its smaller measured dimension, so a 1080x1920 view
   * gives 1080x1080 holding the top of the page. Other views use the drawing cache. Errors,
   * OutOfMemoryError included, are logged and leave the bitmap null.
   */
  protected final Bitmap captureView(ClientView paramClientView)
  {
    Bitmap bitmap = null;
    if ((paramClientView instanceof MxWebClientView))
    {
      WebView localWebView = ((MxWebClientView)paramClientView).getWebView();
      int width = localWebView.getMeasuredWidth();
      int height = localWebView.getMeasuredHeight();
      String str1 = "MultiWindowPageviewWidth:" + width + " viewHeight;" + height;
      DebugLog.debug();
      if ((width > 0) && (height > 0))
      {
        int side = width <= height ? width : height;
        try
        {
          bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
          Canvas localCanvas1 = new Canvas(bitmap);
          localWebView.draw(localCanvas1);
        }
        catch (OutOfMemoryError localOutOfMemoryError1)
        {
          localOutOfMemoryError1.printStackTrace();
          DebugLog.error();
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
          DebugLog.error();
        }
      }
    }
    else
    {
      try
      {
        paramClientView.getView().setDrawingCacheEnabled(true);
        bitmap = paramClientView.getView().getDrawingCache();
      }
      catch (OutOfMemoryError localOutOfMemoryError3)
      {
        localOutOfMemoryError3.printStackTrace();
        DebugLog.error();
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
        DebugLog.error();
      }
    }
    Bitmap thumbnail = scaleThumbnail(bitmap);
    // Disabled only after scaling, because turning the drawing cache off destroys the bitmap the
    // thumbnail was made from.
    paramClientView.getView().setDrawingCacheEnabled(false);
    return thumbnail;
  }

  /**
   * Crops the top of the bitmap to the card's shape, then shrinks it by a factor chosen by screen
   * density; a null bitmap gives null.
   */
  private Bitmap scaleThumbnail(Bitmap paramBitmap)
  {
    Bitmap scaled;
    if (paramBitmap == null)
    {
      scaled = null;
    }
    else
    {
      int width = paramBitmap.getWidth();
      int height = paramBitmap.getHeight();
      if (width >= height)
        width = height;
      float factor;
      if (this.deckView != null)
      {
        factor = this.deckView.getThumbnailRatio();
      }
      else
      {
        int deckWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // Fallback without a deck, e.g. a 1080-pixel screen with sidePaddingRatio 0.1 leaves 972,
        // and an inset of 48 gives a ratio of 924/972, about 0.95.
        deckWidth -= (int)(deckWidth * this.displayConfig.sidePaddingRatio);
        factor = (float)(deckWidth - this.displayConfig.thumbnailInset) / deckWidth;
      }
      // The crop keeps the smaller side as width and the ratio times that width as height, capped
      // at the real height; e.g. 1080x1080 at ratio 0.9 becomes 1080x972.
      int cropHeight = Math.min((int)(factor * width), height);
      try
      {
        scaled = Bitmap.createBitmap(paramBitmap, 0, 0, width, cropHeight, new Matrix(), true);
        try
        {
          // Density 1.5 gives 0.8, exactly 2.0 gives 0.6, above 2.0 gives 0.5, and any other
          // density gives 1/density; e.g. density 3.0 turns 1080x972 into 540x486.
          if (this.density == 1.5F)
            factor = 0.8F;
          else if (this.density > 2.0F)
            factor = 0.5F;
          else if (this.density == 2.0F)
            factor = 0.6F;
          else
            factor = 1.0F / this.density;
          Matrix localMatrix = new Matrix();
          localMatrix.postScale(factor, factor);
          scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), localMatrix, true);
        }
        catch (OutOfMemoryError localOutOfMemoryError2)
        {
          // When the shrink runs out of memory, the cropped bitmap is returned at full size.
          localOutOfMemoryError2.printStackTrace();
        }
      }
      catch (OutOfMemoryError localOutOfMemoryError1)
      {
        // When even the crop runs out of memory, the input bitmap is returned unchanged.
        scaled = paramBitmap;
        localOutOfMemoryError1.printStackTrace();
      }
      String str2 = "MultiWindowPage bitmap size:" + this.density + " scale:" + factor + "  ";
      DebugLog.debug();
    }
    return scaled;
  }

  /**
   * Each call starts a new thread running SnapshotUpdateTask, so nothing happens on the caller's
   * thread.
   */
  public final void saveThumbnail(BrowserTab paramBrowserTab, Bitmap paramBitmap)
  {
    new Thread(new SnapshotUpdateTask(this, paramBrowserTab, paramBitmap)).start();
  }

  /**
   * Fades alpha from 1 to 0 over hideDuration, then runs CallbackAfterTask wrapping the caller's
   * runnable. When not showing it does nothing; with no container it only clears showing, and the
   * runnable never runs.
   */
  public final void hide(Runnable paramRunnable)
  {
    if (this.container != null)
    {
      DebugLog.info();
      if (this.showing)
      {
        this.showing = false;
        CallbackAfterTask localCallbackAfterTask = new CallbackAfterTask(this, paramRunnable);
        if (this.container == null)
        {
          localCallbackAfterTask.run();
        }
        else
        {
          ObjectAnimator localAnimator = ObjectAnimator.ofFloat(this.container, "alpha", new float[] { 1.0F, 0.0F });
          localAnimator.setDuration(this.hideDuration);
          localAnimator.addListener(new RunOnAnimationEndCompat(this, localCallbackAfterTask));
          localAnimator.start();
        }
      }
    }
    else
    {
      DebugLog.info();
      this.showing = false;
    }
  }

  public final void setCurrentHashCode(int paramInt)
  {
    this.currentHashCode = paramInt;
  }

  public final void setListener(WindowListener paramWindowListener)
  {
    this.listener = paramWindowListener;
  }

  /**
   * When showing and resumed is set, rebuilds the deck from scratch. It marks the layout changed
   * so the current entry is not bound without a bitmap. Clearing resumed makes further calls do
   * nothing until pause.
   */
  public final void resume()
  {
    if ((this.showing) && (this.resumed))
    {
      this.layoutChanged = true;
      buildViews();
      bindListeners();
      refreshWindows();
      this.orientation = this.context.getResources().getConfiguration().orientation;
    }
    this.resumed = false;
  }

  public final void pause()
  {
    this.resumed = true;
  }

  /**
   * Acts only while showing and when the orientation differs from the recorded one; it then resets
   * the deck, initialises DeckViewConfig again and redraws.
   */
  public final void handleOrientationChange()
  {
    if (this.showing)
    {
      int newOrientation = this.context.getResources().getConfiguration().orientation;
      if (this.orientation != newOrientation)
      {
        this.layoutChanged = true;
        this.deckView.reset();
        DeckViewConfig.init(this.context);
        this.deckView.invalidate();
        this.orientation = newOrientation;
      }
    }
  }

  /**
   * The disk cache field is cleared only when close succeeds; after an IOException it keeps the
   * old reference.
   */
  public final void release()
  {
    if (this.thumbnailCache != null)
      this.thumbnailCache.evictAll();
    if (this.thumbnailDiskCache != null)
    {
      try
      {
        this.thumbnailDiskCache.close();
        this.thumbnailDiskCache = null;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
  }

  /**
   * Resolves a name under the app cache directory, e.g. window_thumb becomes
   * cacheDir/window_thumb.
   */
  public static File getCacheFile(Context paramContext, String paramString)
  {
    return new File(paramContext.getCacheDir().getPath() + File.separator + paramString);
  }

  /**
   * On a skin change both caches are wiped and reopened in the background. A previous reload
   * thread is interrupted and dropped, and a new thread runs the same BgSnapshotTask instance
   * after skinDelay is reset.
   */
  @Override
  public final void onReceiveAction(Context paramContext, Intent paramIntent)
  {
    if ("com.mx.action.skin.changed".equals(paramIntent.getAction()))
    {
      clearThumbnails();
      if (this.skinThread != null)
      {
        this.skinThread.interrupt();
        this.skinThread = null;
      }
      this.skinDelay = 5000;
      this.skinThread = new Thread(this.skinReloadTask);
      this.skinThread.start();
    }
  }
}
