/*
 * Sends a tap on the purchase or redeem button to FundTradeView.showConfirmDialog, which checks
 * the inputs before any order can be placed.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final FundTradeView tradeView;

	ConfirmClickListener(FundTradeView tradeView) {
		this.tradeView = tradeView;
	}

	/**
	 * 申购/赎回按钮.
	 */
	@Override
	public void onClick(View view) {
		tradeView.showConfirmDialog();
	}
}
