package com.melnero.gpad.trade.data.model;

/** The reply to a max-quantity query (12125): what may be traded now. */
public final class MaxQuantityInfo {
    /** The quantity that may be traded (field 1462). */
    public String availableQuantity;
    public String field1463;
    /** The upper limit of one order (field 1460). */
    public String upperLimit;
    public String field1568;
    /** The money available (field 1078). */
    public String availableMoney;
}
