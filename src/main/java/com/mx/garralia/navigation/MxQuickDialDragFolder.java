/*
 * A quick-dial folder panel opens over the main grid, shows a folder item's child items in its own
 * drag workspace and lets the user rename the folder in place. The constructor copies style values
 * into the shared AppConfig. setDragLayer and then setupViews must run before openFolder, which
 * needs the layout params, the name field and the drag layer. openFolder sizes and centers the
 * panel, paints its background, animates it out of the source icon, fills the name field and loads
 * the children through the drag layer. closeFolder locks dragging on the main workspace, animates
 * or hides the panel and applies the edited name through updateFolderName.
 */
package com.mx.garralia.navigation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.garralia.DeviceConfig;
import com.mx.garralia.GlobalServices.AppUtils;
import com.mx.calnovan.DebugLog;
import com.mx.garralia.R;

import java.util.List;

/**
 * The panel listens to focus changes only so it can swap the placeholder folder name in and out of
 * the name field.
 */
public class MxQuickDialDragFolder extends LinearLayout implements View.OnFocusChangeListener
{
	/**
	 * Set true at the start of closeFolder and false in openFolder; callers read it through
	 * isClosing.
	 */
	private boolean  closing;
    private InputMethodManager inputMethodManager;
    private FolderAnimationListener animationListener;
    private final String logTag = "MxQuickDialDragFolder ";
    private DragWorkspace workspace;
    /**
     * Duration in milliseconds for the view animations before API 12 and for the close animator;
     * the open animator uses its own 1 ms and 200 ms steps.
     */
    private final long  animationDuration = 300;
    private DragCellScrollView cellScrollView;
    private DragCellLayout cellLayout;
    /**
     * Assigned only in setupViews, so every member that touches the name field needs setupViews to
     * have run first.
     */
    EditText folderNameEdit;
    /**
     * Turns true when the name field gains focus and goes back to false at the end of each
     * updateFolderName call.
     */
    boolean editing = false;    
    /**
     * The folder icon that opened the panel; openFolder and closeFolder animate to and from its
     * cell, and closeFolder skips its animation and name update while this is null.
     */
    View dragSourceView = null;
    MxQuickDialDragLayer dragLayer = null;
    /**
     * Extra pixels added under two cell rows to get the panel height; 100 unless the
     * cell_extra_height attribute overrides it.
     */
    private int extraHeight = 100;
    /**
     * Left margin that centers the panel, set in openFolder and reused by closeFolder as the
     * panel's resting X.
     */
    private int horizontalOffset = 0;
    /**
     * Each programmatic setText on the name field first removes this watcher and then adds it
     * back, so it only sees what the user types.
     */
    TextWatcher nameWatcher = new FolderTextWatcher(this);
    
    /**
     * Delegates with a default style of 0, so the style values are still read.
     */
    public MxQuickDialDragFolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Skips attribute reading, so AppConfig is left untouched and extraHeight stays 100.
     */
    public MxQuickDialDragFolder(Context context) {
        super(context);
    }
    
    /**
     * Style values are written into the shared AppConfig singleton, so the most recently inflated
     * folder sets them for everything that reads AppConfig. The defaults are 1 row, 1 column, span
     * padding 0, cell padding 8 and a 20x20 cell. The cell width stays the grid's: the folder's
     * cells are the grid's cells.
     */
    public MxQuickDialDragFolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MxQuickDialDragFolder, defStyle, 0);
        int rowNum = a.getInt(R.styleable.MxQuickDialDragFolder_cell_row_num, 1);
        int colNum=  a.getInt(R.styleable.MxQuickDialDragFolder_cell_col_num, 1);
        int cellSpannPadding = a.getDimensionPixelSize(R.styleable.MxQuickDialDragFolder_cell_span_padding, 0);
        int cellPadding = a.getDimensionPixelSize(R.styleable.MxQuickDialDragFolder_cell_padding, 8);
        int cellWidth = a.getDimensionPixelSize(R.styleable.MxQuickDialDragFolder_cell_width, 20);
        int cellHeight = a.getDimensionPixelSize(R.styleable.MxQuickDialDragFolder_cell_height, 20);
        // The current field value is the fallback, so a layout without cell_extra_height keeps 100
        // px.
        extraHeight = a.getDimensionPixelSize(R.styleable.MxQuickDialDragFolder_cell_extra_height, extraHeight);
        AppConfig config = AppConfig.getInstance();
        config.setCellSpanPadding(cellSpannPadding);
        config.setCellPadding(cellPadding);
        config.setRowNum(rowNum);
        config.setColNum(colNum);
        config.setCellHeight(cellHeight);
        // The TypedArray is recycled only after all reads, since its values can't be read once it
        // is recycled.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    /**
     * Needs FrameLayout.LayoutParams already set, because of the cast, and setDragLayer called
     * first, since the drag layer is handed to the folder workspace here. Tablet width is
     * cellWidth*(columns+1)+2*horizontalPadding, e.g. 100*5+2*16=532 for 4 columns. Phone width is
     * the shorter screen side minus 2*horizontalPadding, e.g. 720-32=688. Height is
     * 2*cellHeight+extraHeight, e.g. 2*120+100=340.
     */
    public final void setupViews()
    {
        Point screenSize = AppUtils.getScreenSize(getContext());
		// Taking the shorter side keeps the phone width the same in portrait and landscape.
		int screenMinWidth = screenSize.x > screenSize.y ? screenSize.y : screenSize.x;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
		DeviceConfig.getInstance();
		if (DeviceConfig.isTablet()) {
			lp.width = AppConfig.getInstance().getCellWidth() * (AppConfig.getInstance().getColumnCount() + 1) + AppConfig.getInstance().getHorizontalPadding() * 2;
		} else {
			lp.width = screenMinWidth - AppConfig.getInstance().getHorizontalPadding() * 2;
		}
		lp.height = AppConfig.getInstance().getCellHeight() * 2 + this.extraHeight;  
        setLayoutParams(lp);
        
        // One listener serves both the open and the close view animation; each caller sets its
        // state before starting.
        animationListener = new FolderAnimationListener(this);
        inputMethodManager=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        folderNameEdit = (EditText)findViewById(R.id.folder_name);
        folderNameEdit.setTextColor(Color.DKGRAY);
        folderNameEdit.setOnFocusChangeListener(this);
        folderNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        folderNameEdit.addTextChangedListener(nameWatcher);
        folderNameEdit.setOnEditorActionListener(new FolderEditorActionListener(this));
        folderNameEdit.setOnKeyListener(new FolderKeyListener(this));        
        folderNameEdit.setOnLongClickListener(new FolderLongClickListener(this));
        workspace = (DragWorkspace)findViewById(R.id.folder_content);
        workspace.setDragLayer(dragLayer);
        workspace.setDragController(dragLayer);
        workspace.setDragging();
        workspace.setOnLongClickListener(dragLayer);
        cellScrollView = (DragCellScrollView)findViewById(R.id.folder_cell_scrollview);
        cellLayout = (DragCellLayout)findViewById(R.id.folder_cell_layout);
        // Clears the folder grid once, so loadFolderItems starts from an empty layout the first
        // time.
        cellLayout.resetCells();
        cellLayout.removeAllViews();
        getContext();
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        DebugLog.log();
        if (v.getId()==R.id.folder_name) {
            
            String text="MxQuickDialDragFolder onFocusChang: folder_name"+hasFocus;
            DebugLog.log();
            if (hasFocus)
            {
            	editing = true;
            	folderNameEdit.requestFocus();                    
                if (folderNameEdit.getText().toString().length()==0) {
                	folderNameEdit.removeTextChangedListener(nameWatcher);
                    folderNameEdit.setText((String)getContext().getString(R.string.folder_name));
                    folderNameEdit.addTextChangedListener(nameWatcher);
                    folderNameEdit.setTextColor(Color.GRAY);
                } else if(folderNameEdit.getText().toString().equals(getResources().getString(R.string.folder_name))) {
                	folderNameEdit.removeTextChangedListener(nameWatcher);
                    folderNameEdit.setText((String)"");
                    folderNameEdit.setTextColor(getResources().getColor(R.color.setting_page_item_title_color));
                    folderNameEdit.addTextChangedListener(nameWatcher);
                }
            } else {
                if (folderNameEdit.getText().toString().length()==0) {
                	folderNameEdit.removeTextChangedListener(nameWatcher);
                    folderNameEdit.setText((String)getContext().getString(R.string.folder_name));
                    folderNameEdit.addTextChangedListener(nameWatcher);
                    folderNameEdit.setTextColor(Color.GRAY);
                }
            }
        }
    }
    public final EditText getFolderNameEdit()
    {
    	return folderNameEdit;
    }
    public final boolean isEditing()
    {
    	return editing;
    }
    /**
     * With no source view, a later closeFolder only sets closing and locks dragging on the main
     * workspace.
     */
    public final void clearDragSource() {
    	dragSourceView = null;
    }
    
    public final void setDragLayer(MxQuickDialDragLayer value)
    {
    	dragLayer = value;
    }
    public final DragWorkspace getWorkspace()
    {
    	return workspace;
    }
    public final boolean isClosing() {
    	return closing;
    }
	/**
	 * Returns at once unless the source is a MxQuickItemView, whose tag must be a
	 * QuickDialItemData. Needs setupViews and setDragLayer done beforehand, since the layout
	 * params, name field and drag layer are used without checks.
	 */
	public final void openFolder(View sourceView) {
		if (sourceView == null || !(sourceView instanceof MxQuickItemView)) {
			return;
		}

		dragSourceView = sourceView;
		QuickDialItemData data = (QuickDialItemData) dragSourceView.getTag();
		final View src = dragSourceView;

		// Background painting is wrapped so that an OutOfMemoryError while allocating bitmaps
		// leaves the old background in place and opening goes on.
		try {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			int width = lp.width;
			int height = lp.height;
			int padding = getResources().getDimensionPixelSize(R.dimen.default_cell_background_shadow_size);
			Drawable d = getResources().getDrawable(R.drawable.quickdial_folder_bg);
			Bitmap bmp = AppUtils.drawableToBitmap(d, lp.width - padding / 2, lp.height - padding / 2);
			if (bmp != null) {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#ffffffff"));
				paint.setShadowLayer(padding / 2, 0, 0, getResources().getColor(R.color.quickdial_folder_bg_shadow_color));

				// The full-size bitmap gets a rounded white rectangle inset by half the shadow
				// padding on each side, with a shadow blur of padding/2 around it, and the folder
				// drawable is drawn into the same rectangle. For 688x340 with padding 8 the
				// rectangle is (4,4)-(684,336).
				Bitmap resizedBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				
				// 为了计算正确的shadow，需要对大阴影进行一系列的offset操作。
				final RectF rect = new RectF();
				rect.left = padding/2;
				rect.top = padding/2;
				rect.right = width - padding/2;
				rect.bottom = height - padding/2;
				
				Canvas canvas = new Canvas(resizedBmp);
				canvas.drawRoundRect(rect, padding, padding, paint);
				canvas.drawBitmap(bmp, null, rect, null);
				setBackgroundDrawable(new BitmapDrawable(resizedBmp));
			}
					
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}

		// Reopening clears the closing flag and unlocks dragging on the main workspace that
		// closeFolder locked.
		closing = false;
		dragLayer.getWorkspace().dragLocked = false;

		// reset layout params
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Centers the panel on the real screen width: 720 wide with a 688 panel gives a 16 px left
		// margin.
		horizontalOffset = (MxQuickDialDragLayer.getRealScreenSize(getContext()).x - lp.width) / 2;
		lp.setMargins(horizontalOffset, getResources().getDimensionPixelSize(R.dimen.cell_scroll_vertical_padding_land), 0, 0);
		setLayoutParams(lp);

		// API 12 and up use property animators; older versions fall back to view animations.
		if (Build.VERSION.SDK_INT > 11) {
			int scrollY = dragLayer.getScrollView().getScrollY();
			DragCellLayout.LayoutParams srcLp = (DragCellLayout.LayoutParams) dragSourceView.getLayoutParams();
			// Start point is the source cell's center in screen terms: a cell at x=200, width 120
			// gives fromX 260, and the main scroll offset is subtracted from its y.
			float fromX = srcLp.getX() + srcLp.width / 2;
			float fromY = (srcLp.getY() - scrollY) + srcLp.height / 2;

			float toX = horizontalOffset;
			float toY = getResources().getDimensionPixelSize(R.dimen.cell_scroll_vertical_padding_land);
			
			// The X and Y properties place the top-left corner, so the pivot sits there too and
			// the panel grows out of that corner.
			setPivotX(0); // MxQuickDialDragFolder坐标系需要设置到0点
			setPivotY(0);
			// This 1 ms step snaps the panel to scale 0 at the source center, and the next step
			// grows it over 200 ms to full size at its resting spot; the show listener is attached
			// to the first step.
			ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 0f), PropertyValuesHolder
					.ofFloat("scaleY", 0f), PropertyValuesHolder.ofFloat("X", fromX), PropertyValuesHolder.ofFloat("Y", fromY));
			scaleAnimator.setDuration(1);
			scaleAnimator.addListener(new FolderShowAnimatorListener(this));
			
			ObjectAnimator scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1f), PropertyValuesHolder
					.ofFloat("scaleY", 1f), PropertyValuesHolder.ofFloat("X", toX), PropertyValuesHolder.ofFloat("Y", toY));
			scaleUpAnimator.setDuration(200);
			
			AnimatorSet t = new AnimatorSet();
			t.play(scaleAnimator).before(scaleUpAnimator);
			t.start();
			
		} else {
			clearAnimation();

			DragCellLayout.LayoutParams scaleZoomIconParams = (DragCellLayout.LayoutParams) src.getLayoutParams();

			int left = scaleZoomIconParams.getX();
			int top = scaleZoomIconParams.getY();
			int screenWidth = (int) AppUtils.getScreenWidth(getContext());
			String msg = logTag + "screen:width:" + screenWidth;
			DebugLog.log();
			int scrollY = dragLayer.getScrollView().getScrollY();

			int offsetX = left - horizontalOffset;
			int offsetY = top - scrollY - getResources().getDimensionPixelSize(R.dimen.cell_scroll_vertical_padding_land);
			// 左侧边.

			if (left < screenWidth / 2) {
				offsetX = left - cellLayout.getWidth();
			}

			// State 0 marks the shared listener as showing before the animation starts.
			animationListener.setState(0);
			// Scales from 0 to full size about the view's center, and fillAfter keeps the end
			// state after the animation.
			ScaleAnimation scaleUpAnim = new ScaleAnimation(0.0f, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleUpAnim.setDuration(animationDuration);
			scaleUpAnim.setFillAfter(true);
	
			
			
			TranslateAnimation animIn = new TranslateAnimation(offsetX, 0, offsetY, 0);
			animIn.setDuration(animationDuration);
			animIn.setFillAfter(true);

			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scaleUpAnim);
			set.setAnimationListener(animationListener);
			
			
			startAnimation(set);
			setVisibility(View.VISIBLE);
		}

		// The tag is read again here for the title, after the animation setup.
		QuickDialItemData updatedData = (QuickDialItemData) sourceView.getTag();
		
		// The watcher is detached so that loading the stored title isn't seen as a user edit.
		folderNameEdit.removeTextChangedListener(nameWatcher);
		folderNameEdit.setText(updatedData.title);
		folderNameEdit.addTextChangedListener(nameWatcher);
		// A custom title gets the cursor at its end and the normal color; the placeholder title
		// gets the cursor at the start and gray text, matching onFocusChange.
		if (!updatedData.title.equals(getResources().getString(R.string.folder_name)))
        {
			folderNameEdit.setSelection(folderNameEdit.getText().toString().length());
			folderNameEdit.setTextColor(getResources().getColor(R.color.setting_page_item_title_color));
			folderNameEdit.setSelectAllOnFocus(false);
        } else {
        	folderNameEdit.setSelection(0);
        	folderNameEdit.setTextColor(Color.GRAY);
        }
		
        if (dragLayer.isAcceptingDrops())
        {
        	postDelayed(new FolderFocusRunnable(this), 500);
        }

		if (dragLayer != null) {
			// This has to stay after the animation code above, which reads the scroll offset from
			// dragLayer.getScrollView() before the folder's scroll view is handed over.
			dragLayer.setScrollView(cellScrollView, true);
		}

		// load subItems in this folder
		loadFolderItems(data.rowId);

		// adjust current snapIndex
		if (dragLayer.getWorkspace().getLastScreen() == 100001) {
			workspace.setLastScreen(100001);
		} else {
			workspace.setLastScreen(100000);
		}
		
		getContext();
	}
  
	/**
	 * Applies the edited name only while editing and only for a folder item. It hides the
	 * keyboard, turns an empty name into the placeholder, and sets the icon title and data.title
	 * only when QuickDialDb.existsInFolder returns true for that row id and name. Either way,
	 * editing ends and the field loses focus.
	 */
	public final void updateFolderName(View sourceView) {
		String msg = "updateFolderName:" + editing;
		DebugLog.log();
		if (editing && sourceView != null && sourceView instanceof MxQuickItemView) {
			MxQuickItemView sourceIcon = (MxQuickItemView) sourceView;
			QuickDialItemData data = (QuickDialItemData) sourceIcon.getTag();
			if (sourceIcon.isFolder()) {
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(folderNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				String folderName = folderNameEdit.getText().toString();
		        if (folderName.equals(""))
		        {
		        	folderName = getResources().getString(R.string.folder_name);
		        }		
				if(QuickDialDb.existsInFolder(String.valueOf(data.rowId), folderName))
				{
					sourceIcon.setTitle(folderName);
					data.title = folderName;					
				} 
			}
		}
		editing = false;
        folderNameEdit.clearFocus();
	}

	/**
	 * load Items in folder
	 * 
	 * @param folderRowId
	 */
	private void loadFolderItems(long folderRowId) {
		List<QuickDialItemData> dataList = dragLayer.loadItemsInFolder(String.valueOf(folderRowId));
		int itemNum = dataList.size();

		// resize cell layout Scroller; the scroller is at least two rows high.
		int rows = AppConfig.getInstance().getRowCount(itemNum, true);
		int scrollViewHeight = (rows >= 2 ? rows : 2) * AppConfig.getInstance().getCellHeight() + AppConfig.getInstance().getVerticalPadding() * 2;
		MxQuickDialDragLayer.resetScrollView(cellScrollView, scrollViewHeight);
		cellLayout.setGridSize(AppConfig.getInstance().getColumnCount(), rows);

		for (int i = 0; i < dataList.size(); i++) {
			QuickDialItemData data = dataList.get(i);
			// Assumes every child in the folder grid is a MxQuickItemView.
			MxQuickItemView child = (MxQuickItemView) cellLayout.getChildAt(i);
			if (child == null) {
				child = (MxQuickItemView) dragLayer.createItemView(null, data, workspace);
				int[] pos = cellLayout.getCellPosition(i);
				workspace.addItemAt(child, pos[0], pos[1]);
			} else {
				// reuse available view.
				child.setTitle(data.title);
				child.setTag(data);
				child.setIconBitmap(dragLayer.loadBitmap(String.valueOf(data.rowId)));
				child.setIconMode(true);
				child.setDropEnabled(data.deletable);
				child.setHighlighted(false);
				child.setChecked(false);

				// A reused view keeps its layout params object and only gets the cell coordinates
				// for index i.
				DragCellLayout.LayoutParams lp = (DragCellLayout.LayoutParams) child.getLayoutParams();
				int[] pos = cellLayout.getCellPosition(i);
				lp.cellX = pos[0];
				lp.cellY = pos[1];
				child.setLayoutParams(lp);
			}
			
			//子项也使用同样click listener
			child.setOnClickListener(dragLayer);
		}

		// remove rest view;
		for (int i = cellLayout.getChildCount() - 1; i >= dataList.size(); i--) {
			cellLayout.removeViewAt(i);
		}
	}

	/**
	 * Always sets closing and locks dragging on the main workspace, even when the panel is hidden
	 * or has no source view. With animate true it shrinks toward the source icon. With animate
	 * false it hides at once, clears the drag flag, shows the source icon and hides the keyboard.
	 */
	public final void closeFolder(boolean animate) {
		closing = true;
		dragLayer.getWorkspace().dragLocked = true;
		if (dragSourceView != null && getVisibility() == View.VISIBLE) {
			if (animate) {
				if (Build.VERSION.SDK_INT > 11) {
					int scrollY = dragLayer.getScrollView().getScrollY();
					DragCellLayout.LayoutParams srcLp = (DragCellLayout.LayoutParams) dragSourceView.getLayoutParams();
					// Same source-center formula as in openFolder, used here as the end point of
					// the shrink.
					float fromX = srcLp.getX() + srcLp.width / 2;
					float fromY = (srcLp.getY() - scrollY) + srcLp.height / 2;

					float toX = horizontalOffset;
					float toY = getResources().getDimensionPixelSize(R.dimen.cell_scroll_vertical_padding_land);
					
					setPivotX(0); // MxQuickDialDragFolder坐标系需要设置到0点
					setPivotY(0);
					ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 0f),
							PropertyValuesHolder.ofFloat("scaleY", 0f), PropertyValuesHolder.ofFloat("X", fromX), PropertyValuesHolder.ofFloat("Y", fromY));
					// Closing runs one 300 ms step from the current size to scale 0 at the source
					// center, with the hide listener attached.
					scaleAnimator.setDuration(animationDuration);
					scaleAnimator.addListener(new FolderHideAnimatorListener(this));
					scaleAnimator.start();
				} 
				else 
				{
					clearAnimation();

					DragCellLayout.LayoutParams scaleZoomIconParams = (DragCellLayout.LayoutParams) dragSourceView.getLayoutParams();
					int left = scaleZoomIconParams.getX();
					int top = scaleZoomIconParams.getY();
					int scrollY = dragLayer.getScrollView().getScrollY();
					int offsetX = left - horizontalOffset;
					int offsetY = top - scrollY - getResources().getDimensionPixelSize(R.dimen.cell_scroll_vertical_padding_land);
					if (left < (int) AppUtils.getScreenWidth(getContext()) / 2) {
						offsetX = left - cellLayout.getWidth();
					}

					// set state to hiding before animation starts.
					animationListener.setState(1);
					// Shrinks from full size to 0 about the view's center over animationDuration.
					ScaleAnimation scaleUpAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					scaleUpAnim.setDuration(animationDuration);
					scaleUpAnim.setFillAfter(true);

					TranslateAnimation animIn = new TranslateAnimation(0, offsetX, 0, offsetY);
					animIn.setDuration(animationDuration);
					animIn.setFillAfter(true);
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(scaleUpAnim);
					set.setAnimationListener(animationListener);
					startAnimation(set);
				}
			} else {
				setVisibility(View.GONE);
				dragLayer.clearDragFlag();

				if (dragSourceView != null) {
					dragSourceView.setVisibility(View.VISIBLE);
				}

				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(folderNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			// Puts back the plain folder drawable in place of the bitmap painted in openFolder;
			// this runs right away, even while the close animation is still playing.
			setBackgroundResource(R.drawable.quickdial_folder_bg);

			// Runs before the workspace screen handoff. It only renames when the name field was
			// still being edited.
			updateFolderName(dragSourceView);

			// restore the last screen of the main workspace if necessary.
			if (workspace.getLastScreen() == 100001) {
				dragLayer.getWorkspace().setLastScreen(100001);
			}
			workspace.setLastScreen(100000);

			// Passes dragLayer.getScrollView() back to setScrollView with the same true flag
			// openFolder used.
			dragLayer.setScrollView(dragLayer.getScrollView(), true);
		}
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
    }

    public static void noOp() {}
}
