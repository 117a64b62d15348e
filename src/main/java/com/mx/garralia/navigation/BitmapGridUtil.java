/*
 * Draws bitmaps into a grid of equal cells. buildRectGrid takes padding, spacing and row and
 * column counts from the shared QuickDialGridConfig and returns rectangles row by row.
 * flattenRects lists them in row-major order. composeBitmaps pairs bitmap i with rectangle i, so
 * rects needs at least as many entries as bitmaps.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class BitmapGridUtil {
	/**
	 * Returns a new ARGB_8888 bitmap of the target size. If allocation or drawing runs out of
	 * memory, the background bitmap itself is returned unscaled.
	 */
	public static Bitmap composeBitmaps(Bitmap[] bitmaps_snapshot,
			Bitmap background, int targetWidth, int targetHeight, Rect[] rects) {
		Bitmap composedBitmaps = null;

		try {
			composedBitmaps = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(composedBitmaps);
			// A null source rect draws the whole background, stretched to fill the target.
			canvas.drawBitmap(background, null, new Rect(0, 0, targetWidth,
					targetHeight), null);
			for (int i = 0; i < bitmaps_snapshot.length; i++) {
				Bitmap bitmap = bitmaps_snapshot[i];
				// Null slots leave the background showing in their cell.
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, rects[i], null);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			composedBitmaps = background;
		}
		return composedBitmaps;
	}

	public static Rect[][] buildRectGrid(int width, int height) {
		Rect[][] rects;
		QuickDialGridConfig config = QuickDialGridConfig.getInstance();

		int spaceX = config.getSpacing();
		int spaceLeft = config.getPadding();
		int spaceRight = config.getPadding();
		int spaceTop = config.getPadding();
		int spaceBottom = config.getPadding();

		int row = config.getRowCount();
		int col = config.getColumnCount();
		
		// One spacing per gap between cells is subtracted per axis. Width 300, padding 10, spacing 10, two columns:
		// (300-10-10-10)/2 = 135, giving cells 10..145 and 155..290.
		int cellWidth = (width - spaceLeft - spaceRight - spaceX * (col - 1)) / col;
		int cellHeight = (height - spaceTop - spaceBottom - spaceX * (row - 1)) / row;
		rects = new Rect[row][col];
		
		// Rows start at the top padding, and each later row starts one spacing below the previous
		// bottom. Cells within a row advance the same way from the left padding, so a cell is
		// never wider or taller than the computed size.
		int nextTop = spaceTop;
		for (int i = 0; i < rects.length; i++) {
			int nextLeft = spaceLeft;
			int bottom = nextTop + cellHeight;
			for (int j = 0; j < rects[i].length; j++) {
				int right = nextLeft + cellWidth;
				rects[i][j] = new Rect(nextLeft, nextTop, right, bottom);
				nextLeft = right + spaceX;
			}
			nextTop = bottom + spaceX;
		}
		return rects;
	}

	public static Rect[] flattenRects(Rect[][] grid) {
		// The array is sized from the config's cell count rather than from the grid. The grid must
		// hold no more cells than that count, and any extra slots stay null.
		Rect[] flattenRects = new Rect[QuickDialGridConfig.getInstance().getCellCount()];
		for (int i = 0, m = 0; i < grid.length; i++) {
			Rect[] row = grid[i];
			for (int j = 0; j < row.length; j++) {
				Rect rect = row[j];
				flattenRects[m++] = rect;
			}
		}
		return flattenRects;
	}

}
