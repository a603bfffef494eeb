/*
 * Draws a day's minute line on a black View: four info texts along the top, a price area taking
 * the upper three quarters of the remaining height, and volume bars below it. setPointCount must
 * come before setMinuteData, because it sizes the point arrays and sets maxDataCount, and points
 * outside that range are dropped. setMinuteData fills slots by position and raises dataCount,
 * while clearData empties the slots but keeps their size. onDraw scales prices symmetrically
 * around the base price, using the held points plus the high and low. The setters store values
 * without redrawing.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.melnero.gpad.Bounds;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.util.PriceFormatter;

/**
 * The minute line of a code beside an order form: one point a minute (pointCount of them in a
 * day) drawn as a line against the base price, the volumes as bars below it, and four quote
 * values (amount, turnover, open, inner volume) above it. Points come from the 2942 quote block
 * (setMinuteData): short position of its first point, short count, then per point int price and
 * int volume, prices scaled by 10 to the power of the code's decimals. getPosition is the number
 * of points held, which the next 2942 request asks from.
 */
public final class EntrustPanel extends View {
    /** Points a day holds; equals the point count. */
    public int maxDataCount;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bounds bounds = new Bounds(0, 0, 0, 0);
    /**
     * Point arrays are indexed by minute slot; a price of 0 marks a slot with no price, which is
     * left out of both the line and the scale.
     */
    private int[] prices = new int[0];
    private int[] volumes = new int[0];
    /**
     * One past the highest slot filled since the last clearData; setMinuteData never lowers it.
     */
    private int dataCount;
    private int[] stockInfo;
    private int stockType;
    private int displayMode;
    private int auxValue;
    private int basePrice;
    private int decimals;
    private int highPrice;
    private int lowPrice;
    private int volume;
    private int lineColor = Color.WHITE;
    private final String[] infoTexts = { "", "", "", "" };
    private final int[] infoColors = { Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE };

    public EntrustPanel(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
        setBackgroundColor(Color.BLACK);
    }

    public void setBounds(Bounds bounds, Class<?> parentLayout) {
        this.bounds = bounds;
        setLayoutParams(Bounds.layoutParams(parentLayout, Math.max(0, bounds.getWidth()),
                Math.max(0, bounds.getHeight())));
    }

    /** Points of a day: the width of the line is divided into this many slots. */
    public void setPointCount(int count) {
        maxDataCount = count;
        // The new arrays start zeroed, so held points are lost while dataCount is only clamped to
        // the new size; the kept slots then draw as empty bars with no line.
        prices = new int[count];
        volumes = new int[count];
        dataCount = Math.min(dataCount, count);
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    /** The 2939 values of the code: kind, decimals, unit, base prices, previous close. */
    public void setStockInfo(int[] info) {
        stockInfo = info;
        if (info != null && info.length > 1) {
            // info[1] is taken as the decimals, and an array of length 0 or 1 leaves the previous
            // decimals; setMinuteData later replaces this value with its own argument.
            decimals = info[1];
        }
    }

    public void setStockType(int type) {
        stockType = type;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setAuxValue(int value) {
        auxValue = value;
    }

    /** The price the line is drawn against (the middle of the chart). */
    public void setBasePrice(int price) {
        basePrice = price;
    }

    public void setHighLow(int high, int low) {
        highPrice = high;
        lowPrice = low;
    }

    public void setInfoTexts(String amount, String turnover, String open, String inner) {
        infoTexts[0] = amount;
        infoTexts[1] = turnover;
        infoTexts[2] = open;
        infoTexts[3] = inner;
    }

    public void setInfoColors(int amount, int turnover, int open, int inner) {
        infoColors[0] = amount;
        infoColors[1] = turnover;
        infoColors[2] = open;
        infoColors[3] = inner;
    }

    /** The day's total volume. */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** Points held; the next minute-data request starts here. */
    public int getPosition() {
        return dataCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    /** Adds the points of a 2942 block at their position. */
    public void setMinuteData(byte[] data, byte decimals) {
        // The decimals passed here override those from setStockInfo and are used for the base
        // price label.
        this.decimals = decimals;
        PacketReader reader = new PacketReader(data);
        // Position and count are signed shorts, and a count of 0 or less adds nothing.
        int position = reader.readShort();
        int count = reader.readShort();
        // Every point is read even when its slot is out of range, so the reader stays in step with
        // the block. Example: position 30 and count 5 fill slots 30 to 34 and raise dataCount to
        // at least 35, but with maxDataCount 32 only slots 30 and 31 are kept.
        for (int i = 0; i < count; i++) {
            int price = reader.readInt();
            int pointVolume = reader.readInt();
            if (position + i >= 0 && position + i < maxDataCount) {
                prices[position + i] = price;
                volumes[position + i] = pointVolume;
                dataCount = Math.max(dataCount, position + i + 1);
            }
        }
    }

    /**
     * Clears the points, high, low, volume and info texts, but keeps the array size, base price,
     * decimals, stock info and line colour.
     */
    public void clearData() {
        dataCount = 0;
        for (int i = 0; i < prices.length; i++) {
            prices[i] = 0;
            volumes[i] = 0;
        }
        highPrice = 0;
        lowPrice = 0;
        volume = 0;
        for (int i = 0; i < infoTexts.length; i++) {
            infoTexts[i] = "";
            infoColors[i] = Color.WHITE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example at density 2 and height 400: textRow is 36, top is 40 and lineBottom is 40 + 360
        // * 3 / 4 = 310, so the price area spans 40 to 310 and the bars span 310 to 399.
        float textRow = 18 * density;
        float top = textRow + 4;
        float lineBottom = top + (height - top) * 3 / 4;
        String[] labels = { "额", "换", "开", "内" };
        for (int i = 0; i < infoTexts.length; i++) {
            paint.setColor(infoColors[i]);
            // Each info text takes a quarter of the width and is prefixed by its one-character
            // label.
            canvas.drawText(labels[i] + " " + infoTexts[i], 4 + i * width / 4f, textRow - 4, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, top, width - 1, height - 1, paint);
        canvas.drawLine(0, lineBottom, width, lineBottom, paint);
        paint.setStyle(Paint.Style.FILL);
        // Only the frame is drawn before a point count is set or any point arrives, which also
        // keeps maxDataCount positive for the slot width below.
        if (maxDataCount <= 0 || dataCount == 0) {
            return;
        }
        // The scale is symmetric around the base price so that it sits in the middle.
        int span = 1;
        // span starts at 1 so the divisions below never divide by zero, then grows to the largest
        // distance of any nonzero price, the high or the low from the base. Example: base 1000,
        // prices from 980 to 1030 and high 1040 give span 40.
        for (int i = 0; i < dataCount; i++) {
            if (prices[i] != 0) {
                span = Math.max(span, Math.abs(prices[i] - basePrice));
            }
        }
        if (highPrice != 0) {
            span = Math.max(span, Math.abs(highPrice - basePrice));
        }
        if (lowPrice != 0) {
            span = Math.max(span, Math.abs(lowPrice - basePrice));
        }
        float middle = (top + lineBottom) / 2;
        // This is half the price area less a 2 px margin, so a price of base ± span lands 2 px
        // inside the area's edge.
        float half = (lineBottom - top) / 2 - 2;
        // The width is divided into maxDataCount slots, so a partial day fills only the left part,
        // with point i drawn at x = i * step.
        float step = width / (float) maxDataCount;
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, middle, width, middle, paint);
        canvas.drawText(PriceFormatter.formatPrice(basePrice, decimals), 4, middle - 4, paint);
        canvas.drawText("量 " + PriceFormatter.formatVolume(volume), 4, lineBottom + textRow, paint);
        // The minimum of 1 makes an all-zero volume set draw empty bars instead of dividing by
        // zero.
        int maxVolume = 1;
        for (int i = 0; i < dataCount; i++) {
            maxVolume = Math.max(maxVolume, volumes[i]);
        }
        float lastX = -1;
        float lastY = 0;
        for (int i = 0; i < dataCount; i++) {
            float x = i * step;
            paint.setColor(Color.YELLOW);
            // Each bar rises from the bottom edge in proportion to its volume, and the largest one
            // reaches lineBottom.
            canvas.drawLine(x, height - 1, x,
                    height - 1 - (height - 1 - lineBottom) * volumes[i] / maxVolume, paint);
            if (prices[i] == 0) {
                continue;
            }
            // Example: middle 175, half 133, base 1000, span 40 and price 1020 give y = 175 - 133
            // * 20 / 40 = 108.5.
            float y = middle - half * (prices[i] - basePrice) / span;
            paint.setColor(lineColor);
            // The first priced slot is drawn as a single point, and each later one is joined to
            // the previous priced slot, so slots with price 0 are bridged rather than left as
            // gaps.
            if (lastX >= 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            } else {
                canvas.drawPoint(x, y, paint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
