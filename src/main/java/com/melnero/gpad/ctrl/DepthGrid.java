/*
 * Draws fifteen text rows on a black View: row 0 is the summary, rows 1 to 10 are the asks and
 * bids, and rows 11 to 14 are the four details, with gray lines under the summary, between the
 * asks and bids, and above the details. The setters only store their arrays, so the values appear
 * on the next draw, and a missing array or value is drawn as "--". pickPrice maps a y coordinate
 * back to a row using the same rowHeight as drawing, so a tapped row and a drawn row always match.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;

import com.melnero.gpad.Bounds;

/**
 * The five-level quote of a code drawn as text rows: the summary line (latest, previous close,
 * high, low), the five asks (卖五 .. 卖一) and five bids (买一 .. 买五) with their volumes, then the
 * reply's four price fields. A tap on an ask or bid row (pickPrice) puts its price into the
 * order form's price field.
 */
public final class DepthGrid extends View {
    /**
     * Row labels in drawing order; index i is also the level whose price is quotes[2*i] and whose
     * volume is quotes[2*i+1].
     */
    private static final String[] LEVELS = { "卖五", "卖四", "卖三", "卖二", "卖一",
            "买一", "买二", "买三", "买四", "买五" };
    private static final String[] DETAILS = { "昨收", "最高", "最低", "最新" };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private Bounds bounds = new Bounds(0, 0, 0, 0);
    private EditText priceInput;
    private String[] quotes;
    private int[] quoteColors;
    private String[] tradeDetails;
    private String[] summary;

    public DepthGrid(Context context) {
        super(context);
        // Text size and row height scale with screen density: 14 and 22 px at density 1, 28 and 44
        // px at density 2.
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        rowHeight = (int) (22 * density);
        setBackgroundColor(Color.BLACK);
    }

    /** Size of the grid (its width; the rows decide its height); params for the parent class. */
    public void setBounds(Bounds bounds, Class<?> parentLayout) {
        this.bounds = bounds;
        // Negative bounds sizes are clamped to 0 before they become layout params.
        setLayoutParams(Bounds.layoutParams(parentLayout, Math.max(0, bounds.getWidth()),
                Math.max(0, bounds.getHeight())));
        requestLayout();
    }

    public Bounds getBounds() {
        return bounds;
    }

    public int getGridWidth() {
        return Math.max(0, bounds.getWidth());
    }

    /** The field a picked price goes to. */
    public void setPriceInput(EditText priceInput) {
        this.priceInput = priceInput;
    }

    /** Ten price/volume pairs (asks from the fifth down, then bids) and a colour per price. */
    public void setQuotes(String[] quotes, int[] colors) {
        this.quotes = quotes;
        this.quoteColors = colors;
    }

    /** Previous close, high, low, latest. */
    public void setTradeDetails(String[] details) {
        this.tradeDetails = details;
    }

    /** Latest, previous close, high, low. */
    public void setSummary(String[] summary) {
        this.summary = summary;
    }

    public void clear() {
        quotes = null;
        quoteColors = null;
        tradeDetails = null;
        summary = null;
    }

    /** Puts the price of the ask or bid row at y (in the grid) into the price field. */
    public void pickPrice(float y) {
        // Row 0 is the summary, so one is subtracted to get the level. Example: rowHeight 44 and y
        // 100 give row 2, which is level 1 (卖四) with its price in quotes[2].
        int level = (int) (y / rowHeight) - 1;
        // Taps on the summary, on the detail rows, or past the end of a short quotes array do
        // nothing, and so does a grid with no price field.
        if (priceInput == null || quotes == null || level < 0 || level >= LEVELS.length
                || level * 2 >= quotes.length) {
            return;
        }
        String price = quotes[level * 2];
        // Empty prices and the "--" placeholder are not copied into the field.
        if (price != null && price.length() > 0 && !price.equals("--")) {
            priceInput.setText(price.trim());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One summary row, ten level rows and four detail rows make 15 rows, which is 330 px at
        // rowHeight 22; a taller bounds height wins. The width always comes from the bounds, and
        // the measure specs are ignored.
        int rows = 1 + LEVELS.length + DETAILS.length;
        setMeasuredDimension(getGridWidth(), Math.max(rows * rowHeight, bounds.getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Text is placed three quarters of the way down each row.
        float baseline = rowHeight * 0.75f;
        paint.setColor(Color.WHITE);
        if (summary != null) {
            canvas.drawText(text(summary, 0) + "  " + text(summary, 1) + "  " + text(summary, 2)
                    + "  " + text(summary, 3), 4, baseline, paint);
        }
        for (int i = 0; i < LEVELS.length; i++) {
            float y = rowHeight * (i + 1) + baseline;
            paint.setColor(Color.LTGRAY);
            canvas.drawText(LEVELS[i], 4, y, paint);
            // Each price takes the colour of its level, or white when no colour is given, while
            // volumes are always yellow; prices start at 30% of the width and volumes at 65%.
            paint.setColor(quoteColors != null && i < quoteColors.length ? quoteColors[i]
                    : Color.WHITE);
            canvas.drawText(text(quotes, i * 2), width * 0.3f, y, paint);
            paint.setColor(Color.YELLOW);
            canvas.drawText(text(quotes, i * 2 + 1), width * 0.65f, y, paint);
        }
        paint.setColor(Color.GRAY);
        // Lines under row 0, row 5 (the last ask) and row 10 (the last bid) separate the four
        // groups.
        canvas.drawLine(0, rowHeight, width, rowHeight, paint);
        canvas.drawLine(0, rowHeight * 6, width, rowHeight * 6, paint);
        canvas.drawLine(0, rowHeight * 11, width, rowHeight * 11, paint);
        for (int i = 0; i < DETAILS.length; i++) {
            // Detail rows start right after the ten levels, at row 11.
            float y = rowHeight * (i + 11) + baseline;
            paint.setColor(Color.LTGRAY);
            canvas.drawText(DETAILS[i], 4, y, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text(tradeDetails, i), width * 0.3f, y, paint);
        }
    }

    /**
     * Returns the placeholder "--" for a null array, an index past its end or a null entry, so
     * short or missing arrays never throw.
     */
    private static String text(String[] values, int index) {
        return values != null && index < values.length && values[index] != null
                ? values[index] : "--";
    }
}
