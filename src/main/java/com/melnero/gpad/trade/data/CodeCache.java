/*
 * Holds one code table, null until setCodes is called; the array is kept as given.
 */
package com.melnero.gpad.trade.data;

/** The code table kept for the session. */
final class CodeCache {
    private String[][] codes;

    String[][] getCodes() {
        return codes;
    }

    void setCodes(String[][] codes) {
        this.codes = codes;
    }
}
