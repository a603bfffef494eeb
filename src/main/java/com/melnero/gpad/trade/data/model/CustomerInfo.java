/*
 * Plain public fields with no logic; every field stays null until a reply fills it.
 */
package com.melnero.gpad.trade.data.model;

/** The customer's details (12053): every {code, value} of the reply and the fields sent back. */
public final class CustomerInfo {
    public String[][] extraFields;
    public String field1182;
    public String field1185;
    public String field1290;
    public String field2002;
    public String field1025;
}
