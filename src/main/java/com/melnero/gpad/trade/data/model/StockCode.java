/*
 * A plain holder; market is an int and code is kept as text.
 */
package com.melnero.gpad.trade.data.model;

/** An optional stock: its market (0 Shenzhen, 1 Shanghai) and code. */
public final class StockCode {
    public int market;
    public String code;
}
