package com.melnero.gpad.trade;

import android.content.DialogInterface;

/**
 * The one button of a time-out dialog (an order, 11116/12020/12072): the user has read where to
 * look for the result, and the dialog closes. The transfer, fund and link time-outs do the same.
 */
class RequestTimeoutListener implements DialogInterface.OnClickListener {
    RequestTimeoutListener(TradeMainMenuFrame frame) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
