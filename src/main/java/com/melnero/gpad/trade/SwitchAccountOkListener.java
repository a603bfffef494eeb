package com.melnero.gpad.trade;

import android.content.DialogInterface;

import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.BrokerInfo;

/** 更换账号 confirmed: the trade session ends and the broker's login screen opens instead. */
final class SwitchAccountOkListener implements DialogInterface.OnClickListener {
    private final TradeMainMenuFrame frame;

    SwitchAccountOkListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TradeSession.clearSession();
        BrokerInfo broker = TradeStore.getBrokerInfo();
        TradeSession.openMobileLogin(broker == null ? "" : broker.name, frame);
    }
}
