/*
 * Dialog click handler tied to one TradeQueryPanel: whichever button is pressed, it dismisses the
 * dialog first and then calls clearAndQuery on that panel.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 签署结果的确定按钮：关闭对话框并重新查询列表，显示新的签署状态.
 */
final class InfoDialogListener implements DialogInterface.OnClickListener {

	final TradeQueryPanel panel;

	InfoDialogListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		panel.clearAndQuery();
	}
}
