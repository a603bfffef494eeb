/*
 * Clicking the clear button empties the shared panel's num field, so the code input starts over.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 清除按钮：清空代码输入框.
 */
final class ClearCodeListener implements View.OnClickListener {

	final TradeQueryPanel panel;

	ClearCodeListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.num.setText("");
	}
}
