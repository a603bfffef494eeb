/*
 * Static values that screens, network code and trade code read and write directly while the app
 * runs: the session and warning ids sent with requests, texts taken from server replies, the
 * measured screen sizes and chart bounds, the stock the order screens show, and the trade
 * accounts. The trade accounts are gathered with clearTradeAccounts and addTradeAccount, and they
 * reach TradeStore.markets only when saveTradeAccounts is called.
 */
package com.melnero.gpad;

import android.graphics.Bitmap;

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
    /**
     * Starts null, unlike the empty-string texts above, so readers must check for null before
     * using it.
     */
    public static String phoneNumber = null;

    /** The account's risk level code (1322) and name (1336) from the login reply. */
    public static String riskCode = "";
    public static String riskName = "";
    public static String field32003 = null;
    public static String field32002 = null;

    /** Screen size in pixels, set by each trade screen's initScreen. */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /** The screen's top strip above the app's own views (the system status bar). */
    public static Bounds header = new Bounds(0, 0, 0, 0);
    /** Screen y where the app's views begin: the header's height. */
    public static int contentTop = 0;
    /** Share of a chart's width (in percent) that the minute chart takes. */
    public static int widthPercent = 100;
    /** Side of the paging arrows in pixels, and the arrows loadArrowBitmap makes. */
    public static int arrowSize = 16;
    public static Bitmap leftArrow = null;
    public static Bitmap rightArrow = null;
    public static Bounds landMinuteBounds = null;
    public static Bounds landMinuteFullBounds = null;
    public static Bounds portMinuteBounds = null;
    public static Bounds portMinuteFullBounds = null;
    public static Bounds fiveLevelBounds = null;
    public static Bounds pankouBounds = null;
    public static Bounds landDetailBounds = null;
    public static Bounds portDetailBounds = null;
    public static Bounds depthGridBounds = null;
    /** Sizes of the order chart beside (wide) or under (narrow) the depth grid. */
    public static Bounds wideEntrustBounds = new Bounds(0, 0, 0, 0);
    public static Bounds narrowEntrustBounds = new Bounds(0, 0, 0, 0);
    /** 0 until the trade screen has its trade info rows. */
    public static int tradeState = 0;
    /** The stock the order screens show: its code and name. */
    public static String stockCode = "";
    public static String stockName = "";

    /**
     * Account names kept in the order they were first added, each name only once.
     */
    private static final Vector<String> tradeAccounts = new Vector<String>();

    public static void clearTradeAccounts() {
        tradeAccounts.clear();
    }

    public static void addTradeAccount(String account) {
        // contains compares with equals, so adding a name again leaves the list and the first
        // entry's position unchanged.
        if (!tradeAccounts.contains(account)) {
            tradeAccounts.add(account);
        }
    }

    public static void saveTradeAccounts() {
        // toArray makes a new array, so changes to the list after this call reach
        // TradeStore.markets only on the next save.
        com.melnero.gpad.trade.TradeStore.markets = tradeAccounts.toArray(new String[0]);
    }
}
