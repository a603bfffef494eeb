/*
 * Two constants, TRADE_COMMON and TRADE_STAND_ALONE_FIN_SECURITIES, tell the login kinds apart.
 */
package com.melnero.gpad.trade.data;

/** The kind of trading account logged in. */
public enum TradeMode {
    TRADE_COMMON,
    TRADE_STAND_ALONE_FIN_SECURITIES
}
