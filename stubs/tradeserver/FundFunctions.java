/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app's jobs.
 */
package tradeserver;

/** The functions of open, listed, money-market and ETF funds and of cash products. */
final class FundFunctions {
    private FundFunctions() {
    }

    static void register(TradeServer server) {
    }
}
