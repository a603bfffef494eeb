package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

public final class EntrustListPanel extends BaseLayout {
    int service;

    public EntrustListPanel(LinearLayout container, TradeBaseActivity activity, int service) {
        super(container, activity);
        this.service = service;
    }

    @Override
    public void switchMenu(int service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
