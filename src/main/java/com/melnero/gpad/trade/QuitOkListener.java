/*
 * Dismisses the dialog, clears the trade session through TradeSession, then finishes the frame it
 * was built with, closing the trade screen.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.trade.data.TradeSession;

/** 退出委托 confirmed: the trade session ends and the trade screen closes. */
final class QuitOkListener implements DialogInterface.OnClickListener {
    private final TradeMainMenuFrame frame;

    QuitOkListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TradeSession.clearSession();
        frame.finish();
    }
}
