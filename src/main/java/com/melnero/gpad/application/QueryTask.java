/*
 * Sends one max-quantity query built from the five order-form values given at construction. The
 * values are copied into fields at that point, so the query reflects the form as it was when the
 * task was made, not when run is called. Each run builds and sends a fresh request, so running the
 * task twice sends two queries.
 */
package com.melnero.gpad.application;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;

/**
 * The max-quantity query (12124) of an order being typed: entrust type (1026), holder account
 * (1019), account type (1021), code (1036) and price (1041). It runs on a screen's executor, so it
 * is sent without a progress dialog; the reply (12125) reaches the screen's handler.
 */
public final class QueryTask implements Runnable {
    private final String entrustType;
    private final String account;
    private final String accountType;
    private final String code;
    private final String price;

    QueryTask(TradeRequests requests, String entrustType, String account, String accountType,
              String code, String price) {
        this.entrustType = entrustType;
        this.account = account;
        this.accountType = accountType;
        this.code = code;
        this.price = price;
    }

    @Override
    public void run() {
        // Each value goes under its field id as listed in the class comment, with one put per
        // field.
        RequestBuilder builder = TradeSession.buildRequest("12124").put("1026", entrustType)
                .put("1019", account).put("1021", accountType).put("1036", code).put("1041", price);
        // The built item is sent alone, in a one-element RequestItem array.
        TradeRequests.sendRequest(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0));
    }
}
