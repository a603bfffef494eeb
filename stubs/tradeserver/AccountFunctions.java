/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of one area of the app's jobs.
 */
package tradeserver;

/** The functions of passwords, risk level and questionnaire, and e-contracts. */
final class AccountFunctions {
    private AccountFunctions() {
    }

    static void register(TradeServer server) {
    }
}
