package com.melnero.gpad;

import java.util.Vector;

/** Values shared by the whole app: session, server replies, screen sizes. */
public final class AppConfig {
    private AppConfig() {
    }

    /** Session id sent first in every block request once set. */
    public static long sessionId = 0;
    /** Id of the last warning shown, sent back with block requests. */
    public static int warningId = 0;
    public static int protocolVersion = 0;

    public static String bulletinText = "";
    public static String bulletinTitle = "";
    public static String newVersion = "";
    public static String downloadUrl = "";
    public static String phoneNumber = null;

    /** The account's risk level code (1322) and name (1336) from the login reply. */
    public static String riskCode = "";
    public static String riskName = "";
    public static String field32003 = null;
    public static String field32002 = null;

    private static final Vector<String> tradeAccounts = new Vector<String>();

    public static void clearTradeAccounts() {
        tradeAccounts.clear();
    }

    public static void addTradeAccount(String account) {
        if (!tradeAccounts.contains(account)) {
            tradeAccounts.add(account);
        }
    }

    public static void saveTradeAccounts() {
        com.melnero.gpad.trade.TradeStore.markets = tradeAccounts.toArray(new String[0]);
    }
}
