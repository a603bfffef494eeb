/*
 * Keeps the accounts in a synchronized Vector that starts out empty rather than null.
 */
package com.melnero.gpad.trade.data.model;

import java.util.Vector;

/** The trade accounts of the settings. */
public final class AccountInfo {
    public Vector<Account> accounts = new Vector<Account>();
}
