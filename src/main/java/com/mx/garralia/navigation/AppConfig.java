package com.mx.garralia.navigation;

/**
 * Geometry of the quick-dial grid and its folder, shared by the drag layer, the folder and the
 * cells. The layer's styleable sets the icon, cell width and margins; the folder's sets the cell
 * height; the column counts follow from the screen. All sizes are pixels.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private int cellWidth, cellHeight, iconSize, spacing, sideMargin, heightGap, widthGap;
    private int defaultColumns = 4, columns, columnCount, rows, bottomMargin;
    private int cellSpanPadding, cellPadding, rowNum, colNum;
    private boolean portrait = true;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public int getCellWidth() { return cellWidth; }
    public void setCellWidth(int v) { cellWidth = v; }
    public int getCellHeight() { return cellHeight; }
    public void setCellHeight(int v) { cellHeight = v; }
    public int getIconSize() { return iconSize; }
    public void setIconSize(int v) { iconSize = v; }
    public int getSpacing() { return spacing; }
    public void setSpacing(int v) { spacing = v; }
    public int getSideMargin() { return sideMargin; }
    public void setSideMargin(int v) { sideMargin = v; }
    public void setHeightGap(int v) { heightGap = v; }
    public void setWidthGap(int v) { widthGap = v; }
    public void setBottomMargin(int v) { bottomMargin = v; }
    public void setPortrait(boolean v) { portrait = v; }
    public void setRows(int v) { rows = v; }
    public void setCellSpanPadding(int v) { cellSpanPadding = v; }
    public void setCellPadding(int v) { cellPadding = v; }
    public void setRowNum(int v) { rowNum = v; }
    public void setColNum(int v) { colNum = v; }

    /** The styleable's column count: the grid never has fewer columns. */
    public void setDefaultColumns(int v) { defaultColumns = v; }
    public int getMinColumns() { return defaultColumns; }

    /** Columns of the main grid (from the icon size on the short screen side). */
    public int getColumns() { return columns > 0 ? columns : defaultColumns; }
    public void setColumns(int v) { columns = v; }

    /** Columns that whole cells fill across the screen width; the folder's grid uses them. */
    public int getColumnCount() { return columnCount > 0 ? columnCount : getColumns(); }
    public void setColumnCount(int v) { columnCount = v; }

    /** Rows needed for count cells, at least one. */
    public int getRowCount(int count, boolean inFolder) {
        int cols = inFolder ? getColumnCount() : getColumns();
        return Math.max(1, (count + cols - 1) / cols);
    }

    public int getHorizontalPadding() { return sideMargin; }
    public int getVerticalPadding() { return spacing; }
    public int getBottomHeight() { return bottomMargin; }
    public int getCornerRadius() { return iconSize / 8; }

    /** Icons drawn into a folder's icon: its 2x2 grid. */
    public int getMaxDisplayCount() { return 4; }
}
