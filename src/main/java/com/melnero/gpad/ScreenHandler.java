/*
 * Forwards every message to the trade screen that owns the handler. Because the handler is bound
 * to the main looper, messages posted from any thread are handled on the UI thread.
 */
package com.melnero.gpad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A trade screen's handler: messages reach the screen's handleMessage on the main thread. */
final class ScreenHandler extends Handler {
    private final TradeBaseActivity activity;

    ScreenHandler(TradeBaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
