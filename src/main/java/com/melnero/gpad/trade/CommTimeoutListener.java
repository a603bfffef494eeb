package com.melnero.gpad.trade;

/** The one button of the time-out dialog of a request of the link (21000): it closes. */
final class CommTimeoutListener extends RequestTimeoutListener {
    CommTimeoutListener(TradeMainMenuFrame frame) {
        super(frame);
    }
}
