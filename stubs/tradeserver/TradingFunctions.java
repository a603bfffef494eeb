/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app's jobs.
 */
package tradeserver;

/** The functions of buying and selling, the NEEQ board, new issues, warrants and boards. */
final class TradingFunctions {
    private TradingFunctions() {
    }

    static void register(TradeServer server) {
    }
}
