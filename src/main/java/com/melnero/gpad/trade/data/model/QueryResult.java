/*
 * An immutable reply holder: every field is final and set in the constructor. The price decimals
 * are kept as an int and are also offered as text. The quote itself lives in the PageData this
 * object carries.
 */
package com.melnero.gpad.trade.data.model;

/** The reply to a code lookup (11103): its quote, market and holder code, name and decimals. */
public final class QueryResult {
    private final PageData pageData;
    private final String marketCode;
    private final String holderCode;
    private final String stockName;
    private final int precision;

    public QueryResult(PageData pageData, String marketCode, String holderCode, String stockName,
                       int precision) {
        this.pageData = pageData;
        this.marketCode = marketCode;
        this.holderCode = holderCode;
        this.stockName = stockName;
        this.precision = precision;
    }

    public PageData getPageData() {
        return pageData;
    }

    /** The market (field 1021) the code trades in. */
    public String getMarketCode() {
        return marketCode;
    }

    /** The holder account type (field 1021) the code is traded with. */
    public String getHolderCode() {
        return holderCode;
    }

    public String getStockName() {
        return stockName;
    }

    /** The number of decimals of the code's prices (field 3801). */
    public int getPrecision() {
        return precision;
    }

    /** The number of decimals of the code's prices, as text. */
    public String getLimitValue() {
        // Built fresh on each call with String.valueOf, so a precision of 3 gives "3".
        return String.valueOf(precision);
    }
}
