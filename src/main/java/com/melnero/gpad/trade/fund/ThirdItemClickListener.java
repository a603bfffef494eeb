/*
 * Stores the sixth detail field of the panel as teurl, or an empty string when there is none, then
 * shows dialog 4 with the fifth field.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

/**
 * 签署对话框中第三个协议文档：在网页对话框中打开它的地址.
 */
final class ThirdItemClickListener implements View.OnClickListener {

	final TradeQueryPanel panel;

	ThirdItemClickListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		String[] parts = panel.detailParts;
		panel.teurl = parts.length > 5 ? parts[5] : "";
		panel.showDialog(4, parts[4]);
	}
}
