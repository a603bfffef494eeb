/*
 * Plain public fields with no logic; the strings start null and totalCount starts at zero.
 */
package com.melnero.gpad.trade.data.model;

/** One fund company of a list reply, with the list's total (1289). */
public final class FundCompany {
    public String field1115;
    public String field1089;
    public int totalCount;
}
