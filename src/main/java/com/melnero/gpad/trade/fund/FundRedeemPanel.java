package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

/**
 * 开放基金赎回(281)、分红方式(282)、基金转换(283)、份额明细(285)
 */
public final class FundRedeemPanel extends BaseLayout {
	int menuId;

	public FundRedeemPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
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
