/*
 * An immutable holder: all four fields are final strings set once in the constructor. Price and
 * limit are kept as text and never parsed.
 */
package com.melnero.gpad.trade.data.model;

/** A new stock chosen for subscription: name, code, price and limit. */
public final class EntrustInfo {
    public final String name;
    public final String code;
    public final String price;
    public final String limit;

    public EntrustInfo(String name, String code, String price, String limit) {
        this.name = name;
        this.code = code;
        this.price = price;
        this.limit = limit;
    }
}
