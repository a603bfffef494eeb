/*
 * Gives every main screen test a fresh AppDriver logged in as 100001, its main menu frame and that
 * account from the server's state, and stops the driver after each test. Subclasses read balances
 * from account after their orders without fetching it again.
 */
package com.melnero.gpad.trade;

import android.widget.TextView;

import com.melnero.gpad.AppDriver;

import org.junit.After;
import org.junit.Before;

import tradeserver.State;

/**
 * A test from the main screen: before each test the app starts against a new replacement server
 * and logs in to account 100001 (kept in account); after it, the app and the server stop.
 */
public abstract class MainScreenSession {
    protected AppDriver app;
    protected TradeMainMenuFrame frame;
    protected State.Account account;

    @Before
    public void logIn() {
        app = new AppDriver();
        frame = (TradeMainMenuFrame) app.login("100001", "111111");
        // The pump lets the replies started by the login arrive before a test begins.
        app.pump(300);
        account = app.server().getState().findAccount("100001");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The text of a view of the main screen. */
    protected String text(int id) {
        // Throws when the frame has no view with this id.
        return ((TextView) frame.findViewById(id)).getText().toString();
    }
}
