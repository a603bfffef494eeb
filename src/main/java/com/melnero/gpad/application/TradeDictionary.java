/*
 * Keeps the broker list and result code as one pair: save replaces both by reference without
 * copying the Vector, and clear puts back an empty list and result 0.
 */
package com.melnero.gpad.application;

import java.util.Vector;

/** The broker list (BrokerInfo rows) the server sent last, with its result code. */
public final class TradeDictionary {
    private Vector brokers = new Vector();
    private short result;

    public void save(Vector brokers, short result) {
        this.brokers = brokers;
        this.result = result;
    }

    public void clear() {
        brokers = new Vector();
        result = 0;
    }
}
