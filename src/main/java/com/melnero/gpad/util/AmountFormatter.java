/*
 * Formats yuan amounts with two decimals. A magnitude of at least 100,000,000 is divided down and
 * suffixed 亿, and one of at least 10,000 is suffixed 万. Smaller amounts print as plain integers,
 * sign included.
 */
package com.melnero.gpad.util;

import java.text.DecimalFormat;

/** Money amounts in yuan, shortened with 万 or 亿 when large. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    public static String format(long amount) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (Math.abs(amount) >= 100000000L) {
            return format.format(amount / 100000000.0) + "亿";
        }
        if (Math.abs(amount) >= 10000L) {
            return format.format(amount / 10000.0) + "万";
        }
        return String.valueOf(amount);
    }

    /** An amount given as text; text that is no number is returned as it is. */
    public static String format(String amount) {
        try {
            // The parsed value is cut toward zero, so "12345.9" becomes 12345 and formats as
            // 1.23万. Null text is caught and returned as null.
            return format((long) Double.parseDouble(amount.trim()));
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
