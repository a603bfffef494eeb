/*
 * Holds one code's quote as text and derives display colours from it. getQuoteColors parses each
 * price and the previous close, treats missing or unparsable text as 0, and compares the two.
 * getTradeDetails returns the four price fields in a fresh array on each call.
 */
package com.melnero.gpad.trade.data.model;

import android.graphics.Color;

/**
 * The quote of a code lookup: ten price/volume pairs (five asks from the fifth down, then five
 * bids), the previous close (1172), high (1173), low (1178) and latest price (1181).
 */
public final class PageData {
    private final String[] quotes;
    private final String preClose;
    private final String highPrice;
    private final String lowPrice;
    private final String latestPrice;

    public PageData(String[] quotes, String preClose, String highPrice, String lowPrice,
                    String latestPrice) {
        this.quotes = quotes;
        this.preClose = preClose;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.latestPrice = latestPrice;
    }

    /** Price, volume, price, volume ...: index 8 is the best ask, index 10 the best bid. */
    public String[] getQuotes() {
        return quotes;
    }

    /** One colour per price of getQuotes: red above the previous close, green below it. */
    public int[] getQuoteColors() {
        // The array is half the length of quotes, because quotes alternate price and volume; an
        // odd trailing entry gets no colour.
        int[] colors = new int[quotes.length / 2];
        double base = toDouble(preClose);
        for (int i = 0; i < colors.length; i++) {
            double price = toDouble(quotes[i * 2]);
            // A zero on either side, or equal values, gives white. With a previous close of 10.00,
            // a price of 10.50 is red and 9.80 is green.
            colors[i] = price == 0 || base == 0 || price == base ? Color.WHITE
                    : price > base ? Color.RED : Color.GREEN;
        }
        return colors;
    }

    /** The reply's four price fields in its order: previous close, high, low, latest. */
    public String[] getTradeDetails() {
        return new String[]{preClose, highPrice, lowPrice, latestPrice};
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public String getPreClose() {
        return preClose;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    /**
     * Null or non-numeric text becomes 0, and the colour rule then shows white.
     */
    private static double toDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
