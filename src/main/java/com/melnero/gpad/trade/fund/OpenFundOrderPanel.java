package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

/**
 * 开放基金认购(279)/申购(280)
 */
public final class OpenFundOrderPanel extends BaseLayout {
	int menuId;

	public OpenFundOrderPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
		super(container, activity);
		this.menuId = menuId;
	}

	@Override
	public final void switchMenu(int menuId) {
		this.menuId = menuId;
	}

	/** Fills the fund code (a row of 基金信息), or clears it for null. */
	public final void setFundCode(String fundCode) {
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
