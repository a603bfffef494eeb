/*
 * On each click, part 0 of panel.detailParts goes to showDialog(4, ...), and part 1 goes into
 * teurl, or an empty string when there is no part 1.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 签署对话框中第一个协议文档：在网页对话框中打开它的地址.
 */
final class FirstItemClickListener implements View.OnClickListener {

	final TradeQueryPanel panel;

	FirstItemClickListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		String[] parts = panel.detailParts;
		panel.teurl = parts.length > 1 ? parts[1] : "";
		panel.showDialog(4, parts[0]);
	}
}
