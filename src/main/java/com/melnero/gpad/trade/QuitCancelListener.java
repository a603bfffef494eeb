/*
 * Dismisses the dialog and does nothing else; the constructor ignores its frame.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

/** 退出委托 declined: the trade screen stays. */
final class QuitCancelListener implements DialogInterface.OnClickListener {
    QuitCancelListener(TradeMainMenuFrame frame) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
