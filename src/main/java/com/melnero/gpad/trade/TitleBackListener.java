/*
 * Finishes the frame it was built with, closing the trade screen just as the back key does.
 */
package com.melnero.gpad.trade;

import android.view.View;

/** The title bar's back button leaves the trade screen, as the back key does. */
final class TitleBackListener implements View.OnClickListener {
    private final TradeMainMenuFrame frame;

    TitleBackListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        frame.finish();
    }
}
