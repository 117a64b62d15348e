/*
 * One shared instance fixes the folder icon grid at 2 rows by 2 columns, with a spacing of 3 dp in
 * pixels and a padding of twice that.
 */
package com.mx.garralia.navigation;

import android.content.res.Resources;

/** The 2x2 grid of small icons that BitmapGridUtil draws into a folder's icon. */
public final class QuickDialGridConfig {
    private static final QuickDialGridConfig INSTANCE = new QuickDialGridConfig();
    private final int spacing;

    private QuickDialGridConfig() {
        // Uses the system display density at class load. For example, density 2.0 gives spacing
        // round(6.0) = 6 px and padding 12 px.
        spacing = Math.round(3 * Resources.getSystem().getDisplayMetrics().density);
    }

    public static QuickDialGridConfig getInstance() {
        return INSTANCE;
    }

    public int getSpacing() { return spacing; }
    public int getPadding() { return 2 * spacing; }
    public int getRowCount() { return 2; }
    public int getColumnCount() { return 2; }
    /**
     * 2 x 2 = 4 cells.
     */
    public int getCellCount() { return getRowCount() * getColumnCount(); }
}
