/*
 * Exposes its ListResult through a getter; the class itself has no setter.
 */
package com.melnero.gpad.trade.data.model;

/** A list reply handed on inside another reply. */
public final class TradeQueryWrapper {
    private ListResult result;

    public ListResult getResult() {
        return result;
    }
}
