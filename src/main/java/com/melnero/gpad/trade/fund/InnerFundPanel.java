package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

/**
 * 场内基金赎回(284)、认购(293)、申购(294)
 */
public final class InnerFundPanel extends BaseLayout {
	int menuId;

	public InnerFundPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity);
		this.menuId = menuId;
	}

	@Override
	public final void switchMenu(int menuId) {
		this.menuId = menuId;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
