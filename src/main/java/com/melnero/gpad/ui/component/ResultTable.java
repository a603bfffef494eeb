/*
 * Draws a scrollable, paged result table by hand on a Canvas and turns raw screen touches into
 * scrolling, row taps and page requests. The owning panel sets the headers, start index, total
 * count and rows, then calls notifyDataChanged. That measures column widths from the text and
 * keeps the scroll offsets in range. onDraw paints the visible rows and then the fixed header row
 * over them. Row positions, tap hit-testing and the scroll limits all assume one header row of
 * rowHeight followed by data rows of the same height.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.melnero.gpad.Bounds;
import com.melnero.gpad.TradeBaseActivity;
import com.tianfengzq.gpad.R;

import java.util.Vector;

/**
 * A table of one page of query rows (rows startIndex .. startIndex + rowCount - 1 of totalCount
 * on the server), with a header row and per-cell colours. It takes the screen's touches through
 * handleTouch (screen coordinates; leftOffset/topOffset place the table on the screen): a drag
 * scrolls it, a tap reports the row to the screen's onTableClick, and a drag past the first or
 * last row asks the screen for the previous (gesture 2) or next (gesture 3) page.
 */
public final class ResultTable extends View {
    /** Hidden columns each row carries besides its cells (setExtraData). */
    public static final int EXTRA_COLUMNS = 2;

    /**
     * Null when the context is not a TradeBaseActivity; handleTouch then ignores every touch.
     */
    private final TradeBaseActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private final int cellPadding;
    private final int touchSlop;
    private final int textColor;
    private final int headerColor;
    private final int lineColor;
    private final int backgroundColor;

    /**
     * Size given by setBounds; it stands in for getWidth and getHeight until the view has been
     * laid out.
     */
    private Bounds bounds = new Bounds(0, 0, 0, 0);
    private String[] headers = new String[0];
    private final Vector<String[]> rows = new Vector<String[]>();
    private int[][] colors;
    /**
     * One entry per hidden column, each holding one value per row of the page.
     */
    private Vector<String>[] extraColumns = newColumns(0);
    private int[] columnWidths = new int[0];
    /**
     * When true, a generated row number column comes first and shifts every data column by one.
     */
    private boolean showRowIndex = true;
    private int startIndex = 0;
    private int totalCount = 0;
    private int leftOffset = 0;
    private int topOffset = 0;
    /**
     * Scroll offsets in pixels, kept within 0..maxScrollX and 0..maxScrollY by clampScroll.
     */
    private int scrollOffsetX = 0;
    private int scrollOffsetY = 0;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean tracking;
    private boolean dragging;
    /**
     * These record whether the table was already at its top or bottom when the finger went down;
     * only drags that start there turn pages.
     */
    private boolean atTopOnDown;
    private boolean atBottomOnDown;

    public ResultTable(Context context) {
        super(context);
        activity = context instanceof TradeBaseActivity ? (TradeBaseActivity) context : null;
        rowHeight = getResources().getDimensionPixelSize(R.dimen.table_row_height);
        cellPadding = getResources().getDimensionPixelSize(R.dimen.table_cell_padding);
        paint.setTextSize(getResources().getDimension(R.dimen.table_text_size));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textColor = getResources().getColor(R.color.table_text);
        headerColor = getResources().getColor(R.color.table_header);
        lineColor = getResources().getColor(R.color.table_line);
        backgroundColor = getResources().getColor(R.color.table_background);
    }

    @SuppressWarnings("unchecked")
    private static Vector<String>[] newColumns(int count) {
        return new Vector[count];
    }

    public void setHeaders(String[] headers) {
        this.headers = headers == null ? new String[0] : headers;
    }

    /** Size of the table; the layout params are made for a parent of the given class. */
    public void setBounds(Bounds bounds, Class<?> parentLayout) {
        this.bounds = bounds;
        // Layout params are rebuilt from the bounds, so setting bounds also resizes the view on
        // its next layout.
        setLayoutParams(Bounds.layoutParams(parentLayout, bounds.getWidth(), bounds.getHeight()));
    }

    public void setBounds(Bounds bounds) {
        setBounds(bounds, LinearLayout.class);
    }

    public Bounds getBounds() {
        return bounds;
    }

    /** Rows the server holds in all. */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** Server index of the first row of the next setData. */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setShowRowIndex(boolean showRowIndex) {
        this.showRowIndex = showRowIndex;
    }

    /**
     * The page's rows and their cell colours (0 = the usual colour). mode 1 is a new page and
     * starts at its top; mode 0 is the same page again and keeps the position.
     */
    public void setData(int mode, String[][] data, int[][] cellColors) {
        // Only the references are added to the vector, so the rows' string arrays are shared with
        // the caller.
        rows.clear();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                rows.add(data[i]);
            }
        }
        colors = cellColors;
        // Mode 0 keeps the scroll offsets, which notifyDataChanged then clamps to the new rows.
        if (mode == 1) {
            resetPosition();
        }
    }

    /**
     * Hidden columns of the page's rows, column by column (data[column][row]); at most
     * columnCount of them are kept. getExtraData reads them back.
     */
    public void setExtraData(int mode, int columnCount, String[][] data) {
        // Example: columnCount 2 with three data columns keeps two; null data leaves no hidden
        // columns.
        int count = data == null ? 0 : Math.min(columnCount, data.length);
        extraColumns = newColumns(count);
        for (int column = 0; column < count; column++) {
            extraColumns[column] = new Vector<String>();
            if (data[column] != null) {
                for (int row = 0; row < data[column].length; row++) {
                    extraColumns[column].add(data[column][row]);
                }
            }
        }
    }

    /** Hidden column i of the rows, by row; empty when there is none. */
    public Vector<String> getExtraData(int column) {
        if (column < extraColumns.length) {
            return extraColumns[column];
        }
        // A new empty vector is returned each time, so adding to it changes nothing here.
        return new Vector<String>();
    }

    public Vector<String[]> getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    public void clearRows() {
        rows.clear();
        colors = null;
        extraColumns = newColumns(0);
        // startIndex 0 with no rows makes getLastIndex -1, so hasNextPage then only asks whether
        // totalCount is above 0.
        startIndex = 0;
        resetPosition();
    }

    /** Server index of the first row held. */
    public int getFirstIndex() {
        return startIndex;
    }

    /** Server index of the last row held (startIndex - 1 when none). */
    public int getLastIndex() {
        // Example: startIndex 35 with 10 rows gives 44, and hasNextPage holds while 45 is below
        // totalCount.
        return startIndex + rows.size() - 1;
    }

    public boolean hasNextPage() {
        return getLastIndex() + 1 < totalCount;
    }

    /** The data changed: columns are measured again and the table redrawn. */
    public void notifyDataChanged() {
        measureColumns();
        clampScroll();
        postInvalidate();
    }

    /** The size changed: the position is kept inside the rows. */
    public void updateLayout() {
        measureColumns();
        clampScroll();
        requestLayout();
    }

    public void resetPosition() {
        scrollOffsetX = 0;
        scrollOffsetY = 0;
    }

    /** After a move to the next page: its first rows are shown. */
    public void scrollDown() {
        scrollOffsetY = 0;
        postInvalidate();
    }

    /** After a move to the previous page: its last rows are shown. */
    public void scrollUp() {
        // maxScrollY uses the current rows, so setData must come first for this to reach the new
        // page's end.
        scrollOffsetY = maxScrollY();
        postInvalidate();
    }

    private String cell(int row, int column) {
        if (showRowIndex) {
            if (column == 0) {
                // Row numbers are one-based server positions: row 0 of a page starting at 35 shows
                // 36.
                return String.valueOf(startIndex + row + 1);
            }
            column--;
        }
        String[] values = rows.get(row);
        // Short or null rows show blank cells rather than failing.
        if (values == null || column >= values.length || values[column] == null) {
            return "";
        }
        return values[column];
    }

    private String header(int column) {
        if (showRowIndex) {
            if (column == 0) {
                return getResources().getString(R.string.table_row_index);
            }
            column--;
        }
        return column < headers.length && headers[column] != null ? headers[column] : "";
    }

    private int columnCount() {
        return headers.length + (showRowIndex ? 1 : 0);
    }

    private void measureColumns() {
        int count = columnCount();
        columnWidths = new int[count];
        int total = 0;
        // Each column is as wide as its widest header or cell text, plus padding on both sides.
        for (int column = 0; column < count; column++) {
            float width = paint.measureText(header(column));
            for (int row = 0; row < rows.size(); row++) {
                width = Math.max(width, paint.measureText(cell(row, column)));
            }
            columnWidths[column] = (int) width + 2 * cellPadding;
            total += columnWidths[column];
        }
        // Narrow tables are spread over the whole width.
        int width = getWidth() > 0 ? getWidth() : bounds.getWidth();
        if (count > 0 && total < width) {
            // Example: 300 px of columns in 400 px over 4 columns adds 25 to each; with 3 columns
            // each gets 33 and 1 px is left over.
            int extra = (width - total) / count;
            for (int column = 0; column < count; column++) {
                columnWidths[column] += extra;
            }
        }
    }

    private int contentWidth() {
        int total = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            total += columnWidths[i];
        }
        return total;
    }

    private int maxScrollY() {
        int height = getHeight() > 0 ? getHeight() : bounds.getHeight();
        // One extra row for the header: 10 rows of 40 px in a 300 px view give 11 * 40 - 300 =
        // 140.
        return Math.max(0, (rows.size() + 1) * rowHeight - height);
    }

    private int maxScrollX() {
        int width = getWidth() > 0 ? getWidth() : bounds.getWidth();
        return Math.max(0, contentWidth() - width);
    }

    private void clampScroll() {
        scrollOffsetX = Math.max(0, Math.min(scrollOffsetX, maxScrollX()));
        scrollOffsetY = Math.max(0, Math.min(scrollOffsetY, maxScrollY()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The spare-width spread depends on the view width, so a new size measures the columns
        // again.
        measureColumns();
        clampScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Headers set since the last measure change the column count, so the widths are rebuilt
        // before use.
        if (columnWidths.length != columnCount()) {
            measureColumns();
        }
        canvas.drawColor(backgroundColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this offset centres the text vertically within a row.
        float baseline = (rowHeight - metrics.ascent - metrics.descent) / 2;
        // Starting from the first row that reaches the view, height / rowHeight + 2 rows cover the
        // partly visible rows at both ends.
        int firstRow = scrollOffsetY / rowHeight;
        int visibleRows = getHeight() / rowHeight + 2;
        for (int row = firstRow; row < rows.size() && row < firstRow + visibleRows; row++) {
            // Data row r sits one row below the header: with rowHeight 40 and scroll 20, row 0
            // starts at y 20.
            int top = (row + 1) * rowHeight - scrollOffsetY;
            int x = -scrollOffsetX;
            for (int column = 0; column < columnWidths.length; column++) {
                paint.setColor(cellColor(row, column));
                canvas.drawText(cell(row, column), x + cellPadding, top + baseline, paint);
                x += columnWidths[column];
            }
            paint.setColor(lineColor);
            canvas.drawLine(0, top + rowHeight - 1, getWidth(), top + rowHeight - 1, paint);
        }
        // The header stays on top while the rows scroll under it.
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), rowHeight, paint);
        int x = -scrollOffsetX;
        for (int column = 0; column < columnWidths.length; column++) {
            paint.setColor(headerColor);
            canvas.drawText(header(column), x + cellPadding, baseline, paint);
            x += columnWidths[column];
        }
        paint.setColor(lineColor);
        canvas.drawLine(0, rowHeight - 1, getWidth(), rowHeight - 1, paint);
    }

    private int cellColor(int row, int column) {
        if (showRowIndex) {
            if (column == 0) {
                return textColor;
            }
            column--;
        }
        // A 0 entry, or a missing row or column of colours, falls back to textColor; the row
        // number column always uses it.
        if (colors != null && row < colors.length && colors[row] != null
                && column < colors[row].length && colors[row][column] != 0) {
            return colors[row][column];
        }
        return textColor;
    }

    /** A touch of the screen, in screen coordinates. */
    public void handleTouch(MotionEvent event) {
        // Event coordinates are screen positions; subtracting the offsets set by fitTable gives
        // table coordinates.
        float x = event.getX() - leftOffset;
        float y = event.getY() - topOffset;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only touches that start on the table move it.
            tracking = x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
        }
        // The remaining events of a gesture that began off the table are dropped until the next
        // down.
        if (!tracking || activity == null) {
            return;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            lastX = x;
            lastY = y;
            dragging = false;
            atTopOnDown = scrollOffsetY == 0;
            atBottomOnDown = scrollOffsetY >= maxScrollY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves within the touch slop still count as a tap.
            if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                dragging = true;
            }
            if (dragging) {
                // The offsets shrink as the finger moves right or down, so the content follows the
                // finger.
                scrollOffsetX -= (int) (x - lastX);
                scrollOffsetY -= (int) (y - lastY);
                clampScroll();
                lastX = x;
                lastY = y;
                // The raw screen y is reported here, not the table y.
                activity.onVerticalMove((int) event.getY());
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            tracking = false;
            float dy = y - downY;
            if (!dragging) {
                // Taps on the header row are ignored. Example with rowHeight 40, scroll 20 and y
                // 130: (130 - 40 + 20) / 40 gives row 2. A row past the last one is reported as
                // -1.
                if (y >= rowHeight) {
                    int row = ((int) y - rowHeight + scrollOffsetY) / rowHeight;
                    activity.onTableClick(this, row < rows.size() ? row : -1, (int) y);
                }
            } else if (Math.abs(dy) > rowHeight && Math.abs(dy) > Math.abs(x - downX)) {
                if (dy > 0 && atTopOnDown) {
                    activity.onGesture(2);
                } else if (dy < 0 && atBottomOnDown) {
                    activity.onGesture(3);
                }
            }
            break;
        default:
            break;
        }
    }
}
