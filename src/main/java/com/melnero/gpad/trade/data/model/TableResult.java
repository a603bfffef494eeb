/*
 * Holds reply rows, each with a matching label and int value at the same index. The static codes
 * array names the columns that every instance reads; because it is public and non-final, it can be
 * replaced.
 */
package com.melnero.gpad.trade.data.model;

/** The bank accounts of a reply: their rows, a label and the currency code of each. */
public final class TableResult {
    /** Field codes of the row values: bank code, bank name, currency. */
    public static String[] codes = {"1186", "1187", "1028"};

    public final String[][] rows;
    public final String[] labels;
    public final int[] values;

    public TableResult(String[][] rows, String[] labels, int[] values) {
        this.rows = rows;
        this.labels = labels;
        this.values = values;
    }
}
