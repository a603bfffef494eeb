package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

/**
 * 基金开户
 */
public final class FundAccountPanel extends BaseLayout {

	public FundAccountPanel(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
