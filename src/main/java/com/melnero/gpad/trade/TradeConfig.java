/*
 * Holds static trade settings and turns the TradeStore.markets strings into an AccountInfo, one
 * account per string.
 */
package com.melnero.gpad.trade;

import com.melnero.gpad.trade.data.model.Account;
import com.melnero.gpad.trade.data.model.AccountInfo;

/** Trade settings of the settings window: optional stock codes and the trade accounts. */
public final class TradeConfig {
    private TradeConfig() {
    }

    /** The optional stock codes last uploaded, or null when there were none. */
    public static String[] optionalCodes = null;

    /** The trade accounts (TradeStore.markets) by name, or null while there are none. */
    public static AccountInfo getAccountInfo() {
        if (TradeStore.markets == null || TradeStore.markets.length == 0) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        // A fresh AccountInfo is built on every call, with accounts in the same order as markets;
        // changing it leaves markets as it was.
        for (int i = 0; i < TradeStore.markets.length; i++) {
            Account account = new Account();
            account.name = TradeStore.markets[i];
            info.accounts.add(account);
        }
        return info;
    }
}
