package com.melnero.gpad.trade;

/** The one button of the time-out dialog of a transfer (11122): it closes. */
final class TransferTimeoutListener extends RequestTimeoutListener {
    TransferTimeoutListener(TradeMainMenuFrame frame) {
        super(frame);
    }
}
