/*
 * Runs its steps in order on this thread. loadDictEntries counts the holder-account rows of the
 * reply text, saveTradeDict stores the rows after them under dictVersion, and the screen is then
 * told. immediate picks which notice is sent.
 */
package com.melnero.gpad.application;

import com.melnero.gpad.trade.data.RequestBuilder;

/**
 * Finishes the login of an account whose reply carries its dictionary (1331 "x1..."), off the
 * main thread: keeps the holder accounts, stores the dictionary rows that follow them under the
 * new dictionary version, then tells the screen as the main thread would.
 */
final class DictionaryLoader extends Thread {
    private final TradeRequests requests;
    private final boolean immediate;
    private final RequestBuilder reply;
    private final String text;
    private final String dictVersion;

    DictionaryLoader(TradeRequests requests, boolean immediate, RequestBuilder reply, String text,
                     String dictVersion) {
        this.requests = requests;
        this.immediate = immediate;
        this.reply = reply;
        this.text = text;
        this.dictVersion = dictVersion;
    }

    @Override
    public void run() {
        // The count returned tells saveTradeDict where the dictionary rows begin.
        int accountRows = TradeRequests.loadDictEntries(text, reply);
        requests.saveTradeDict(reply, accountRows, dictVersion);
        // Exactly one of the two notices is sent.
        if (immediate) {
            requests.postDefaultNotice();
        } else {
            requests.notifyCompleted();
        }
    }
}
