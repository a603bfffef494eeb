/*
 * Plain fields; code is a short, while type and flag are single bytes.
 */
package com.melnero.gpad.trade.data.model;

/** One trade item a broker offers. */
public final class TradeItem {
    public String name;
    public short code;
    public byte type;
    public byte flag;
}
