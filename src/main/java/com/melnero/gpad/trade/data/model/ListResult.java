/*
 * Wraps one table reply. The constructor fixes the column names, rows and colours. Field codes,
 * total and extra rows are set afterwards through setters and stay null or zero until then. The
 * getters return the stored arrays themselves, so a caller's changes to them show through.
 */
package com.melnero.gpad.trade.data.model;

/**
 * A table reply for a list screen: the column names, the rows with their colours, the server's
 * total (field 1289), the columns' field codes and the extra rows a screen keeps per row.
 */
public final class ListResult {
    private final String[] headers;
    private final String[][] rows;
    private final int[][] colors;
    private String[] fieldCodes;
    private int totalCount;
    private String[][] extraData;

    /**
     * The arrays are stored as given, without a copy or any length check against each other.
     */
    public ListResult(String[] headers, String[][] rows, int[][] colors) {
        this.headers = headers;
        this.rows = rows;
        this.colors = colors;
    }

    /** The field codes of the columns, in the order of the column names. */
    public void setFieldCodes(String[] fieldCodes) {
        this.fieldCodes = fieldCodes;
    }

    public void setTotal(int total) {
        this.totalCount = total;
    }

    /** Rows of [2][rowCount]: per table row the values a screen acts on when the row is chosen. */
    public void setExtraRows(String[][] extraRows) {
        this.extraData = extraRows;
    }

    /** The column names. */
    public String[] getHeaders() {
        return headers;
    }

    public String[] getFieldCodes() {
        return fieldCodes;
    }

    public String[][] getRows() {
        return rows;
    }

    public int[][] getColors() {
        return colors;
    }

    /**
     * Stays 0 until setTotal is called.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public String[][] getExtraData() {
        return extraData;
    }
}
