package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

public final class CapitalStocksPanel extends BaseLayout {

    public CapitalStocksPanel(LinearLayout container, TradeBaseActivity activity) {
        super(container, activity);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
