/*
 * Click handler for a TradeQueryPanel: it hides the soft keyboard through the num field's window
 * token, then calls clearAndQuery on the panel.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 单个代码查询按钮：收起代码输入框的软键盘，从第一页重新查询.
 */
final class SingleSearchListener implements View.OnClickListener {

	final TradeQueryPanel panel;

	SingleSearchListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		((InputMethodManager) panel.activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(panel.num.getWindowToken(), 0);
		panel.clearAndQuery();
	}
}
