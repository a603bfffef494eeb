/*
 * Turns raw quote integers into display text and colours. Prices are divided by 10 to the decimals
 * through scaled, changes and percent rates are taken against a base price, and large volumes are
 * shortened with 万 or 亿. A price or base of zero means no data and gives "--" or white.
 */
package com.melnero.gpad.util;

import android.graphics.Color;

/**
 * Quote values as the quote blocks carry them: prices are ints scaled by 10 to the power of the
 * code's decimals, volumes are in lots, amounts in units of 10,000 yuan.
 */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    /** The amount an amount field carries, in units of 10,000 yuan. */
    public static long decodeAmount(int value) {
        // Masking with 0xFFFFFFFFL reads the int as unsigned, so -1 becomes 4294967295 rather than
        // a negative amount.
        return value & 0xFFFFFFFFL;
    }

    public static String formatPrice(int price, int decimals) {
        if (price == 0) {
            return "--";
        }
        return scaled(price, decimals);
    }

    /** Red above the base price, green below it, white when equal or without a price. */
    public static int getColor(int price, int base) {
        if (price == 0 || base == 0 || price == base) {
            return Color.WHITE;
        }
        return price > base ? Color.RED : Color.GREEN;
    }

    /** The change from the base price, signed. */
    public static String formatChange(int price, int base, int decimals) {
        if (price == 0 || base == 0) {
            return "--";
        }
        // A negative difference already carries its minus from scaled. For example, price 1050,
        // base 1000 and decimals 2 give "+0.50".
        return (price > base ? "+" : "") + scaled(price - base, decimals);
    }

    /** The change from the base price in percent, signed, two decimals. */
    public static String formatRate(int price, int base) {
        if (price == 0 || base == 0) {
            return "--";
        }
        // The rate is kept in hundredths of a percent. Price 1050 and base 1000 give
        // round(50*10000.0/1000) = 500, which scaled prints as "+5.00%".
        long rate = Math.round((price - base) * 10000.0 / base);
        return (rate > 0 ? "+" : "") + scaled(rate, 2) + "%";
    }

    public static String formatVolume(int volume) {
        if (Math.abs(volume) >= 100000000) {
            // For example, 123456789/1000000 gives 123, shown as 1.23亿; the integer division drops
            // the rest.
            return scaled(volume / 1000000L, 2) + "亿";
        }
        if (Math.abs(volume) >= 100000) {
            // For example, 123456/100 gives 1234, shown as 12.34万.
            return scaled(volume / 100L, 2) + "万";
        }
        return String.valueOf(volume);
    }

    private static String scaled(long value, int decimals) {
        // Zero or negative decimals print the value without scaling.
        if (decimals <= 0) {
            return String.valueOf(value);
        }
        long unit = 1;
        for (int i = 0; i < decimals; i++) {
            unit *= 10;
        }
        // Leading zeros are put back. Value -5 with 2 decimals gives fraction "05" and prints as
        // "-0.05".
        String fraction = String.valueOf(Math.abs(value) % unit);
        while (fraction.length() < decimals) {
            fraction = "0" + fraction;
        }
        return (value < 0 ? "-" : "") + Math.abs(value) / unit + "." + fraction;
    }
}
