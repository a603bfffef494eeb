/*
 * Only dismisses the dialog; the constructor ignores its frame, so the logged-in account is
 * untouched.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

/** 更换账号 declined: the account stays logged in. */
final class SwitchAccountCancelListener implements DialogInterface.OnClickListener {
    SwitchAccountCancelListener(TradeMainMenuFrame frame) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
