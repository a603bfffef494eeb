package com.melnero.gpad.trade.fund;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击账号下选择列表
 */
final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final FundTradeView tradeView;

	SpinnerSelectListener(FundTradeView tradeView) {
		this.tradeView = tradeView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is also a fundList row, because the adapter uses the same order.
		tradeView.selectedIndex = position;
	}

	/**
	 * Callback method to be invoked when the selection disappears from this
	 * view. The selection can disappear for instance when touch is activated or
	 * when the adapter becomes empty.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to the first row, for example when the adapter becomes empty.
		tradeView.selectedIndex = 0;
	}
}
