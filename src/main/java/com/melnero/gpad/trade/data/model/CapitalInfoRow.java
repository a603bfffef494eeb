/*
 * Holds one currency's row of the capital reply as values that line up by index with the shared
 * static codes array. A lookup scans codes for a field code and returns the value at the same
 * index, or a default when the code is absent. The headers and codes arrays are static and public,
 * so every row shares them; they are set from outside this class, once per reply.
 */
package com.melnero.gpad.trade.data.model;

/** One currency row of the capital reply (11105), with the column names and codes of the reply. */
public final class CapitalInfoRow {
    /** The column names of the last capital reply. */
    public static String[] headers;
    /** The field codes of the last capital reply, in the order of the headers. */
    public static String[] codes;

    private final String[] values;
    private final String currency;
    private final String status;

    /** values in the order of codes; status is the row's field 1415. */
    public CapitalInfoRow(String[] values, String currency, String status) {
        this.values = values;
        this.currency = currency;
        this.status = status;
    }

    public String[] getValues() {
        return values;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    /** The row's account type (field 1021), "" when the reply has no such column. */
    public String getType() {
        return value("1021", "");
    }

    /** The money available (field 1078), "--" when the reply has no such column. */
    public String getAvailable() {
        return value("1078", "--");
    }

    /**
     * Walks codes and values together and stops at the shorter array, so the index stays in range.
     * Example: codes {"1028","1078"}, values {code, "500"} and the code "1078" give "500". A null
     * codes array gives the default.
     */
    private String value(String code, String missing) {
        for (int i = 0; codes != null && i < codes.length && i < values.length; i++) {
            if (codes[i].equals(code)) {
                return values[i];
            }
        }
        return missing;
    }
}
