/*
 * Only dismisses the dialog; the constructor ignores its frame, and no request is resent or
 * cancelled.
 */
package com.melnero.gpad.trade;

import android.content.DialogInterface;

/**
 * The one button of a time-out dialog (an order 11116/12020/12072, a transfer 11122, a bank
 * transfer or fund request 11900/11904/12018/12342, the link 21000): the user has read where to
 * look for the result, and the dialog closes.
 */
final class RequestTimeoutListener implements DialogInterface.OnClickListener {
    RequestTimeoutListener(TradeMainMenuFrame frame) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
