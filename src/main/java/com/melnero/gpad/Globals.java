/*
 * Plain static values that screens read and write directly; nothing here saves them.
 */
package com.melnero.gpad;

import java.util.Vector;

/** Settings-window values the screens share while the app runs. */
public final class Globals {
    private Globals() {
    }

    /** The optional (watch-list) stock codes, market prefix first, e.g. "SH600000". */
    public static Vector<String> optionalStocks = new Vector<String>();
    /** Row of TradeStore.tradeInfo whose account the optional stocks belong to. */
    public static int brokerIndex = 0;
    /** The account chosen in the trade settings, counted from 1. */
    public static int serverIndex = 1;
    /** Display density of the screen (1 at mdpi). */
    public static float density = 1f;
    /** Index in R.array.default_start_page. */
    public static int startPage = 0;
    /** Refresh intervals of lists, trend charts and the market: 0..3 for 5, 10, 15, 20 s. */
    public static int listUpdateInterval = 0;
    /**
     * Uses the same index as listUpdateInterval: index i means 5×(i+1) seconds, so 2 gives 15 s.
     */
    public static int trendUpdateInterval = 0;
    public static int marketUpdateInterval = 0;
    /** Text of the settings window's risk tab; the tab is hidden while it is empty. */
    public static String riskHint = "";
}
