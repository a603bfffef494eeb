/*
 * Dismisses the dialog, then leaves the work of ending the session and opening the login screen to
 * the frame's switchAccount.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

/** 更换账号 confirmed: the trade session ends and the broker's login screen opens instead. */
final class SwitchAccountOkListener implements DialogInterface.OnClickListener {
    private final TradeMainMenuFrame frame;

    SwitchAccountOkListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        frame.switchAccount();
    }
}
