/*
 * Sends each toolbar tap to the frame: capital stocks, the buy or sell panel, order cancelling, or
 * a refresh of the current panel.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.tianfengzq.gpad.R;

/** The toolbar: capital, buy, sell, cancel, and refresh of the panel shown. */
final class TopMenuClickListener implements View.OnClickListener {
    private final TradeMainMenuFrame frame;

    TopMenuClickListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_capital:
            frame.showCapitalStocks();
            break;
        case R.id.btn_buy:
            // Side 0 opens the buy panel and side 1 the sell panel, both with null as the second
            // argument.
            frame.showBuySellPanel(0, null);
            break;
        case R.id.btn_sell:
            frame.showBuySellPanel(1, null);
            break;
        case R.id.btn_cancel:
            frame.showCancelOrders();
            break;
        case R.id.btn_update:
            // Refresh reaches whichever panel the frame shows at the moment of the tap; unlisted
            // ids are ignored.
            frame.currentPanel.refresh();
            break;
        default:
            break;
        }
    }
}
