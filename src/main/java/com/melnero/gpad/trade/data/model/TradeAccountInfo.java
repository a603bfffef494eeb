/*
 * Plain public string fields, null until a reply fills them.
 */
package com.melnero.gpad.trade.data.model;

/** The reply to an account action (12333): its result flag, message and account type. */
public final class TradeAccountInfo {
    public String field1819;
    public String field1208;
    public String field1021;
}
