/*
 * A plain holder; its counts are stored beside the groups list rather than derived from it.
 */
package com.melnero.gpad.trade.data.model;

import java.util.List;

/** A label/value grid: groups of [maxRows][2] cells, each cell {value, label}. */
public final class GridResult {
    public List<String[][]> groups;
    public int groupCount;
    public int maxRows;
}
