/*
 * Plain public string fields with no logic, all null until a reply fills them.
 */
package com.melnero.gpad.trade.data.model;

/** The details of one fund. */
public final class FundDetail {
    public String field1091;
    public String field1323;
    public String field1123;
    public String field1094;
    public String field1089;
}
