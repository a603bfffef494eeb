/*
 * Static holder shared by the trade screens for the broker list, the market strings, the trade
 * info rows and the login account.
 */
package com.melnero.gpad.trade;

import com.melnero.gpad.trade.data.model.BrokerInfo;

import java.util.Vector;

/** The brokers the server offers, the one chosen and the account logged in with. */
public final class TradeStore {
    private TradeStore() {
    }

    /** The trade accounts (market prefix and account) known to the app. */
    public static String[] markets = new String[0];
    /** Rows of {account, broker, title} of the trade session. */
    public static String[][] tradeInfo = null;

    /**
     * Replaced as a whole by setBrokerList; getBrokerInfo reads only its first element.
     */
    private static Vector<BrokerInfo> brokers = new Vector<BrokerInfo>();
    private static short resultCode = 0;
    private static String account = "";

    public static void setBrokerList(Vector brokerList) {
        brokers = brokerList;
    }

    public static void setResultCode(short code) {
        resultCode = code;
    }

    /** The broker chosen (the first the server sent), or null while the server has sent none. */
    public static BrokerInfo getBrokerInfo() {
        return brokers.isEmpty() ? null : brokers.get(0);
    }

    public static void setAccount(String accountId) {
        // Null becomes the empty string, so getAccountKey never returns null.
        account = accountId == null ? "" : accountId;
    }

    /** The account logged in with: the key of its rows in the app's database. */
    public static String getAccountKey() {
        return account;
    }
}
