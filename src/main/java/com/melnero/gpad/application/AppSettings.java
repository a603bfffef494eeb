/*
 * Reads and writes the trade time-out in minutes through PreferenceStore, opening a store for each
 * call and closing it afterwards; when nothing has been saved, the default of 10 minutes is
 * returned.
 */
package com.melnero.gpad.application;

import android.content.Context;

import com.melnero.gpad.storage.PreferenceStore;

/** The user's settings, kept in the app's preferences. */
public final class AppSettings {
    private static final String TRADE_TIMEOUT = "trade_timeout";
    /** Minutes, one of the values of R.array.trade_timeout_num. */
    private static final int DEFAULT_TRADE_TIMEOUT = 10;

    private final Context context;

    AppSettings(Context context) {
        this.context = context;
    }

    public int getTradeTimeout() {
        PreferenceStore store = new PreferenceStore(context);
        int minutes = store.getInt(TRADE_TIMEOUT, DEFAULT_TRADE_TIMEOUT);
        store.close();
        return minutes;
    }

    public void setTradeTimeout(int minutes) {
        // No range check: any value is stored as given.
        PreferenceStore store = new PreferenceStore(context);
        store.putInt(TRADE_TIMEOUT, minutes);
        store.close();
    }
}
