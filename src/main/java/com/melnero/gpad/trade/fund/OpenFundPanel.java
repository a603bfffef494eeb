package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.LinearLayout;

import com.melnero.gpad.TradeBaseActivity;

/**
 * 分级基金合并(321)、分拆(322)
 */
public final class OpenFundPanel extends BaseLayout {
	int menuId;

	public OpenFundPanel(LinearLayout container, TradeBaseActivity activity, int menuId) {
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
