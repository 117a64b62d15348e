/*
 * A drag-and-drop grid cell for one quick-dial entry, showing an icon, a title, a delete button
 * and a folder highlight, with drag events arriving through the DragItemView overrides. When a
 * drop lands while the highlight is showing, onDrop either files the dragged item into this folder
 * or turns this cell and the dragged one into a new folder cell, writes the change through
 * QuickDialDb and slides the remaining cells into place. Folder icons are rebuilt into a grid of
 * child bitmaps and saved by a background task. Two layers are used: mDragLayer loads items,
 * bitmaps and new cells, while the inherited dragLayer and workspace place views and find screens,
 * so both must be set before drops happen.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.garralia.R;
import com.mx.garralia.statistics.DataReportHelper;
import com.mx.garralia.util.AppUtils;
import com.mx.braretro.BackgroundExecutor;
import com.mx.calnovan.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MxQuickItemView extends DragItemView {
	static final String TAG = MxQuickItemView.class.getSimpleName();
	
	private ImageView mDeleteButton;

	private ImageView mFolderHighlight;
	private TextView mTitle;
	private final int mIndex = 0;
	ImageView mIcon;
	private DropTarget mDeleteTarget;
	
	/**
	 * Separate from the base class's layer; onDrop and updateFolderIcon call it without a null
	 * check, so setDragLayer must run before either is used.
	 */
	private MxQuickDialDragLayer mDragLayer = null;
	private Context mContext;

	/**
	 * Read only in onDragStateChanged, together with mHighlight and the inherited dragging flag,
	 * to decide whether the delete button shows.
	 */
	private boolean mDropEnabled = false;
	private boolean mHighlight = false;
	private boolean mFolder = false;
	/** Told when this folder is left with one item; nothing sets it, the layer handles that case. */
	private DragStartListener folderTarget;

	public MxQuickItemView(Context context) {
		super(context);
		mContext = context;
	}

	public MxQuickItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIcon = (ImageView) findViewById(R.id.vf_icon);
		mDeleteButton = (ImageView) findViewById(R.id.vf_delete_button);
		mFolderHighlight = (ImageView) findViewById(R.id.vf_folder_highlight);
		mTitle = (TextView) findViewById(R.id.vf_title);
		mDeleteButton.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Looks the title view up lazily so it also works before onFinishInflate; title must not be
	 * null because toString is called on it.
	 */
	public final void setTitle(CharSequence title) {
		if (mTitle == null)
			mTitle = (TextView) findViewById(R.id.vf_title);
		mTitle.setText(title.toString());
	}

	public final void setDefaultIcon() {
		if (mIcon == null)
			mIcon = (ImageView) findViewById(R.id.vf_icon);
		mIcon.setImageResource(R.drawable.vf_icon_undefined);
	}

	/**
	 * A null bitmap is ignored and the current image stays.
	 */
	public final void setIconBitmap(Bitmap img) {
		if (mIcon == null)
			mIcon = (ImageView) findViewById(R.id.vf_icon);
		if (img != null) {
			mIcon.setImageBitmap(img);
		}
	}

	/**
	 * Unlike setIconBitmap, null, empty or undecodable bytes clear the icon, since the null result
	 * is still passed to setImageBitmap.
	 */
	public final void setIconBytes(byte[] imgBytes) {
		if (mIcon == null)
			mIcon = (ImageView) findViewById(R.id.vf_icon);
		Bitmap tmp = null;
		if (imgBytes != null && imgBytes.length != 0) {
			tmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
		}
		mIcon.setImageBitmap(tmp);
	}

	@Override
	public final View getIconView() {
		if (mIcon == null)
			mIcon = (ImageView) findViewById(R.id.vf_icon);
		return mIcon;
	}

	@Override
	public final void onDrop(DragHost source, View v, Object dragInfo) {
		// With no workspace there is nowhere to place or remove views, so the drop is dropped
		// without even hiding the highlight.
		if (workspace == null) {
			return;
		}
		
		String msg = TAG + "onDrop";
		DebugLog.debug();
		
		// The visible highlight marks this cell as the one taking the drop; otherwise the drop is
		// handed back to the workspace below.
		if (isHighlightVisible()) {
			try
			{
				QuickDialItemData dragItem = (QuickDialItemData)dragInfo;
				QuickDialItemData targetItem = (QuickDialItemData) getTag();
				
				// Folder target: the dragged row is linked to this folder, its view is moved with
				// code 10005, and the folder's contents are reloaded to decide on a redraw.
				if (targetItem.isFolder) {
					QuickDialDb.findValueByColumns(String.valueOf(targetItem.rowId), 0, String.valueOf(dragItem.rowId));
					moveItem( v, 10005);
					String pid = String.valueOf(targetItem.rowId);
					List<QuickDialItemData> updateItems = mDragLayer.loadItemsInFolder(pid);
					
					// Redraws only for 3 up to the display maximum; with a maximum of 4, reaching
					// 3 or 4 items redraws, while reaching 2 or 5 keeps the old icon.
					if (updateItems.size() <= AppConfig.getInstance().getMaxDisplayCount() && updateItems.size() > 2) {
						updateFolderIconAsync();
					}
					
					dragLayer.updateChildIndices((DragCellLayout) getParent());
					
					QuickDialManager.getInstance();
					QuickDialManager.markModified();
				} else {
					// Plain target: the returned string is the id of the row that replaces this
					// cell, read back below; a null or non-numeric id makes Integer.valueOf throw
					// into the catch.
					String updateId = QuickDialDb.findValueByColumns(null, targetItem.position, String.valueOf(targetItem.rowId), String.valueOf(dragItem.rowId));
					String folderName = mContext.getResources().getString(R.string.my_speeddial);
					QuickDialDb.existsInFolder(updateId,folderName);
					QuickDialItemData updateItem = QuickDialDb.getById(Integer.valueOf(updateId));
					
					DragCellLayout current = workspace.getCurrentScreen();
					View newItemView = mDragLayer.createItemView((ViewGroup) getParent(), updateItem, workspace);
					newItemView.setOnClickListener(dragLayer);
					newItemView.setLayoutParams((DragCellLayout.LayoutParams) getLayoutParams());
					// The new cell is inserted at this cell's index before this cell is removed,
					// so it keeps the same slot.
					current.addItemAt(newItemView, current.indexOfChild(this));
					current.removeView(this);
					
					DragCellLayout fromScreen = workspace.findScreenOf(v);
					if (null != fromScreen)
					{
						DragCellLayout.LayoutParams lp = (DragCellLayout.LayoutParams) v.getLayoutParams();
						
						// Same screen: the dragged view's slot is freed, the new cell is placed
						// with the dragged view's layout params and index, and the later cells are
						// shifted with animation.
						if (fromScreen == workspace.getCurrentScreen())
						{
							int viewIndex = fromScreen.indexOfChild(v);
							workspace.getCurrentScreen().removeView(v);
							
							dragLayer.placeView(newItemView, lp,
									viewIndex, true);
							
							animateShift(lp, viewIndex);
						}
						else
						{
							// Other screen: the new cell goes to index 0 with no layout params,
							// and the source screen is renumbered after losing the dragged view.
							DebugLog.debug();
							dragLayer.placeView(newItemView, null,
									0, false);
							
							fromScreen.removeView(v);
							dragLayer.updateChildIndices(fromScreen);
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} else {
			if (source != workspace) {
				dragLayer.setCurrentTarget((DragHost) workspace);
			}
			String notFolderMsg = TAG + "onDrop: is not folder";
			DebugLog.debug();
		}
		hideHighlight(true);
		
	}
	
	/**
	 * Walks children from startIndex to the end, giving each the layout params of the slot before
	 * it, starting with lp, so every cell moves back one slot; each slides from the difference
	 * between its old and new cell coordinates to zero over 100 ms, and the tag-to-index map is
	 * handed to the layer.
	 */
	private void animateShift(DragCellLayout.LayoutParams lp, int startIndex) {
		DragCellLayout current = workspace.getCurrentScreen();
		final Map<Object, Integer> indexMap = new HashMap<Object, Integer>();
		for (int index = startIndex; index <= current.getChildCount() - 1; ++index) {
			View v = current.getChildAt(index);
			indexMap.put(v.getTag(), index);
			DragCellLayout.LayoutParams targetLayout = (DragCellLayout.LayoutParams) v.getLayoutParams();
			v.setLayoutParams(lp);
			TranslateAnimation tranAnim = new TranslateAnimation(
					targetLayout.cellX - lp.cellX, 0, targetLayout.cellY - lp.cellY, 0);
			tranAnim.setDuration(100);
			v.startAnimation(tranAnim);
			// Carries this child's old params forward so the next child takes the slot this one
			// just left.
			lp = targetLayout;
		}
		dragLayer.applyIndexMap(indexMap);
	}

	/**
	 * Turns the drop point into a grid index, stores it as the item's position and saves it off
	 * the UI thread.
	 */
	@Override
	public final void onChangeScreen(View v, int x, int y) {
		DragCellLayout target = (DragCellLayout) v.getParent();
		int index = target.findTargetIndex(x, y);
		
		String msg = TAG + " drop changeViewScreen:" + index;
		DebugLog.debug();
		
		QuickDialItemData data = (QuickDialItemData) v.getTag();
		data.position = index;
		BackgroundExecutor.getInstance();
		BackgroundExecutor.execute(new ItemSaveRunnable(this, data));
	}

	public final void setDropEnabled(boolean dropEnabled) {
		mDropEnabled = dropEnabled;
	}
	
	public final boolean isHighlighted() {
		return mHighlight;
	}
	
	public final void setHighlighted(boolean b) {
		mHighlight = b;
	}

	public final void setDeleteTarget(DropTarget deleteTarget) {
		mDeleteTarget = deleteTarget;
	}

	public final void setDragLayer(MxQuickDialDragLayer mDragLayer) {
		this.mDragLayer = mDragLayer;
	}

	/** The drag layer of the base class, which this class's setDragLayer overload leaves unset. */
	public final void setOwner(DragLayerLayout owner) {
		super.setDragLayer(owner);
	}

	/** Where the delete button drops this item. */
	public final void setListener(DropTarget deleteTarget) {
		setDeleteTarget(deleteTarget);
	}

	public final void setFolder(boolean folder) {
		mFolder = folder;
	}

	public final boolean isFolder() {
		return mFolder;
	}

	/** The last cell of the grid, which opens the add screen: the layer gives it the url "add". */
	public final boolean isAddItem() {
		return getTag() instanceof QuickDialItemData && "add".equals(((QuickDialItemData) getTag()).url);
	}

	/**
	 * INVISIBLE rather than GONE keeps the icon's space in the layout.
	 */
	public final void setIconMode(boolean iconMode) {
		getIconView().setVisibility(iconMode ? View.VISIBLE : View.INVISIBLE);
	}

	public final void setChecked(boolean checked) {
		setSelected(checked);
	}
	
	@Override
	public void onClick(View v) {
		// The deletion is reported only when a tag is present, but the delete target is always
		// told; it must be set through setDeleteTarget or setListener first.
		if (v.getId() == R.id.vf_delete_button) {
			QuickDialItemData originalItem = (QuickDialItemData) getTag();
			if (originalItem == null){
				DebugLog.trace();
			}else{
				DataReportHelper.getInstance().deleteQuickDial( originalItem.title ,originalItem.url,originalItem.position);
			}
			mDeleteTarget.onDrop(this);
		}
	}
	
	/**
	 * Shrinks this cell to nothing over 100 ms and moves it with the same code 10005 that onDrop
	 * uses.
	 */
	public final void playEnterAnimation() {		
		startAnimation(createShrinkAnimation());
		moveItem(this, 10005);
	}
	
	@Override
	public final void onFolderChildDragOut(View v) {
		try {
			// The view's tag must be QuickDialItemData; any cast or database error is printed and
			// ignored.
			if (v != null && v.getTag() != null) {
				QuickDialItemData dragItem = (QuickDialItemData) v.getTag();
				int effectRow = QuickDialDb.clearParentId(dragItem.rowId);
				String msg = "drop onFolderChildDragOut:" + dragItem.toString();
				DebugLog.debug();
				// Local state is changed only when the database reports at least one row changed,
				// so a failed unlink leaves the view as it was.
				if (effectRow > 0) {
					dragItem.parentId = null;
					prepareView(v);
					dragLayer.onDragCancel();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		DebugLog.debug();
	}
	
	public final void updateFolderIconAsync()
	{
		// Each call starts a fresh thread rather than using BackgroundExecutor.
		new Thread(new ItemWaitForSizeRunnable(this)).start();
	}
	
	public final void updateFolderIcon()
	{
		String beginMsg = TAG + " begin updateFolderIcon";
		DebugLog.debug();
		
		// Does nothing for non-folder cells; the tag must be QuickDialItemData.
		QuickDialItemData folder = (QuickDialItemData) getTag();
		if (folder.isFolder)
		{
			String pid = String.valueOf(folder.rowId);
			List<QuickDialItemData> items = mDragLayer.loadItemsInFolder(pid);
			
			if (items != null)
			{
				// An emptied folder removes itself through the delete target, and a folder left
				// with one item passes itself to folderTarget.
				if (items.size() == 0 && folder.isFolder) {
					if (mDeleteTarget != null) {
						mDeleteTarget.onDrop(this);
					}
				} else if (items.size() == 1 && folder.isFolder) {
					if (folderTarget != null) {
						folderTarget.onFolderChildDragOut(this);
					}
				} else {
					// Uses measured sizes, so the icon must already have been laid out; the cell
					// grid is rebuilt on every call.
					int w = mIcon.getMeasuredWidth();// 获取控件的宽
					int h = mIcon.getMeasuredHeight();// 获取控件的高
					Rect r = new Rect();
					mIcon.getHitRect(r);
					mCellRects = BitmapGridUtil.buildRectGrid(w, h);
					Rect[] flat = BitmapGridUtil.flattenRects(mCellRects);
					
					// Holds at most four child bitmaps; the loop stops at the item count or the
					// display maximum, whichever is smaller.
					Bitmap[] files = new Bitmap[4];
					for (int i = 0; i < items.size() && i < AppConfig.getInstance().getMaxDisplayCount(); i++) {
						files[i] = mDragLayer.loadBitmap(String.valueOf(items.get(i).rowId));
					}
					Drawable folderDrawable = getResources().getDrawable(R.drawable.speed_dial_folder_highlight);
					Bitmap bg = AppUtils.drawableToBitmap(folderDrawable, w, h);
					Bitmap target = BitmapGridUtil.composeBitmaps(files, bg, w, h, flat);
					// Only a successful composition updates the icon, stores its bytes on the
					// folder item and saves that item off the UI thread.
					if (target != null) {
						this.setIconBitmap(target);
						folder.icon = AppUtils.bitmapToBytes(target);
						BackgroundExecutor.getInstance();
						BackgroundExecutor.execute(new ItemSaveAltRunnable(this, folder));
					}
				}
			}
		}
		
		String endMsg = TAG + "end updateFolderIcon";
		DebugLog.debug();
	}

	/**
	 * Rebuilt from the icon's measured size on each folder icon redraw.
	 */
	private Rect[][] mCellRects = null;
	
	@Override
	protected final boolean canAcceptDrop(Object dragInfo) {
		// Null input, a dragged folder, an item equal to this cell's tag, or two items with the
		// same non-null url are refused; two rows sharing a url are refused even if their ids
		// differ.
		if (dragInfo != null) {
			QuickDialItemData dragItem = (QuickDialItemData) dragInfo;
			QuickDialItemData item = (QuickDialItemData) getTag();
			if (dragItem.url != null && item.url != null && dragItem.url.equals(item.url))
				return false;
			if (!dragItem.isFolder && !dragInfo.equals(getTag()))
				return true;
		}
		return false;
	}

	@Override
	public final void onDragStateChanged(int stateCode) {
		// State 100001 shows the delete button only when not dragging, drops are enabled and no
		// highlight is set; 100000 and 100002 hide both the button and the highlight, without
		// animation.
		if (100001 == stateCode) {
			if (!dragging && mDropEnabled && !mHighlight)
			{
				mDeleteButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mDeleteButton.setVisibility(View.GONE);
			}
		} else if (100000 == stateCode || 100002 == stateCode) {
			mDeleteButton.setVisibility(View.GONE);
			hideHighlight(false);
		}
	}

    @SuppressWarnings("deprecation")
    @Override
    protected final void showHighlight() {
        // The highlight is 10% of the icon width larger on both sides; an icon of 100 by 80 gives
        // 110 by 90, centered, then it grows from half size over 100 ms.
        if (!isHighlightVisible()) {
            int width = mIcon.getWidth();
            int height = mIcon.getHeight();
            
            int hlHeight = (int) (width * 0.1) + height;
            int hlWidth = (int) (width * 0.1) + width;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(hlWidth,hlHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mFolderHighlight.setLayoutParams(lp);
            mFolderHighlight.setVisibility(View.VISIBLE);
            
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.speed_dial_folder_highlight);
            drawable.setAlpha(100);
            mFolderHighlight.setBackgroundDrawable(drawable);
            
            ScaleAnimation growAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    		AnimationSet growAnimationSet = new AnimationSet(true);
    		growAnimation.setInterpolator(new AccelerateInterpolator());
    		growAnimationSet.addAnimation(growAnimation);
    		growAnimationSet.setDuration(100);
    		
    		mFolderHighlight.startAnimation(growAnimationSet);
    		
    		setActive();
        }
    }

	/**
	 * A new set is built on each call, so the drop path and hideHighlight never share one
	 * animation object.
	 */
	private static AnimationSet createShrinkAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
				0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scaleAnimation);
		set.setDuration(100);
		return set;
	}

	@Override
	public final void hideHighlight(boolean animated) {
		if (mFolderHighlight != null && isHighlightVisible()) {
			DebugLog.debug();
			if (animated) {
				// The shrink starts and the view goes GONE at once.
				mFolderHighlight.startAnimation(createShrinkAnimation());
			}
			mFolderHighlight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * mFolderHighlight must be non-null, so this holds only after onFinishInflate.
	 */
	private boolean isHighlightVisible() {
		return mFolderHighlight.getVisibility() == View.VISIBLE;
	}

	@Override
	public final Animation createSlideAnimation(int dx, int dy) {
		TranslateAnimation tranAnim = new TranslateAnimation(dx, 0, dy, 0);
		tranAnim.setDuration(100);
		return tranAnim;
	}
	
	Handler handler = new ItemMessageHandler(this);
}
