/*
 * Plain public string fields for one fund row, null until a reply fills them.
 */
package com.melnero.gpad.trade.data.model;

/** One fund of a fund list reply. */
public final class FundListEntry {
    public String field1091;
    public String field1094;
    public String field1414;
    public String field1043;
    public String field1090;
    public String field1336;
}
