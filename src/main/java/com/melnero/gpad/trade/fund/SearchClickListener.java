/*
 * Click handler bound to one TradeQueryPanel that calls clearAndQuery, whatever view was clicked.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 查询按钮：按所选日期从第一页重新查询.
 */
final class SearchClickListener implements View.OnClickListener {

	final TradeQueryPanel panel;

	SearchClickListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.clearAndQuery();
	}
}
