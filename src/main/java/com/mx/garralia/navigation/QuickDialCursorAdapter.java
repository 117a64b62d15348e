/*
 * Turns a cursor of quick-dial rows into tablet item views and appends one add tile after the last
 * row. The constructor resolves the column indexes once and reads the thumbnail sizes from
 * dimension resources. bindView fills each view from the current row. For the icon it uses the
 * shared iconCache, then a decode of the stored blob, then a default image. For source 2 rows with
 * no blob, it also asks the tablet's icon loader for the icon.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;

public final class QuickDialCursorAdapter extends CursorAdapter {
	/**
	 * getColumnIndexOrThrow makes the constructor fail if the cursor lacks any of these columns.
	 */
	private int idColumn;
	private int titleColumn;
	private int urlColumn;
	private int positionColumn;
	private int iconColumn;
	private int sourceColumn;
	private int screenColumn;
	private int deletableColumn;
	/**
	 * Icon frame sizes in pixels. The plain pair is the default, and source 6 rows use the padding
	 * pair.
	 */
	private int thumbWidth;
	private int thumbHeight;
	private int thumbPaddingWidth;
	private int thumbPaddingHeight;
	MxHomeViewTablet10 tablet;

	public QuickDialCursorAdapter(MxHomeViewTablet10 tablet, Context context,
			Cursor c) {
		super(context, c);
		this.tablet = tablet;
		this.thumbWidth = tablet.getResources().getDimensionPixelSize(
				R.dimen.dial_panel_width);
		this.thumbHeight = tablet.getResources().getDimensionPixelSize(
				R.dimen.dial_panel_height);
		this.thumbPaddingWidth = tablet.getResources().getDimensionPixelSize(
				R.dimen.dial_panel_padding_width);
		this.thumbPaddingHeight = tablet.getResources().getDimensionPixelSize(
				R.dimen.dial_panel_padding_height);
		this.urlColumn = c.getColumnIndexOrThrow("url");
		this.idColumn = c.getColumnIndexOrThrow("_id");
		this.iconColumn = c.getColumnIndexOrThrow("icon");
		this.titleColumn = c.getColumnIndexOrThrow("title");
		this.positionColumn = c.getColumnIndexOrThrow("position");
		this.sourceColumn = c.getColumnIndexOrThrow("source");
		this.screenColumn = c.getColumnIndexOrThrow("screen");
		this.deletableColumn = c.getColumnIndexOrThrow("deletable");
	}

	// one extra slot at the end for the "add" item
	public final int getCount() {
		// With an empty cursor the count is 1, so only the add tile shows.
		return super.getCount() + 1;
	}

	public final void refresh() {
		this.tablet.refreshDials();
	}

	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The last index is the add tile. With 5 rows, position 5 builds the tile and positions 0
		// to 4 come from the cursor.
		if (position == this.getCount() - 1) {
			MxHomeViewTablet10.QuickDialItemView item = new MxHomeViewTablet10.QuickDialItemView(
					this.tablet, this.tablet.getContext());

			item.iconView.setImageResource(R.drawable.main_add_repeat_ui2);
			item.titleView.setText(com.mx.garralia.nweb.R.string.recommend_dial_edit);
			item.dialId = -1;
			item.setContentDescription(this.tablet.getResources().getString(com.mx.garralia.nweb.R.string.recommend_dial_edit));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.iconView
					.getLayoutParams();
			lp.width = this.thumbWidth;
			lp.height = this.thumbHeight;
			item.iconView.setLayoutParams(lp);
			view = item;
			return view;
		}

		// CursorAdapter moves the cursor to this position and then calls newView or bindView.
		view = super.getView(position, convertView, parent);
		return view;
	}

	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new MxHomeViewTablet10.QuickDialItemView(this.tablet,
				this.tablet.getContext());
	}

	public final void bindView(View view, Context context, Cursor cursor) {
		int dialId = 0;
		int dialPosition = 0;
		MxHomeViewTablet10.QuickDialItemView item = (MxHomeViewTablet10.QuickDialItemView) view;
		item.setBackgroundResource(R.drawable.dial_item_bg_selector_ui2);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.iconView
				.getLayoutParams();
		lp.width = this.thumbWidth;
		lp.height = this.thumbHeight;
		int position = cursor.getPosition();
		if (position < cursor.getCount()) {
			cursor.moveToPosition(position);
			String url = cursor.getString(this.urlColumn);
			dialId = cursor.getInt(this.idColumn);
			byte[] iconData = cursor.getBlob(this.iconColumn);
			dialPosition = cursor.getInt(this.positionColumn);
			// These three reads use tablet.dialCursor with this cursor's column indexes. They
			// match the bound row only while dialCursor is this same cursor at the same position.
			int source = this.tablet.dialCursor.getInt(this.sourceColumn);
			String screen = this.tablet.dialCursor.getString(this.screenColumn);
			boolean deletable = this.tablet.dialCursor.getInt(this.deletableColumn) > 0;

			item.titleView.setText(cursor.getString(this.titleColumn));
			item.url = url;
			item.dialId = dialId;
			item.position = dialPosition;
			item.source = source;
			item.screen = screen;
			item.deletable = deletable;
			// Source 4 is rewritten to source 2 with screen fullh, and source 5 gets screen fullv.
			if (source == 4) {
				item.screen = "fullh";
				item.source = 2;
			} else if (source == 5) {
				item.screen = "fullv";
			}

			if (source == 6) {
				lp.width = this.thumbPaddingWidth;
				lp.height = this.thumbPaddingHeight;
			}

			// A null bitmap from decoding, or any exception or out-of-memory error, falls back to
			// the default image.
			if (iconData != null && iconData.length != 0) {
				try {
					if (MxHomeViewTablet10.iconCache.get(dialId) != null) {
						item.iconView.setImageBitmap((Bitmap) MxHomeViewTablet10.iconCache
								.get(dialId));
					} else {
						Bitmap bitmap = BitmapFactory.decodeByteArray(iconData,
								0, iconData.length);
						if (bitmap != null) {
							item.iconView.setImageBitmap(bitmap);
							// Only successful decodes are cached, so an undecodable blob is
							// decoded again on each bind.
							MxHomeViewTablet10.iconCache.put(dialId, bitmap);
						} else {
							item.iconView.setImageResource(R.drawable.dial_item_default_ui2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.iconView.setImageResource(R.drawable.dial_item_default_ui2);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					item.iconView.setImageResource(R.drawable.dial_item_default_ui2);
				}
			} else {
				// With no stored blob the default image shows. For source 2 rows, a load for the
				// url is also started, with a callback given the dial id and iconCache.
				item.iconView.setImageResource(R.drawable.dial_item_default_ui2);
				if (source == 2) {
					String message = "bindview:  title: "
							+ cursor.getString(this.titleColumn);
					DebugLog.verbose();
					DialIconLoadCallback callback = new DialIconLoadCallback(
							this.tablet, item.dialId,
							MxHomeViewTablet10.iconCache);
					this.tablet.iconLoader.loadIcon(this.tablet.getContext(), url, callback);
				}
			}

			// Changes to lp, including the source 6 size, take effect only when set back here.
			item.iconView.setLayoutParams(lp);
		}
	}
}
