/*
 * Clears per-session cached data by setting the session's code table to null; the private
 * constructor keeps the class from being instantiated.
 */
package com.melnero.gpad.trade.data;

/** Data cached for one trade session. */
final class TradeCache {
    private TradeCache() {
    }

    /** Drops the session's cached code table. */
    static void clear() {
        TradeSession.setCodeTable(null);
    }
}
