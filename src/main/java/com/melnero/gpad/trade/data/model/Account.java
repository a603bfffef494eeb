/*
 * A plain holder of one account name, with no behaviour or checks.
 */
package com.melnero.gpad.trade.data.model;

/** One trade account of the settings. */
public final class Account {
    public String name;
}
