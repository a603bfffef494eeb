/*
 * When the detail dialog's cancel button is pressed, the dialog is dismissed and nothing else
 * changes on the panel.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 详细信息的取消按钮：关闭对话框.
 */
final class DetailCancelListener implements DialogInterface.OnClickListener {

	final TradeQueryPanel panel;

	DetailCancelListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
