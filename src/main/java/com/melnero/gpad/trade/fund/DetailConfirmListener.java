/*
 * Closes the detail dialog, then opens signing dialog 0 on the panel, passing column 3 of the row
 * currently selected there.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 详细信息的签署按钮：打开所选协议的签署对话框.
 */
final class DetailConfirmListener implements DialogInterface.OnClickListener {

	final TradeQueryPanel panel;

	DetailConfirmListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		panel.showDialog(0, panel.selectedRow[3]);
	}
}
