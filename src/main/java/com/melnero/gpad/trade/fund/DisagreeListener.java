/*
 * The disagree button only dismisses the signing dialog, so no signing request is sent and the
 * panel's state stays unchanged.
 */
package com.melnero.gpad.trade.fund;

import android.content.DialogInterface;

/**
 * 签署对话框的不同意按钮：不签署，关闭对话框.
 */
final class DisagreeListener implements DialogInterface.OnClickListener {

	final TradeQueryPanel panel;

	DisagreeListener(TradeQueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
