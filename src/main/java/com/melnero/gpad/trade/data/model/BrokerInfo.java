/*
 * Plain data for one broker; settings and items are raw-typed collections that start empty, so
 * callers cast what they read from them.
 */
package com.melnero.gpad.trade.data.model;

import java.util.HashMap;
import java.util.Vector;

/** A broker of the server's list: its name, kind, settings and trade items. */
public final class BrokerInfo {
    public String name;
    public char kind;
    /** Settings by key, e.g. "4" picks the mobile login screen. */
    public HashMap settings = new HashMap();
    public Vector items = new Vector();
}
