package com.melnero.gpad.trade;

/**
 * The one button of the time-out dialog of a bank transfer or fund request (11900/11904/12018):
 * it closes.
 */
final class FundTimeoutListener extends RequestTimeoutListener {
    FundTimeoutListener(TradeMainMenuFrame frame) {
        super(frame);
    }
}
