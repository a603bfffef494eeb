/*
 * Watches the code field: a 6-character code requests its information, and any other length clears
 * the fields filled from the previous code.
 */
package com.melnero.gpad.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

final class SubscribeCodeWatcher implements TextWatcher {
	final SubscribePanel panel;

	SubscribeCodeWatcher(SubscribePanel subscribePanel) {
		panel = subscribePanel;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int befor,
			int count) {
		// The code itself is kept while editing. Clearing the price here schedules the panel's
		// delayed query, which then only cancels the pending one.
		if (cs.length() == 6) {
			//请求申购基本信息
			panel.activity.getTradeRequests().requestCodeInfo(cs.toString());
		} else {
			// 清空其余输入
			panel.nameView.setText("");
			panel.countEdit.setText("");
			panel.capitalEdit.setText("");
			panel.availCountEdit.setText("");
			panel.availMoneyEdit.setText("");
			panel.limitEdit.setText("");
		}
	}
}
