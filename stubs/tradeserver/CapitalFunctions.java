/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app's jobs.
 */
package tradeserver;

/**
 * The functions of capital and holdings, the query pages, cancels, bank transfers and the
 * transfers between capital accounts.
 */
final class CapitalFunctions {
    private CapitalFunctions() {
    }

    static void register(TradeServer server) {
    }
}
